/*
 * Receives the outcome of a purchase flow together with the purchase made.
 */
package org.lansania.kaloerclock.powerpack;

public interface PurchaseListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
