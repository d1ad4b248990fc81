/*
 * Applies the result of a finished purchase flow on the powerpack screen. A failure shows the
 * billing message as a toast. A success for either known SKU marks that product owned in
 * PurchaseCache and records the purchase.
 */
package org.lansania.kaloerclock.powerpack;

import android.widget.Toast;

final class PowerpackPurchaseListener implements PurchaseListener {
    final PurchasePowerpackActivity activity;


    PowerpackPurchaseListener(PurchasePowerpackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
        // Nothing happens once the activity's billing is null, including the toast.
        if (this.activity.billing != null) {
            if (result.isFailure()) {
                Toast.makeText(this.activity, result.message, Toast.LENGTH_LONG).show();
            } else if (purchase.sku.equals("org.lansania.kaloerclock.powerpack.powerpackproduct")) {
                PurchaseCache.powerpackCheckedAt = 0;
                PurchaseCache.powerpackOwned = true;
                PurchasePowerpackActivity.recordPurchase(this.activity, purchase);
                // Only the powerpack branch re-reads ownership into the activity and refreshes its
                // button; a day-dream purchase updates the cache alone.
                this.activity.owned = PurchaseCache.isPowerpackOwned(this.activity);
                this.activity.updateButton();
            } else if (purchase.sku.equals("org.lansania.kaloerclock.powerpack.daydreamproduct")) {
                PurchaseCache.daydreamCheckedAt = 0;
                PurchaseCache.daydreamOwned = true;
                PurchasePowerpackActivity.recordPurchase(this.activity, purchase);
            }
        }
    }
}
