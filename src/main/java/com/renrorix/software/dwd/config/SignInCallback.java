/*
 * Receives the result of a scan-credit sign-in for one account and updates the BarcodeOption
 * screen. It first closes the option's progress dialog if that is still showing. On failure it
 * logs and shows a toast naming the account. On success it saves the account and email to
 * settings, shows the credit count and reveals the payment button. The account and email come from
 * the constructor, not from the callback's arguments.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.callback.RecordCallback;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

/**
 * Completion of signIn. It closes the progress dialog and stores the account only on success.
 */
class SignInCallback implements RecordCallback {
    final BarcodeOption option;
    final String account;
    final Context context;
    /**
     * Receives the email from signIn and stores it as the account email.
     */
    final String email;

    SignInCallback(BarcodeOption option, String account, Context context, String email) {
        this.option=option;
        this.account=account;
        this.context=context;
        this.email=email;
    }

    @Override
    public void onRecord(String state, int credits, int maxRawData, int addLimit) {
        //need to dismiss the progress dialog if it was shown
        if (option.context != null && option.progressDialog != null&&option.progressDialog.isShowing()) {
            option.progressDialog.dismiss();
        }

        // -2 means failure and leaves stored account settings unchanged. Any other value is a
        // credit count, with -1 meaning unlimited.
        if (credits == -2) {//failure
            String msg = account+" "+ context.getString(R.string.signup_failure);
            AppLog.logError(AppHelpers.LogCategory.SCAN_FEATURE_ERROR,
                    "Failed to get ScanCredits for this account " + account);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {//success
            option.settings.setAccountName(account);
            option.settings.setAccountEmail(email);
            option.showCredits(credits);
            // This runs only on success, so a failed sign-in leaves the payment button as it was.
            option.paymentButton.setVisibility(View.VISIBLE);
        }
    }
}
