/*
 * Handles the enable checkbox in the barcode options dialog, using the BarcodeOption it was built
 * with as shared state. When the box is checked, it saves the spinner's country to settings and
 * then acts on the platform: Google launches the account chooser, Amazon calls the option's Amazon
 * handler, and UNKNOWN shows a toast and logs an error. When the box is unchecked, it clears the
 * saved account name, blanks the credit status and hides the payment button.
 */
package com.renrorix.software.dwd.config;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;
import com.google.android.gms.common.AccountPicker;

class BarcodeEnableListener implements CompoundButton.OnCheckedChangeListener {
    final BarcodeOption option;
    final Spinner countrySpinner;
    final Context context;

    BarcodeEnableListener(BarcodeOption option, Spinner spinner, Context context) {
        this.option = option;
        this.countrySpinner=spinner;
        this.context=context;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            try {
                // The spinner position indexes countryCodes, so the spinner's country list must be
                // in the same order as that array; for example, position 2 saves "fr" along with
                // the spinner's label.
                option.settings.setScanCountry(option.countryCodes[countrySpinner.getSelectedItemPosition()],
                        countrySpinner.getSelectedItem().toString());
                //launching the google select accounts in order to
                //get the account which will be associated with this scan
                switch (option.settings.getPlatform()) {
                    case Google:
                        // The chosen account comes back through the activity's onActivityResult
                        // with option.layoutId as the request code. The context must be an
                        // Activity for the cast below to succeed.
                        Intent intent = AccountPicker.
                                newChooseAccountIntent(null, null,
                                        new String[]{"com.google"},
                                        false, null, null, null, null);
                        ((Activity) context)
                                .startActivityForResult(intent, option.layoutId);
                        break;
                    case Amazon:
                        option.handleAmazonPlatform();
                        break;

                    case UNKNOWN:
                        Toast.makeText(context, "Platform not supported," +
                                        "Please contact support",
                                Toast.LENGTH_LONG).show();

                        AppLog.logError(AppHelpers.LogCategory.SCAN_FEATURE_ERROR,
                                "Platform returned as null");
                        break;
                }

            } catch (ActivityNotFoundException e) {
                AppLog.logError(AppHelpers.LogCategory.SCAN_FEATURE_ERROR,
                        "Select accounts activity not found");
            }
        } else {
            // The account name is cleared first, so showCredits(-2) finds no account prefix. Since
            // -2 is neither at least 0 nor -1, it sets the status text to "".
            option.settings.setAccountName(null);
            option.showCredits(-2);
            option.paymentButton.setVisibility(View.GONE);
        }
    }
}
