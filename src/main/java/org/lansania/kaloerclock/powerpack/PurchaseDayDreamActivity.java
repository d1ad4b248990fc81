/*
 * Screen that offers the day-dream product for in-app purchase. onCreate opens the purchase
 * database, starts billing setup, reads the cached ownership flag and prepares the button.
 * billingSupported and owned decide whether the button is enabled and which text shows. A click
 * starts the purchase flow for the day-dream product id, and recordPurchase stores the resulting
 * state per product id. Dialog ids 0 and 1 warn that billing is unsupported or unreachable and
 * link to a localized help page.
 */
package org.lansania.kaloerclock.powerpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import org.lansania.kaloerclock.R;

public class PurchaseDayDreamActivity extends Activity implements
        View.OnClickListener {
    /**
     * Opened in onCreate and closed in onDestroy; recordPurchase writes through it.
     */
    PurchaseDatabase purchaseDatabase;
    boolean owned;
    InAppBillingHelper billing;
    boolean billingSupported = true;

    InventoryListener inventoryListener = new DayDreamInventoryListener(this);

    PurchaseListener purchaseFinishedListener = new DayDreamPurchaseListener(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buy_day_dream);
        purchaseDatabase = new PurchaseDatabase(this);
        final String base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";
        billing = new InAppBillingHelper(this, base64PublicKey);

        billing.startSetup(new DayDreamSetupListener(this));
        // Ownership here comes from the local cache; updateButton must run again whenever owned or
        // billingSupported changes.
        owned = PurchaseCache.isDaydreamOwned(this);
        updateButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        purchaseDatabase.close();
    }

    /**
     * Maps the store's numeric state to PurchaseState and records it under the product id. For
     * example, state 2 is stored as REFUNDED, and any code other than 0, 1 or 2 is stored as
     * PURCHASED.
     */
    static void recordPurchase(final PurchaseDayDreamActivity activity, final Purchase purchase) {
        PurchaseState state = PurchaseState.PURCHASED;
        switch (purchase.purchaseState) {
            case 0:
                state = PurchaseState.PURCHASED;
                break;
            case 1:
                state = PurchaseState.CANCELED;
                break;
            case 2:
                state = PurchaseState.REFUNDED;
                break;
            default:
                break;
        }
        final PurchaseDatabase database = activity.purchaseDatabase;
        final String orderId = purchase.orderId;
        final String sku = purchase.sku;
        final long purchaseTime = purchase.purchaseTime;
        final String developerPayload = purchase.developerPayload;
        database.updatePurchase(sku, state);
    }

    final void updateButton() {
        Button purchaseButton = (Button) findViewById(R.id.powerpack_purchase_btn);
        // Enabled only when billing works and the product is not owned; supported but owned gives
        // a disabled button and the already-bought text.
        purchaseButton.setEnabled(billingSupported && !owned);
        purchaseButton.setOnClickListener(this);
        // The unsupported message takes precedence even when owned is true; both branches hide the
        // features text.
        if (!billingSupported) {
            ((TextView) findViewById(R.id.powerpack_info_text))
                    .setText(R.string.billing_not_supported_message);
            ((TextView) findViewById(R.id.powerpack_features_text))
                    .setVisibility(View.GONE);
        } else if (owned) {
            ((TextView) findViewById(R.id.powerpack_info_text))
                    .setText(R.string.day_dream_already_bought);
            ((TextView) findViewById(R.id.powerpack_features_text))
                    .setVisibility(View.GONE);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Any id other than 0 or 1 returns null.
        Dialog dialog = null;
        switch (id) {
            case 0: // billing is not supported
                dialog = createAlertDialog(
                        R.string.billing_not_supported_title,
                        R.string.billing_not_supported_message);
                break;
            case 1: // billing is not set up or couldn't connect to it
                dialog = createAlertDialog(
                        R.string.billing_cannot_connect_title,
                        R.string.billing_cannot_connect_message);
                break;
        }
        return dialog;
    }

    private Dialog createAlertDialog(final int titleResourceId,
                                     final int messageResourceId) {
        String helpUrlString = getString(R.string.help_url);
        // Placeholders are replaced only when present, using the default locale's language and
        // country in lower case; a German locale in Germany turns both into "de".
        if (helpUrlString.contains("%lang%")
                || helpUrlString.contains("%region%")) {
            final Locale locale = Locale.getDefault();
            helpUrlString = helpUrlString
                    .replace("%lang%", locale.getLanguage().toLowerCase())
                    .replace("%region%", locale.getCountry().toLowerCase());
        }
        final Uri helpUrl = Uri.parse(helpUrlString);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can't be dismissed with back: OK closes it, and the negative button hands the
        // help URI to DayDreamUriClickListener.
        builder.setTitle(titleResourceId)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageResourceId).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.billing_more_info,
                        new DayDreamUriClickListener(this, helpUrl));
        return builder.create();
    }

    public void onClick(final View v) {
        if (v.getId() == R.id.powerpack_purchase_btn) {
            try {
                billing.launchPurchaseFlow(this,
                        "org.lansania.kaloerclock.powerpack.daydreamproduct",
                        purchaseFinishedListener);
            } catch (final IllegalStateException e) {
                // the purchase flow could not be started; ignored
            }
        }
    }
}
