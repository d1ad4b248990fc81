/*
 * Wraps calls to BillingService under two guards. checkSetup requires startSetup to have reported
 * success, and startOperation lets only one named operation run until endOperation clears it.
 * Setup and the async inventory query post their results through a Handler. The blocking inventory
 * query and the purchase flow call the service directly and map failures to BillingResultException
 * or a failed BillingResult.
 */
package org.lansania.kaloerclock.powerpack;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.vending.billing.BillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The in-app billing helper: sets billing up, reads what the user owns (the inventory) and runs
 * purchase flows, asking the store's billing service. One operation runs at a time; answers reach
 * the listeners on the thread that asked.
 */
public class BillingHelper {
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Indexed by response code, so code 7 reads "Item already owned".
     */
    private static final String[] RESPONSES = {"OK", "User canceled", "Unknown",
            "Billing unavailable", "Item unavailable", "Developer error", "Error",
            "Item already owned", "Item not owned"};

    private final String packageName;
    private volatile boolean setupDone;
    /** The operation in progress, or null. */
    volatile String operation;
    /**
     * Set by dispose; the posted setup task checks it and then skips both the service call and the
     * listener.
     */
    volatile boolean disposed;

    /** The store stand-in signs no purchase data, so the public key is not used. */
    public BillingHelper(final Context context, final String base64PublicKey) {
        packageName = context.getPackageName();
    }

    public static String responseDescription(final int code) {
        // Codes outside 0..8, e.g. 12, give "Unknown response 12".
        if (code >= 0 && code < RESPONSES.length) {
            return RESPONSES[code];
        }
        return "Unknown response " + code;
    }

    /** Asks the store whether billing works; the answer reaches the listener later. */
    public void startSetup(final ResultCallback listener) {
        // new Handler() needs a Looper on the calling thread. The check then runs in a later turn
        // of that loop, not inside startSetup.
        new Handler().post(new Runnable() {
            public void run() {
                if (disposed) {
                    return;
                }
                final int response = BillingService.isBillingSupported(packageName);
                // Only RESULT_OK counts as set up; every other code leaves setupDone false, and
                // later calls throw.
                setupDone = response == BillingService.RESULT_OK;
                listener.onResult(new BillingResult(response,
                        setupDone ? "Setup successful." : "Billing is not available."));
            }
        });
    }

    /** Reads the inventory on a worker thread; InventoryRefresher hands it to the listener. */
    public void queryInventory(final InventoryListener listener) {
        checkSetup("queryInventory");
        // The operation stays marked until endOperation runs; this method does not clear it.
        startOperation("refresh inventory");
        // The Handler made here, on the calling thread, is passed along with the listener.
        new Thread(new InventoryRefresher(this, listener, new Handler())).start();
    }

    /**
     * Reads the user's purchases and, with querySkuDetails, the details of the owned items and of
     * moreSkus. Blocks while the store answers.
     */
    public Inventory queryInventory(final boolean querySkuDetails, final List<String> moreSkus)
            throws BillingResultException {
        // Does not take the operation slot, so it may run beside another operation.
        checkSetup("queryInventory");
        final Inventory inv = new Inventory();
        final List<String> data = new ArrayList<String>();
        // The service fills data, and a non-OK code throws before anything is parsed.
        check(BillingService.getPurchases(packageName, ITEM_TYPE_INAPP, data),
                "Error refreshing inventory (querying owned items).");
        try {
            for (final String json : data) {
                final Purchase purchase = new Purchase(ITEM_TYPE_INAPP, json);
                // Keyed by SKU, so a second purchase of the same SKU replaces the first.
                inv.purchases.put(purchase.sku, purchase);
            }
            final List<String> skus = inv.getSkusOfType(ITEM_TYPE_INAPP);
            if (moreSkus != null) {
                skus.addAll(moreSkus);
            }
            // Cleared so the purchase JSON is not parsed again as SKU details. When details are
            // not asked for, data stays empty and no details are added.
            data.clear();
            if (querySkuDetails && !skus.isEmpty()) {
                check(BillingService.getSkuDetails(packageName, ITEM_TYPE_INAPP, skus, data),
                        "Error refreshing inventory (querying prices of items).");
            }
            for (final String json : data) {
                final SkuDetails details = new SkuDetails(ITEM_TYPE_INAPP, json);
                inv.skuDetails.put(details.productId, details);
            }
        } catch (final JSONException e) {
            // 6 is the "Error" code in the table above.
            throw new BillingResultException(6, "Error parsing the store's answer.", e);
        }
        return inv;
    }

    /**
     * Buys an item; the store's answer, with the purchase on success, reaches the listener.
     * Throws IllegalStateException when billing is not set up or another operation runs.
     */
    public void launchPurchaseFlow(final Activity activity, final String sku,
                                   final PurchaseListener listener) {
        checkSetup("launchPurchaseFlow");
        startOperation("launchPurchaseFlow");
        final List<String> data = new ArrayList<String>();
        final int response = BillingService.buy(packageName, sku, data);
        // The slot is released as soon as buy returns, before the listener runs, so the listener
        // may start another operation.
        endOperation();
        if (response != BillingService.RESULT_OK) {
            // On failure the listener gets a null purchase.
            listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
            return;
        }
        try {
            // On success, the first entry of data holds the purchase JSON.
            listener.onPurchaseFinished(new BillingResult(response, "Success"),
                    new Purchase(ITEM_TYPE_INAPP, data.get(0)));
        } catch (final JSONException e) {
            // A parse failure reports code 6 with a null purchase.
            listener.onPurchaseFinished(new BillingResult(6, "Failed to parse purchase data."), null);
        }
    }

    /** Ends the helper: answers still on their way are dropped. */
    public void dispose() {
        // With setupDone false, later calls throw as not set up.
        setupDone = false;
        disposed = true;
    }

    /** Ends the operation in progress, so that the next one may start. */
    void endOperation() {
        operation = null;
    }

    private void checkSetup(final String what) {
        if (!setupDone) {
            throw new IllegalStateException("Billing is not set up, cannot " + what + ".");
        }
    }

    private void startOperation(final String what) {
        if (operation != null) {
            // The message names both operations, e.g. "Cannot launchPurchaseFlow while refresh
            // inventory is in progress."
            throw new IllegalStateException("Cannot " + what + " while " + operation
                    + " is in progress.");
        }
        operation = what;
    }

    private static void check(final int response, final String message)
            throws BillingResultException {
        if (response != BillingService.RESULT_OK) {
            throw new BillingResultException(response, message);
        }
    }
}
