/*
 * Receives billing results for CalcActivity and turns them into its scan credit state. When the
 * inventory loads, unlimited scans set credits to -1. Otherwise credits drop to 0, the credit
 * manager's subscription flag is cleared, and a toast and error log report the invalid
 * subscription, naming the account when one was given. In both cases the new credit value is then
 * passed to updateCredits. Errors are only logged, and purchase and flow-end events do nothing
 * here.
 */
package com.renrorix.software.diary;

import android.widget.Toast;

import com.renrorix.software.dwd.billing.engine.BillingUiCallback;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

import java.util.Map;

class PaymentCallback implements BillingUiCallback {

    final CalcActivity activity;

    PaymentCallback(CalcActivity activity){
        this.activity=activity;
    }

    @Override
    public void onError(String message) {
        AppLog.logError(AppHelpers.LogCategory.SCAN_FEATURE_ERROR,"Error in payment engine:"+message);
    }

    @Override
    public void onPurchased(String id, Map results) {

    }

    @Override
    public void onInventoryLoaded(Map results,boolean unlimitedScans,String labelAccountId) {
        AppLog.logInfo("queryFinished for :"+labelAccountId+",unlimitedScans:"+unlimitedScans);

        if(unlimitedScans){
            // -1 stands for unlimited, as distinct from a count of 0.
            activity.credits =-1;

        }else {

            activity.credits =0;
            activity.creditManager.setSubscription(false);
            if (labelAccountId!=null) {
                String account = activity.settings.getAccountName();
                // The account name comes from settings and must be non-null. It is shortened for
                // the toast, so a 20-character name shows its first 15 characters plus "...",
                // while the log keeps the full labelAccountId.
                if(account.length()>15){
                    account=account.substring(0,15)+"...";
                }
                Toast.makeText(activity, "subscribtion invalid for " + account,Toast.LENGTH_LONG).show();

                AppLog.logError(AppHelpers.LogCategory.SCAN_FEATURE_ERROR, "Subscription invalid for account " + labelAccountId);
            }
            else{
                Toast.makeText(activity, "subscribtion invalid ",Toast.LENGTH_LONG).show();
                AppLog.logError(AppHelpers.LogCategory.SCAN_FEATURE_ERROR, "Subscription invalid for null account");
            }
        }
        // Runs after both branches, so the activity receives the new credit value either way.
        activity.updateCredits(activity.credits,0, 0);
    }

    @Override
    public void onFlowEnded() {

    }
}
