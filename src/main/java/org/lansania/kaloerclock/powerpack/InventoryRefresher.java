/*
 * Runs one inventory query through the billing helper and always ends the helper's operation
 * afterwards. It then posts the result and inventory to the given handler, so the listener is
 * called on that handler's thread.
 */
package org.lansania.kaloerclock.powerpack;

import android.os.Handler;

import java.util.List;

final class InventoryRefresher implements Runnable {
    private final boolean verify;
    private final List<String> skus;
    private final InventoryListener listener;
    private final Handler handler;
    final BillingHelper helper;

    InventoryRefresher(BillingHelper billingHelper, InventoryListener listenerParam, Handler h) {
        this.helper = billingHelper;
        this.verify = true;
        this.skus = null;
        this.listener = listenerParam;
        this.handler = h;
    }


    public final void run() {
        // This success result is assumed up front and replaced by the exception's result on
        // failure, in which case inv stays null.
        BillingResult result = new BillingResult(0x00,"Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = this.helper.queryInventory(this.verify, this.skus);
        }
        catch (BillingResultException e) {
            result = e.getResult();
        }
        
        this.helper.endOperation();
        // Nothing is posted once the helper is disposed or when there is no listener.
        if (this.helper.disposed || this.listener == null) {
            return;
        }
        this.handler.post(new ResultDispatcher(this, this.listener, result, inv));
    }
}
