/*
 * Holds purchases and sku details keyed by sku. The constructor is package-private, so only this
 * package creates one.
 */
package org.lansania.kaloerclock.powerpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Inventory {
    Map<String, Purchase> purchases;
    Map<String, SkuDetails> skuDetails;

    Inventory() {
        this.skuDetails = new HashMap<String, SkuDetails>();
        this.purchases = new HashMap<String, Purchase>();
    }

    public final Purchase getPurchase(String sku) {
        return this.purchases.get(sku);
    }

    /**
     * Collects the product ids of purchases whose item type equals the argument, in no defined
     * order. It returns an empty list when none match.
     */
    final List<String> getSkusOfType(String itemType) {
        List<String> list = new ArrayList<String>();
        Iterator<Purchase> iterator = this.purchases.values().iterator();
        while (iterator.hasNext()) {
            Purchase p = iterator.next();
            if (!p.itemType.equals(itemType)) {
                continue;
            }
            list.add(p.productId);
        }
        return list;
    }
}
