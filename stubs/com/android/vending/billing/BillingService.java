/*
 * Stand-in for the store's in-app billing service (Google Play billing), which is not rebuilt here.
 * It answers as for a user who has bought nothing: billing works, the inventory holds no purchase,
 * the store has no item details to give and every purchase flow is refused. Only a test's own call
 * to setBillingSupported makes it answer that billing is unavailable; nothing makes it sell.
 */
package com.android.vending.billing;

import java.util.List;

/**
 * All calls return one process-wide static code, so setBillingSupported(false) also holds for
 * every later call; the lists passed in are never filled.
 */
public final class BillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;

	private static int billing = RESULT_OK;

	private BillingService() {
	}

	/** For tests: whether this device's store offers in-app billing at all. */
	public static void setBillingSupported(boolean supported) {
		billing = supported ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	/** Whether in-app billing works for the package: a response code. */
	public static int isBillingSupported(String packageName) {
		return billing;
	}

	/** Adds the purchase data (JSON) of the user's purchases of that item type: none. */
	public static int getPurchases(String packageName, String itemType, List<String> purchaseData) {
		return billing;
	}

	/** Adds the details (JSON) of the given items: the store offers none. */
	public static int getSkuDetails(String packageName, String itemType, List<String> skus, List<String> details) {
		return billing;
	}

	/** Buys an item, adding the purchase data on success: this store refuses every purchase. */
	public static int buy(String packageName, String sku, List<String> purchaseData) {
		return billing == RESULT_OK ? RESULT_ITEM_UNAVAILABLE : billing;
	}
}
