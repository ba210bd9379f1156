/*
 * Receives the result of an account refresh and writes it into the shared CalcActivity state. On
 * error it logs, stores -2 in credits, refreshes the display with zero sub-units and shows the
 * error text. On success it marks the activity initialized, stores the remaining units and passes
 * both sub-unit counts to updateCredits.
 */
package com.renrorix.software.diary;

import android.widget.Toast;

import com.renrorix.software.dwd.callback.RecordCallback;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

/**
 * Callback listening for account refresh calls. Handles errors and updates the remaining units.
 */
class CalcAccountListener implements RecordCallback {
    CalcAccountListener(CalcActivity activity) {
        this.activity = activity;
    }

    final CalcActivity activity;

    @Override
    public void onRecord(String error, int remainingUnits, int subUnitsLeft, int subUnitsRight) {
        if(error != null) {
            AppLog.logError(AppHelpers.LogCategory.SCAN_FEATURE_ERROR, "Error on initiating account:" + error);
            activity.credits = -2;
            activity.updateCredits(activity.credits, 0, 0);
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
        } else {
            activity.initialized = true;
            activity.credits = remainingUnits;
            // A remaining-units value of -1 also calls checkSubscription before the display is
            // updated.
            if (activity.credits == -1)
                activity.checkSubscription();
            activity.updateCredits(activity.credits, subUnitsLeft, subUnitsRight);
        }
    }
}
