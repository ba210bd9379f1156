/*
 * Collects the results of an inventory query in two maps keyed by sku; code in the same package
 * fills them and callers read them.
 */
package com.renrorix.software.dwd.billing.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the offered products by sku and the verified purchases by sku.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Returns the map itself rather than a copy, so any change a caller makes alters this
     * inventory.
     */
    public Map<String, SkuDetails> getSkuDetailsMap() {
        return skuMap;
    }

    /**
     * Null when the sku is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
