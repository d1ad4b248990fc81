/*
 * Handles a finished purchase the same way the inventory listener handles a loaded inventory, but
 * for the single product chosen by its id. A failure shows the result's message, which already
 * carries the response description.
 */
package org.lansania.kaloerclock.powerpack;

import android.widget.Toast;

final class DayDreamPurchaseListener implements PurchaseListener {
    final PurchaseDayDreamActivity activity;

    DayDreamPurchaseListener(PurchaseDayDreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if(activity.billing == null) {
            return;
        }

        if(result.isFailure()) {
            Toast.makeText(activity,result.message,Toast.LENGTH_LONG).show();
            return;
        }

        // A product id that matches neither branch is ignored, and no state changes.
        if(purchase.productId.equals("org.lansania.kaloerclock.powerpack.powerpackproduct")) {
            PurchaseCache.powerpackCheckedAt = 0;
            PurchaseCache.powerpackOwned = true;
            PurchaseDayDreamActivity.recordPurchase(activity, purchase);
        }
        else if(purchase.productId.equals("org.lansania.kaloerclock.powerpack.daydreamproduct")) {
            PurchaseCache.daydreamCheckedAt = 0;
            PurchaseCache.daydreamOwned = true;
            PurchaseDayDreamActivity.recordPurchase(activity, purchase);
            activity.owned = PurchaseCache.isDaydreamOwned(activity);
            activity.updateButton();
        }
    }
}
