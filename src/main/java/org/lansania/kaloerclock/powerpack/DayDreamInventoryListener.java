/*
 * Reacts to a loaded inventory by marking the powerpack and daydream products as owned and
 * recording each purchase found. When the daydream product is present, it also refreshes the
 * activity's button. A failed query shows a toast and changes nothing.
 */
package org.lansania.kaloerclock.powerpack;

import android.widget.Toast;

import org.lansania.kaloerclock.R;

final class DayDreamInventoryListener implements InventoryListener {
    final PurchaseDayDreamActivity activity;

    DayDreamInventoryListener(PurchaseDayDreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryLoaded(BillingResult result, Inventory inv) {
        // Billing was torn down while the query ran, so the activity is left alone.
        if(activity.billing == null) {
            return;
        }
        if(result.isFailure()) {
            Toast.makeText(activity, R.string.in_app_query_error,Toast.LENGTH_LONG).show();
            return;
        }

        Purchase powerpackPurchase = inv.getPurchase("org.lansania.kaloerclock.powerpack.powerpackproduct");
        if(powerpackPurchase != null) {
            // Zeroing the timestamp makes the next ownership check reread the database instead of
            // trusting the cached flag for up to an hour.
            PurchaseCache.powerpackCheckedAt = 0;
            PurchaseCache.powerpackOwned = true;
            PurchaseDayDreamActivity.recordPurchase(activity, powerpackPurchase);
        }

        Purchase dayDreamPurchase = inv.getPurchase("org.lansania.kaloerclock.powerpack.daydreamproduct");
        if(dayDreamPurchase != null) {
            PurchaseCache.daydreamCheckedAt = 0;
            PurchaseCache.daydreamOwned = true;
            PurchaseDayDreamActivity.recordPurchase(activity, dayDreamPurchase);
            // Because the timestamp is 0, this call rereads the database after recordPurchase has
            // run, rather than returning the flag just set.
            activity.owned = PurchaseCache.isDaydreamOwned(activity);
            activity.updateButton();
        }
    }
}
