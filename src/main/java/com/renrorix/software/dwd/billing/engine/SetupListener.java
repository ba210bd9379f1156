/*
 * Runs when IabHelper setup completes. On failure it reports the error; otherwise it queries the
 * inventory for the two known SKUs, and the result goes to InventoryListener.
 */
package com.renrorix.software.dwd.billing.engine;

import com.renrorix.software.dwd.billing.iab.IabHelper;
import com.renrorix.software.dwd.billing.iab.IabResult;
import com.renrorix.software.dwd.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Called once the In-App Billing setup finishes; on success it starts
 * the inventory query.
 */
class SetupListener implements IabHelper.OnSetupListener {
    final BillingManager manager;
    SetupListener(BillingManager m) {super(); manager = m;}

    @Override
    public void onSetupFinished(IabResult result) {
        AppLog.logDebug("Setup finished.");

        // The failure check comes before the disposal check, so a setup error always reaches the
        // UI.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            manager.callback.onError("Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (manager.helper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        AppLog.logDebug("Setup successful. Querying inventory.");
        // compile a list of in-app items we know about.
        List whatToAsk = new ArrayList();
        whatToAsk.add("scan_credits_bundle_v1");
        whatToAsk.add("unlimited_scan_credits_v1");
        // The true flag also asks for SKU details, which InventoryListener turns into the map the
        // dialog reads prices from.
        manager.helper.queryInventoryAsync(true, whatToAsk, manager.inventoryListener);
    }
}
