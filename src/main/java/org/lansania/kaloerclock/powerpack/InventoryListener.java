/*
 * Receives the outcome of an inventory query; the inventory is null when the query failed.
 */
package org.lansania.kaloerclock.powerpack;

public interface InventoryListener {
    void onInventoryLoaded(BillingResult result, Inventory inv);
}
