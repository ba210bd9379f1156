/*
 * Handles the end of a buy or subscribe flow. Failures and rejected purchases go to onError, a
 * credits bundle is passed on to consumption, and the unlimited item is reported to the UI at
 * once.
 */
package com.renrorix.software.dwd.billing.engine;

import com.renrorix.software.dwd.billing.iab.IabHelper;
import com.renrorix.software.dwd.billing.iab.IabResult;
import com.renrorix.software.dwd.billing.iab.Purchase;
import com.renrorix.software.dwd.util.AppLog;

/**
 * Callback for when a purchase is finished.
 *
 */
class PurchaseListener implements IabHelper.OnPurchaseListener {
    final BillingManager manager;
    PurchaseListener(BillingManager m) {super(); manager = m;}

    /**
     * Callback for when a purchase is finished.
     */
    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        AppLog.logDebug("Purchase finished: " + result + ", purchase: " + purchase);

        // Have we been disposed of in the meantime? If so, quit.
        if (manager.helper == null) return;

        // A failure ends the flow here, and the UI's onError also dismisses the dialog.
        if (result.isFailure()) {
            manager.callback.onError("Error purchasing: " + result);
            return;
        }
        if (!manager.isPurchaseAuthentic(purchase)) {
            manager.callback.onError("Error purchasing. Authenticity verification failed.");
            return;
        }

        AppLog.logDebug("Purchase successful.");

        // A credits purchase is reported only after ConsumeListener confirms consumption. A SKU
        // other than these two gets no callback at all, which leaves the UI on its waiting screen.
        if (purchase.getSku().equals("scan_credits_bundle_v1")) {
            AppLog.logInfo("50 credits purchased");
            // bought the credits. Start consumption.
            manager.helper.consumeAsync(purchase, manager.consumeListener);
        } else if (purchase.getSku().equals("unlimited_scan_credits_v1")) {
            AppLog.logDebug("Unlimited scans purchased.");
            manager.callback.onPurchased("unlimited_scan_credits_v1", manager.inventory);
        }
    }
}
