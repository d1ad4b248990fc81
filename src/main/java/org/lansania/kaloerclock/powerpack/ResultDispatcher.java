/*
 * Carries a finished inventory query's result and inventory to the listener. It is run by the
 * handler that InventoryRefresher posts it to, so delivery happens on that handler's thread.
 */
package org.lansania.kaloerclock.powerpack;

final class ResultDispatcher implements Runnable {
    private final InventoryListener listener;
    private final BillingResult result;
    private final Inventory inv;
    final InventoryRefresher refresher;

    ResultDispatcher(InventoryRefresher refresher, InventoryListener listener, BillingResult result, Inventory inv) {
        this.refresher = refresher;
        this.listener = listener;
        this.result = result;
        this.inv = inv;
    }


    public final void run() {
        this.listener.onInventoryLoaded(this.result, this.inv);
    }
}
