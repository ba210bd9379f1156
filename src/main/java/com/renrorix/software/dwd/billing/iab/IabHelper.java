/*
 * Wraps the store's billing service for one app context, in the order the service needs.
 * startSetup binds the service and records whether subscriptions are supported, and only then can
 * inventory queries, purchase flows and consumption use the bound service field. Inventory queries
 * and consumption run as AsyncTasks that call the service off the main thread and report to their
 * listener back on it. A purchase flow is split in two: launchPurchaseFlow stores the request
 * code, item type and listener, and handleActivityResult takes them up when the buy screen
 * returns. Every purchase, whether queried or bought, passes verifyPurchase before it is reported.
 */
package com.renrorix.software.dwd.billing.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.remote.service.api.RemoteService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's billing service (version 3): setup, inventory query, purchase flows and
 * consumption. Purchases count only when the store's signature verifies against the app's public
 * key; an unverified purchase is left out of the inventory and fails a purchase flow.
 */
public class IabHelper {
    /**
     * Codes of zero and above come from the service, and the negative IABHELPER codes are made
     * here for failures the service itself does not report.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    public interface OnSetupListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnInventoryListener {
        void onInventoryQueried(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeListener {
        /**
         * The purchase comes first here, unlike OnPurchaseListener where the result leads.
         */
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    final Context context;
    final String publicKey;
    /**
     * Null until the service connects and again after it disconnects. The query, purchase and
     * consume methods use it directly, so they need setup to have finished first.
     */
    RemoteService service;
    /**
     * Set during setup from the service's answer for subs. It decides whether inventory queries
     * include subscriptions and whether subscription flows may start.
     */
    boolean subscriptionsSupported = false;
    /**
     * Only logDebug obeys this; verification warnings are always logged under debugTag.
     */
    boolean debugLog = false;
    String debugTag = "IabHelper";

