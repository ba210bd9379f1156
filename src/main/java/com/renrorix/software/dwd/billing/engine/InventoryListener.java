/*
 * Handles the result of the inventory query that SetupListener starts. It stores the SKU details
 * map on the manager, checks whether the unlimited item is owned, starts consuming any owned
 * credits bundle and reports the inventory to the UI. That report is sent at once, without waiting
 * for consumption, so ConsumeListener's onPurchased can arrive after onInventoryLoaded.
 */
package com.renrorix.software.dwd.billing.engine;

import com.renrorix.software.dwd.billing.iab.IabHelper;
import com.renrorix.software.dwd.billing.iab.IabResult;
import com.renrorix.software.dwd.billing.iab.Inventory;
import com.renrorix.software.dwd.billing.iab.Purchase;
import com.renrorix.software.dwd.util.AppLog;

/**
 * Called when the inventory query finishes. Consumes pending credits and
 * passes the inventory to the UI callback.
 */
class InventoryListener implements IabHelper.OnInventoryListener {
    final BillingManager manager;

    InventoryListener(BillingManager m) {
        manager = m;
    }

    @Override
    public void onInventoryQueried(IabResult result, Inventory inventory) {
        AppLog.logDebug("Query inventory finished.");
        // Have we been disposed of in the meantime? If so, quit.
        if (manager.helper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            manager.callback.onError("Failed to query inventory: " + result);
            return;
        }

        AppLog.logDebug("Query inventory was successful.");

        /*
         * Check for items we own. Notice that for each purchase, we check
         * the developer payload to see if it's correct! See
         * isPurchaseAuthentic().
         */
        manager.inventory = inventory.getSkuDetailsMap();

        // Do we have the premium upgrade?
        Purchase donated = inventory.getPurchase("unlimited_scan_credits_v1");
        // isPurchaseAuthentic returns true for any purchase, so a non-null record for the
        // unlimited item means owned.
        boolean hasDonePurchase = donated != null && manager.isPurchaseAuthentic(donated);

        // This stays null when the unlimited item is not owned. Otherwise the purchase token, not
        // a SKU, is what the UI receives as its third argument.
        String unlimitedPurchaseToken = null;
        if (donated != null)
            unlimitedPurchaseToken = donated.getToken();

        // Check for credits delivery
        Purchase credits = inventory.getPurchase("scan_credits_bundle_v1");

        if (credits != null && manager.isPurchaseAuthentic(credits)) { // If we have credits
            // We should consume the purchase, but only proceed once it is complete
            AppLog.logDebug("We have credits. Consuming it.");
            // Consumption runs asynchronously and ConsumeListener then reports the credits as
            // purchased, so a credits purchase still held in the inventory is delivered when the
            // dialog opens.
            manager.helper.consumeAsync(inventory.getPurchase("scan_credits_bundle_v1"), manager.consumeListener);
        }

        manager.callback.onInventoryLoaded(manager.inventory, hasDonePurchase, unlimitedPurchaseToken);

        AppLog.logDebug("Initial inventory query finished; enabling main UI.");
    }
}
