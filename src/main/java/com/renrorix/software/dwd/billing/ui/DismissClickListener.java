/*
 * Closes the payment dialog when the done button, wired in updateInventory, is clicked.
 */
package com.renrorix.software.dwd.billing.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final PaymentDialogFragment dialog;
    DismissClickListener(PaymentDialogFragment f) {super(); dialog = f;}

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
