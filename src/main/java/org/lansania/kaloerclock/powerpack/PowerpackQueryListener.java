/*
 * Turns a loaded store inventory into local ownership state for the powerpack screen. On failure
 * it shows a query-error toast and stops. Otherwise it looks up the powerpack and day-dream SKUs
 * separately, and for each one the store reports as bought, it sets the PurchaseCache flags and
 * records the purchase.
 */
package org.lansania.kaloerclock.powerpack;

import android.widget.Toast;

import org.lansania.kaloerclock.R;

final class PowerpackQueryListener implements InventoryListener {
    final PurchasePowerpackActivity activity;


    PowerpackQueryListener(PurchasePowerpackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInventoryLoaded(BillingResult result, Inventory inventory) {
        if (this.activity.billing != null) {
            if (result.isFailure()) {
                Toast.makeText(this.activity, R.string.in_app_query_error, Toast.LENGTH_LONG).show();
                return;
            }
            // The two lookups are independent, so one call can record both purchases. A SKU with
            // no purchase leaves its cached flags as they were.
            Purchase purchase = inventory.getPurchase("org.lansania.kaloerclock.powerpack.powerpackproduct");
            if (purchase != null) {
                PurchaseCache.powerpackCheckedAt = 0;
                PurchaseCache.powerpackOwned = true;
                PurchasePowerpackActivity.recordPurchase(this.activity, purchase);
                this.activity.owned = PurchaseCache.isPowerpackOwned(this.activity);
                this.activity.updateButton();
            }
            purchase = inventory.getPurchase("org.lansania.kaloerclock.powerpack.daydreamproduct");
            if (purchase != null) {
                PurchaseCache.daydreamCheckedAt = 0;
                PurchaseCache.daydreamOwned = true;
                PurchasePowerpackActivity.recordPurchase(this.activity, purchase);
            }
        }
    }
}
