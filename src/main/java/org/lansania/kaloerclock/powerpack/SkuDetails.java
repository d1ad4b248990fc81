/*
 * Parses a store product description from JSON, keeping the raw text and the item type alongside
 * the parsed fields.
 */
package org.lansania.kaloerclock.powerpack;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    String itemType;
    String json;
    String productId;
    String type;
    String price;
    String title;
    String description;

    public SkuDetails(final String itemType, final String jsonSkuDetails)
            throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        // Malformed JSON makes the constructor throw JSONException, while optString turns any
        // missing field into an empty string.
        final JSONObject jo = new JSONObject(json);
        productId = jo.optString("productId");
        type = jo.optString("type");
        price = jo.optString("price");
        title = jo.optString("title");
        description = jo.optString("description");
    }

    @Override
    public final String toString() {
        return "SkuDetails:" + json;
    }
}
