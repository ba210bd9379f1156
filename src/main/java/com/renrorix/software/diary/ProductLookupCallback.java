/*
 * Receives a barcode lookup result for CalcActivity. It closes the search dialog and records the
 * barcode. It then either offers a suggestion for an unknown product or shows the found one, and
 * in both cases logs the scan with the current credits and the account id.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.callback.ProductCallback;
import com.renrorix.software.dwd.nutrition.FoodInfo;

class ProductLookupCallback implements ProductCallback {

    final CalcActivity activity;
    /**
     * Passed unchanged into every scan log.
     */
    final String accountId;

    ProductLookupCallback(CalcActivity activity, String accountId){
        this.activity=activity;
        this.accountId=accountId;
    }

    @Override
    public void onProduct(FoodInfo fi, String upc) {

        // The search dialog is closed before either outcome is shown.
        activity.dismissSearchDialog();

        activity.upc=upc;

        if (fi == null) {
            // Clearing the barcode makes a later resend click hide its button instead of
            // rescanning.
            activity.upc=null;
            // If we didn't get a product handle the situation.
            activity.showSuggestDialog(upc);


            // The scan is logged in both branches; only the last flag differs.
            activity.analytics.logScan(activity.creditManager.getCredits(),accountId, false);

        } else {
            //If we got a product
            //log the found scan
            activity.analytics.logScan(activity.creditManager.getCredits(),accountId, true);

            // Shown after logging, while activity.upc still holds the scanned code.
            activity.displayProduct(fi);
        }
    }
}
