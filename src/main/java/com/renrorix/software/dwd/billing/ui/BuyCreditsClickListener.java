/*
 * When its button is clicked, switches the dialog to the waiting screen with a purchase message
 * and starts buying the credits bundle.
 */
package com.renrorix.software.dwd.billing.ui;

import android.view.View;

class BuyCreditsClickListener implements View.OnClickListener {
    final PaymentDialogFragment dialog;
    BuyCreditsClickListener(PaymentDialogFragment f) {dialog = f;}

    @Override
    public void onClick(View view) {
        dialog.setWaitingMessage(true, "Please hold for purchasing to complete");
        dialog.billingManager.buy("scan_credits_bundle_v1");
    }
}
