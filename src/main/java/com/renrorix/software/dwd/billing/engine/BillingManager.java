/*
 * Drives in-app billing around an IabHelper in a fixed sequence. initBilling creates the helper
 * and starts setup, SetupListener queries the inventory, and InventoryListener stores the SKU
 * details and may consume credits. PurchaseListener and ConsumeListener then handle the outcome of
 * buy or subscribe. Those listeners read and write this manager's package-private fields directly,
 * so helper, inventory and callback are shared state. buy and subscribe need the helper that
 * initBilling creates.
 */
package com.renrorix.software.dwd.billing.engine;

import android.app.Activity;
import android.content.Context;

import com.renrorix.software.dwd.billing.iab.IabHelper;
import com.renrorix.software.dwd.billing.iab.Purchase;
import com.renrorix.software.dwd.util.AppLog;

import java.util.Map;

/**
 * Handles the in-app billing flow: sets up the IAB helper, queries the
 * inventory, starts purchases and subscriptions and reports the results
 * to a BillingUiCallback.
 */
public class BillingManager implements BillingListener {

    /**
     * Holds the SKU details map set by InventoryListener and is handed to the UI on purchase; it
     * stays null until an inventory query succeeds.
     */
    Map inventory;

    // The helper object
    IabHelper helper;

    // Used to set developer payload
    String payload = "";

    // When receive inventory data
    IabHelper.OnInventoryListener inventoryListener = new InventoryListener(this);

    // When a purchase is finished
    IabHelper.OnPurchaseListener purchaseListener = new PurchaseListener(this);

    // Called when consumption is complete
    IabHelper.OnConsumeListener consumeListener = new ConsumeListener(this);

    Context context;

    BillingUiCallback callback;

    public BillingManager(Context context, BillingUiCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void initBilling(String payload) {
        AppLog.logDebug("initBilling " + payload);

        this.payload = payload;
        // Create the helper, passing it our context and the public key to verify signatures with
        AppLog.logDebug("Creating IAB helper.");
        // A new helper is made on every call, so calling initBilling twice starts a second setup.
        helper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // Enable debug logging
        helper.enableDebugLogging(true, "WWD_APP");

        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        AppLog.logDebug("Starting setup.");
        helper.startSetup(new SetupListener(this));
    }

    /**
     * Accepts every purchase as authentic.
     */
    boolean isPurchaseAuthentic(Purchase p) {
        return true;
    }

    /**
     * Starts a purchase flow.
     */
    public void buy(String sku) {
        // The context is cast to Activity, so the manager must be built with an Activity for a
        // purchase to start; 10001 is the request code that comes back through
        // handleActivityResult.
        helper.launchPurchaseFlow((Activity)  context,
                sku,
                10001,
                purchaseListener,
                this.payload);
    }

    /**
     * Starts a subscription flow.
     */
    public void subscribe(String sku) {
        helper.launchSubscriptionPurchaseFlow((Activity) context,
                sku,
                10001,
                purchaseListener,
                payload);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Returns false before initBilling has run, so the caller falls back to its own handling.
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void checkSubscription() {
        AppLog.logInfo("Check subscription in GooglePaymentEngine");
    }
}
