/*
 * Events the billing engine reports to the UI: flow end, loaded inventory, errors and completed
 * purchases.
 */
package com.renrorix.software.dwd.billing.engine;

import java.util.Map;

public interface BillingUiCallback {
    void onFlowEnded();
    void onInventoryLoaded(Map inventory, boolean hasDonePurchase, String unlimitedSku);
    void onError(String s);
    void onPurchased(String sku, Map inventory);
}
