/*
 * Completes a credits purchase once the store has consumed it: it reports the credits to the UI,
 * then ends the waiting state.
 */
package com.renrorix.software.dwd.billing.engine;

import com.renrorix.software.dwd.billing.iab.IabHelper;
import com.renrorix.software.dwd.billing.iab.IabResult;
import com.renrorix.software.dwd.billing.iab.Purchase;
import com.renrorix.software.dwd.util.AppLog;

/**
 * Callback when credits are done consuming.
 *
 */
class ConsumeListener implements IabHelper.OnConsumeListener {
    final BillingManager manager;
    ConsumeListener(BillingManager m) {super(); manager = m;}

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        AppLog.logDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);

        // If we were disposed of in the meantime, quit.
        if (manager.helper == null) return;

        // The SKU is fixed because only the credits bundle is ever passed to consumeAsync.
        // onFlowEnded runs whether or not consumption succeeded, so a failure just hides the
        // waiting screen without reporting an error.
        if (result.isSuccess()) {
            manager.callback.onPurchased("scan_credits_bundle_v1", manager.inventory);
        }
        manager.callback.onFlowEnded();
        AppLog.logDebug("End consumption flow.");
    }
}
