/*
 * Shows a dialog that offers the credits bundle and unlimited scans. newInstance stores a payload
 * and a data size, and onCreateDialog inflates the layout, shows the waiting screen and starts a
 * BillingManager. That manager's events come back through DialogInventoryListener, whose
 * updateInventory call fills in prices and wires the buttons. The host must forward activity
 * results here so the manager can finish a purchase, and it learns of purchases through the
 * PurchaseCallback set with setListener.
 */
package com.renrorix.software.dwd.billing.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.billing.engine.BillingManager;
import com.renrorix.software.dwd.billing.engine.BillingUiCallback;
import com.renrorix.software.dwd.billing.iab.SkuDetails;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

import java.util.Map;

public class PaymentDialogFragment extends DialogFragment {
    AlertDialog dialog;
    /**
     * The inflated layout, which every screen update looks up views in; onCreateDialog or
     * onCreateView must set it before any billing event arrives.
     */
    View v;
    /**
     * True once the unlimited item is owned; updateInventory sets it, and so does
     * DialogInventoryListener after a purchase.
     */
    boolean owned = false;
    BillingManager billingManager;

    String payload;

    PurchaseCallback listener;

    BillingUiCallback billingCallback = new DialogInventoryListener(this);

    /**
     * When false, onCreateView inflates its own layout and creates its own BillingManager,
     * replacing v and billingManager.
     */
    public boolean useDefaultLayout = true;
    AppSettings scanLimiter;
    /**
     * Set by the caller and compared against 100 in UnlimitedClickListener to decide whether the
     * warning comes first; it defaults to 0.
     */
    int dataSize=0;

    public PaymentDialogFragment() {
        // Required empty public constructor
    }


    /**
     * param1 becomes the billing payload and param2 the data size; onCreate reads both back.
     */
    public static PaymentDialogFragment newInstance(String param1, int param2) {
        PaymentDialogFragment fragment = new PaymentDialogFragment();
        Bundle args = new Bundle();
        args.putString("USER_PAYLOAD", param1);
        args.putInt("DATA_SIZE", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            payload = getArguments().getString("USER_PAYLOAD");
            dataSize = getArguments().getInt("DATA_SIZE", 0);
        } else payload = "Error:User unknown";
        scanLimiter = new AppSettings(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.payment_title);
        v = getActivity().getLayoutInflater().inflate(R.layout.payment_layout,
                null, false);
        builder.setView(v);
        dialog = builder.create();
        // The waiting screen stays up until the first billing event calls setWaiting(false).
        setWaiting(true);
        billingManager = new BillingManager(getActivity(), billingCallback);
        billingManager.initBilling(payload);
        billingManager.checkSubscription();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (useDefaultLayout)
            return super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.payment_layout, container, false);
        billingManager = new BillingManager(getActivity(), billingCallback);
        billingManager.initBilling(payload);
        return v;
    }

    public void setListener(PurchaseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void setWaiting(boolean waiting) {
        // Does nothing while the fragment is detached, because getString in setWaitingMessage
        // needs an attached fragment.
        if (isAdded()) setWaitingMessage(waiting, null);
    }

    void setWaitingMessage(boolean waiting, String message) {
        // A null message falls back to please_wait. waiting=true hides screen_main and shows
        // screen_wait, and false does the reverse.
        String msg = message == null ? getString(R.string.please_wait) :
                message;
        v.findViewById(R.id.screen_main).setVisibility(waiting ? View.GONE :
                View.VISIBLE);
        v.findViewById(R.id.screen_wait).setVisibility(waiting ? View.VISIBLE :
                View.GONE);
        ((TextView) v.findViewById(R.id.message)).setText(msg);
    }


    void showError(String message) {
        showAlert("Error: " + message);
        AppLog.logError(AppHelpers.LogCategory.SCAN_FEATURE_ERROR, message);
    }

    void showAlert(String message) {
        // The alert is built on the activity, so it stays visible when onError dismisses this
        // dialog right after.
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        AppLog.logDebug("Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Fills each offer from the SKU details map. A missing entry leaves that text as it is and
     * that button without a click listener.
     */
    void updateInventory(Map inventory, boolean hasPurchase, String premiumSku) {
        owned = hasPurchase;
        // Values are cast to SkuDetails, so the map must hold SkuDetails keyed by SKU, as
        // InventoryListener supplies.
        SkuDetails creditsInfo = (SkuDetails) inventory.get("scan_credits_bundle_v1");
        Button btnBuyCredits = (Button) v.findViewById(R.id.buy_credits);
        Button btnSubscribe = (Button) v.findViewById(R.id.buy_subs);
        if (creditsInfo != null) {
            TextView tv = (TextView) v.findViewById(R.id.credits_tv);
            tv.setText(creditsInfo.getPrice());
            btnBuyCredits.setOnClickListener(new BuyCreditsClickListener(this));

        }
        SkuDetails subsInfo = (SkuDetails) inventory.get("unlimited_scan_credits_v1");
        if (subsInfo != null) {
            TextView tv = (TextView) v.findViewById(R.id.subs_tv);
            tv.setText(subsInfo.getDescription());
            btnSubscribe.setText(btnSubscribe.getText());
            btnSubscribe.setOnClickListener(new UnlimitedClickListener(this));
        }


        // Owning the unlimited item disables both buttons, including credits, and shows
        // already_owned in opaque green (ARGB 0xff00ff00) on the subscribe button.
        if (hasPurchase) {
            btnSubscribe.setText(getString(R.string.already_owned));
            btnSubscribe.setTextColor(0xff00ff00);
            btnSubscribe.setEnabled(false);
            btnBuyCredits.setEnabled(false);
        } else {
            btnSubscribe.setEnabled(true);
            btnBuyCredits.setEnabled(true);
        }

        Button done = (Button) v.findViewById(R.id.done_btn);
        done.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * The host implements this; DialogInventoryListener.onPurchased makes the calls.
     */
    public interface PurchaseCallback {
        void onCreditsPurchased();

        void onUnlimitedPurchased();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logDebug("onActivityResult(" + requestCode + "," + resultCode + "," +
                data);
        // Before the dialog exists there is no manager and the result is dropped. A result the
        // manager does not claim goes to the default handling.
        if (billingManager != null) {
            if (!billingManager.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                AppLog.logDebug("onActivityResult handled by IABUtil.");
            }
        }
    }


}
