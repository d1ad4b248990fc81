/*
 * Wraps a billing response code with readable text. Only code 0 counts as success, and the message
 * always ends with the helper's description of the code.
 */
package org.lansania.kaloerclock.powerpack;

public final class BillingResult {
    int responseCode;
    String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        // A null or blank message is replaced by the description alone rather than being suffixed
        // with it.
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.responseDescription(responseCode);
        }
        else {
            this.message = message + " (response: " + BillingHelper.responseDescription(responseCode) + ")";
        }
    }

    public final boolean isSuccess() {
        return responseCode == 0x00;
    }

    public final boolean isFailure() {
        return !this.isSuccess();
    }

    public final String toString() {
        return "IabResult: " + this.message;
    }
}
