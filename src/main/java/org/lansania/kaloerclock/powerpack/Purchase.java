/*
 * Builds one purchase record from the store's JSON text into package-visible fields. The item type
 * comes from the caller and is not read from the JSON.
 */
package org.lansania.kaloerclock.powerpack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it, parsed from its JSON purchase data. productId and sku hold
 * the same value.
 */
public final class Purchase {
    String itemType;
    String orderId;
    String productId;
    String sku;
    long purchaseTime;
    int purchaseState;
    String developerPayload;

    public Purchase(final String itemType, final String jsonPurchaseInfo)
            throws JSONException {
        this.itemType = itemType;
        // Malformed JSON throws JSONException here, but absent keys never do: the opt getters fall
        // back to defaults, and the numeric fields become 0.
        final JSONObject jo = new JSONObject(jsonPurchaseInfo);
        orderId = jo.optString("orderId");
        productId = jo.optString("productId");
        sku = productId;
        purchaseTime = jo.optLong("purchaseTime");
        purchaseState = jo.optInt("purchaseState");
        developerPayload = jo.optString("developerPayload");
    }
}
