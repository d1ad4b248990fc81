/*
 * Receives just a billing result from an operation.
 */
package org.lansania.kaloerclock.powerpack;

public interface ResultCallback {
    void onResult(BillingResult result);
}
