/*
 * Checked exception that carries a BillingResult built from a response code and message. The
 * message becomes the exception's message and the optional exception its cause. Callers read the
 * code and text back through getResult.
 */
package org.lansania.kaloerclock.powerpack;

public final class BillingResultException extends Exception {
    BillingResult result;

    private BillingResultException(final BillingResult result) {
        this(result, null);
    }

    public BillingResultException(final int response, final String message) {
        this(new BillingResult(response, message));
    }

    private BillingResultException(final BillingResult result, final Exception e) {
        super(result.message, e);
        this.result = result;
    }

    public BillingResultException(final int response, final String message, final Exception e) {
        this(new BillingResult(response, message), e);
    }

    public final BillingResult getResult() {
        return result;
    }
}
