/*
 * Opens a new payment dialog on each click, passing the stored account name and the last item
 * count. It registers the option as the purchase callback and keeps the fragment in the option so
 * handleActivityResult can forward results to it. The context must be an Activity.
 */
package com.renrorix.software.dwd.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renrorix.software.dwd.billing.ui.PaymentDialogFragment;

class PaymentClickListener implements View.OnClickListener {
    final BarcodeOption option;
    final Context context;
    PaymentClickListener(BarcodeOption option, Context context) {
        this.option=option;
        this.context=context;
    }

    @Override
    public void onClick(View view) {
        // Each click replaces the previously stored fragment reference.
        option.paymentFragment= PaymentDialogFragment.
                newInstance(option.settings.getAccountName(), option.dbSize);
        option.paymentFragment.setListener(option);
        option.paymentFragment.show(((Activity) context).getFragmentManager(), "PaymentFragment");
    }
}
