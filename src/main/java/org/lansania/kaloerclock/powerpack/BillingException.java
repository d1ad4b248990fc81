/*
 * Checked exception for billing failures, with an optional detail message.
 */
package org.lansania.kaloerclock.powerpack;

public final class BillingException extends Exception {
    public BillingException() {
        super();
    }

    public BillingException(final String detailMessage) {
        super(detailMessage);
    }
}
