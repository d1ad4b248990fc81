/*
 * Gives BillingHelper a second name; the constructor hands the context and the base64 public key
 * straight to BillingHelper unchanged.
 */
package org.lansania.kaloerclock.powerpack;

import android.content.Context;

/**
 * The in-app billing helper under the name the purchase screens use; it is BillingHelper.
 */
public final class InAppBillingHelper extends BillingHelper {
    public InAppBillingHelper(final Context context, final String base64PublicKey) {
        super(context, base64PublicKey);
    }
}
