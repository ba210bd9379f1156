/*
 * Parses one product listing from the store's JSON into its sku, price and description, all kept
 * as the store's strings.
 */
package com.renrorix.software.dwd.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product the store offers, with its price and description as the store gives them.
 */
public class SkuDetails {
    final String sku;
    final String price;
    final String description;

    SkuDetails(String jsonSkuDetails) throws JSONException {
        // Bad JSON throws from the constructor, and an absent field becomes an empty string, so
        // the price may be empty but not null.
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        price = o.optString("price");
        description = o.optString("description");
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
