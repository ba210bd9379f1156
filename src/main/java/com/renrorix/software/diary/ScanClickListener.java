/*
 * Hands a scan button click to CalcActivity.onScanClicked; the view argument is not read.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Click on the scan button of the calculator's menu action view.
 */
class ScanClickListener implements View.OnClickListener {

    final CalcActivity activity;

    ScanClickListener(CalcActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.onScanClicked();
    }
}