    // The purchase flow waiting for its activity result.
    int purchaseRequestCode;
    String purchasingItemType;
    /**
     * Cleared as soon as handleActivityResult takes it, so each flow delivers one result and a
     * second result with the same code is ignored.
     */
    OnPurchaseListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept so the helper does not hold on to the activity that
        // created it.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    void logDebug(String msg) {
        if (debugLog) Log.d(debugTag, msg);
    }

    /**
     * Binds the billing service; the listener hears once the service answers whether billing is
     * supported, or at once when the service cannot be bound.
     */
    public void startSetup(OnSetupListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on current
        // Android versions, and limits the bind to the store's own service.
        serviceIntent.setPackage("com.android.vending");
        // A false return means onServiceConnected will never run, so this is the only place the
        // listener can learn of the failure.
        if (!context.bindService(serviceIntent, new BillingConnection(listener), Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    class BillingConnection implements ServiceConnection {
        final OnSetupListener listener;

        BillingConnection(OnSetupListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            logDebug("Billing service connected.");
            service = RemoteService.Stub.asInterface(binder);
            IabResult result;
            try {
                // The in-app and subscription answers are asked separately, and only the in-app
                // answer decides the result: in-app 0 with subs 3 gives a successful setup with
                // subscriptionsSupported false.
                int response = service.isBillingSupported(3, context.getPackageName(), "inapp");
                subscriptionsSupported = service.isBillingSupported(3, context.getPackageName(), "subs") == BILLING_RESPONSE_RESULT_OK;
                result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
            }
            listener.onSetupFinished(result);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logDebug("Billing service disconnected.");
            // Only the field is cleared; the setup listener is not called again.
            service = null;
        }
    }

    /**
     * Queries the owned purchases and, when querySkuDetails is set, the details of the given skus
     * (asked as both in-app items and subscriptions) in the background.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List moreSkus, OnInventoryListener listener) {
        new QueryInventoryTask(querySkuDetails, moreSkus, listener).execute();
    }

    class QueryInventoryTask extends AsyncTask<Void, Void, IabResult> {
        final boolean querySkuDetails;
        final List moreSkus;
        final OnInventoryListener listener;
        /**
         * Filled on the background thread and handed to the listener even when the result is an
         * error, so the caller can receive a partial inventory.
         */
        final Inventory inventory = new Inventory();

        QueryInventoryTask(boolean querySkuDetails, List moreSkus, OnInventoryListener listener) {
            this.querySkuDetails = querySkuDetails;
            this.moreSkus = moreSkus;
            this.listener = listener;
        }

        @Override
        protected IabResult doInBackground(Void... params) {
            try {
                // Types are queried in turn, and the first non-OK response stops the loop. An
                // error on subs after a good inapp pass still leaves the inapp purchases in the
                // inventory.
                String[] types = subscriptionsSupported ? new String[]{"inapp", "subs"} : new String[]{"inapp"};
                for (String type : types) {
                    int response = queryPurchases(inventory, type);
                    // Sku details are fetched only once that type's purchases came back OK, and
                    // the same sku list is asked for under each type.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails && moreSkus != null)
                        response = querySkuDetails(inventory, type, moreSkus);
                    if (response != BILLING_RESPONSE_RESULT_OK)
                        return new IabResult(response, "Error refreshing inventory (querying " + type + ").");
                }
                return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            } catch (RemoteException e) {
                return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                // Raised while parsing a purchase or a sku details entry.
                return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            }
        }

        @Override
        protected void onPostExecute(IabResult result) {
            // Runs on the main thread, so the listener may touch views.
            listener.onInventoryQueried(result, inventory);
        }
    }

    /**
     * Pages through the owned items of one type. Each call returns a batch and a continuation
     * token, and the loop asks again with the token until it comes back null or empty. A non-OK
     * service code is returned as it is.
     */
    int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            // A bundle without RESPONSE_CODE counts as OK.
            int response = owned.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (dataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
            // Data and signatures are paired by index, so the two lists are read in parallel.
            for (int i = 0; i < dataList.size(); i++) {
                if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    Purchase purchase = new Purchase(itemType, dataList.get(i), signatureList.get(i));
                    // Keyed by sku, so a later purchase of the same sku replaces the earlier one
                    // in the map.
                    inventory.purchaseMap.put(purchase.getSku(), purchase);
                } else {
                    Log.w(debugTag, "Purchase signature verification FAILED, not adding item: " + dataList.get(i));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Unlike queryPurchases, this makes one request for the whole list, with no paging.
     */
    int querySkuDetails(Inventory inventory, String itemType, List skus) throws RemoteException, JSONException {
        Bundle query = new Bundle();
        // The raw list is copied because putStringArrayList takes only an ArrayList of String.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle details = service.getSkuDetails(3, context.getPackageName(), itemType, query);
        int response = details.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
        if (detailsList == null) return IABHELPER_BAD_RESPONSE;
        for (String json : detailsList) {
            SkuDetails d = new SkuDetails(json);
            // Keyed by sku as well: details found under both types end up holding the later type's
            // entry.
            inventory.skuMap.put(d.sku, d);
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseListener listener, String extraData) {
        launchPurchaseFlow(act, sku, "inapp", requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseListener listener, String extraData) {
        launchPurchaseFlow(act, sku, "subs", requestCode, listener, extraData);
    }

    /**
     * Asks the store for the buy screen and starts it; its result comes back through
     * handleActivityResult. A refusal by the store ends the flow at once.
     */
    void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnPurchaseListener listener, String extraData) {
        // Checked before the service is touched, using the flag from setup; before setup the flag
        // is false, so every subscription flow is refused.
        if (itemType.equals("subs") && !subscriptionsSupported) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Flow state is stored only once a buy intent exists, so a refused or failed request
            // leaves an earlier pending flow untouched.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // The zero flag mask, flag values and extra flags send the intent as the store built
            // it.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * True when the result belongs to the purchase flow started here; the flow's listener then
     * hears whether a verified purchase came back.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results arriving while no flow is pending, are left
        // to the caller's own handling.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        OnPurchaseListener listener = purchaseListener;
        // Cleared before any listener call, so the listener may start a new flow from inside its
        // callback.
        purchaseListener = null;
        // Checks run in this order: missing data, result code, store response code, then
        // signature. A back press that returns no data therefore reports a bad response rather
        // than a cancellation.
        if (data == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
        } else if (resultCode != Activity.RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Problem purchasing item."), null);
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Missing or empty purchase data or signature fails here too.
            if (!verifyPurchase(purchaseData, signature)) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
                return true;
            }
            try {
                // The Purchase takes the item type saved when the flow launched.
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchasingItemType, purchaseData, signature));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeListener listener) {
        new ConsumeTask(purchase, listener).execute();
    }

    class ConsumeTask extends AsyncTask<Void, Void, IabResult> {
        final Purchase purchase;
        final OnConsumeListener listener;

        ConsumeTask(Purchase purchase, OnConsumeListener listener) {
            this.purchase = purchase;
            this.listener = listener;
        }

        @Override
        protected IabResult doInBackground(Void... params) {
            try {
                // The purchase token, not the sku, names what is consumed, and the service's
                // response code is passed through as the result code.
                int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
            } catch (RemoteException e) {
                return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
            }
        }

        @Override
        protected void onPostExecute(IabResult result) {
            // The listener gets back the same Purchase it passed in, on the main thread.
            listener.onConsumeFinished(purchase, result);
        }
    }

    /**
     * The store signs the purchase data with SHA1withRSA; the app's public key must verify it.
     */
    boolean verifyPurchase(String signedData, String signature) {
        // Missing or empty data, key or signature returns false before any key is built.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) return false;
        try {
            // The key string is read as base64 of an X.509-encoded RSA public key and is rebuilt
            // on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(debugTag, "Purchase signature check failed: " + e.getMessage());
            return false;
        }
    }
}
