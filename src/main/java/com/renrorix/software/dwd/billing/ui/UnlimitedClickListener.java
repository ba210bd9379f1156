/*
 * The warning appears at most once: the first-purchase flag is cleared before the alert is shown,
 * and that click starts no purchase.
 */
package com.renrorix.software.dwd.billing.ui;

import android.app.AlertDialog;
import android.view.View;

import com.renrorix.software.diary.R;

/**
 * Starts the unlimited scans subscription. On the first attempt with little
 * data a warning is shown instead.
 *
 */
class UnlimitedClickListener implements View.OnClickListener {
    final PaymentDialogFragment dialog;
    UnlimitedClickListener(PaymentDialogFragment f) {dialog = f;}

    @Override
    public void onClick(View view) {

        // For example, dataSize 40 on a first click shows the warning, while 150 or -1 goes
        // straight to the subscription.
        if(dialog.scanLimiter.isFirstTimePurchase() && dialog.dataSize < 100 &&
                dialog.dataSize >= 0) {
            dialog.scanLimiter.clearFirstTimePurchase();
            AlertDialog b = new AlertDialog.Builder(dialog.getActivity())
                    .create();

            b.setTitle(dialog.getString(R.string.warning_payment_title));
            b.setMessage(dialog.getString(R.string.warning_payment_msg));
            b.setButton(AlertDialog.BUTTON_POSITIVE, dialog.getString(R.string.ok),
                    new DialogOkListener(this));

            b.show();
        } else {
            // Uses the subscription flow with the same 10001 request code that buy uses.
            dialog.billingManager.subscribe("unlimited_scan_credits_v1");
        }
    }
}
