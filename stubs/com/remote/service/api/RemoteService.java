// Stand-in for the Play in-app billing service interface (an AIDL interface, version 3 calls):
// a store in this process that answers unpaid. Nothing is owned and every purchase flow ends
// cancelled; only a test's own call to Store.setOwned may put a purchase in it.
package com.remote.service.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface RemoteService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements RemoteService {
        static final String DESCRIPTOR = "com.remote.service.api.RemoteService";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The binder's own interface when it carries one; otherwise the in-process store, which
         * takes the place of the store's remote service (there is none on this host).
         */
        public static RemoteService asInterface(IBinder obj) {
            if (obj != null) {
                IInterface local = obj.queryLocalInterface(DESCRIPTOR);
                if (local instanceof RemoteService) {
                    return (RemoteService) local;
                }
            }
            // A null binder, or one whose interface is not local, still gives the in-process store
            // here, whereas a generated AIDL stub gives null for a null binder and a proxy to the
            // remote service otherwise.
            return Store.INSTANCE;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The in-process store: products offered, purchases owned (none unless a test sets one). */
    class Store extends Stub {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_BILLING_UNAVAILABLE = 3;
        public static final int RESULT_ITEM_NOT_OWNED = 8;

        static final Store INSTANCE = new Store();

        // sku -> {type, price, title, description}
        private static final Map<String, String[]> offered = new LinkedHashMap<String, String[]>();
        // sku -> purchase token
        private static final Map<String, String> owned = new LinkedHashMap<String, String>();

        /** Test hook: puts a product on offer, so getSkuDetails lists it. */
        public static synchronized void offer(String sku, String type, String price, String title, String description) {
            offered.put(sku, new String[]{type, price, title, description});
        }

        /** Test hook: only a test calls this; it makes the store report the sku as bought. */
        public static synchronized void setOwned(String sku, String token) {
            owned.put(sku, token);
        }

        private static String typeOf(String sku) {
            String[] product = offered.get(sku);
            return product != null ? product[0] : "inapp";
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // The apiVersion is not checked, unlike the Play service, which answers
            // RESULT_BILLING_UNAVAILABLE for a version it does not support.
            return "inapp".equals(type) || "subs".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus != null) {
                for (String sku : skus) {
                    String[] product = offered.get(sku);
                    if (product != null && product[0].equals(type)) {
                        details.add(json("productId", sku, "type", product[0], "price", product[1],
                                "title", product[2], "description", product[3]));
                    }
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        /** No purchase screen exists here: every purchase flow ends as cancelled by the user. */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            // No BUY_INTENT is put in the answer, whereas the Play service answers RESULT_OK for
            // an offered sku with a PendingIntent that opens its purchase screen.
            answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return answer;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (Map.Entry<String, String> e : owned.entrySet()) {
                if (typeOf(e.getKey()).equals(type)) {
                    items.add(e.getKey());
                    // The purchase data holds only these four fields; the Play service also gives
                    // fields such as orderId, purchaseTime and developerPayload.
                    data.add(json("packageName", packageName, "productId", e.getKey(), "purchaseState", 0,
                            "purchaseToken", e.getValue()));
                    // Each signature is empty, whereas the Play service gives a signature for each
                    // purchase data string.
                    signatures.add("");
                }
            }
            Bundle answer = new Bundle();
            // The continuationToken argument is ignored and no INAPP_CONTINUATION_TOKEN is ever
            // set, so all owned items come in one answer, while the Play service may page them.
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (Map.Entry<String, String> e : owned.entrySet()) {
                if (e.getValue().equals(purchaseToken)) {
                    owned.remove(e.getKey());
                    return RESULT_OK;
                }
            }
            return RESULT_ITEM_NOT_OWNED;
        }

        private static String json(Object... keysAndValues) {
            JSONObject o = new JSONObject();
            try {
                for (int i = 0; i < keysAndValues.length; i += 2) {
                    o.put((String) keysAndValues[i], keysAndValues[i + 1]);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return o.toString();
        }
    }
}
