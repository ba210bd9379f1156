/*
 * Passes the index picked in the diary's export dialog to DiaryListActivity.exportReport, as
 * HistoryReportTypeListener does for History.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class DiaryExportListener implements DialogInterface.OnClickListener {

    final DiaryListActivity activity;

    DiaryExportListener(DiaryListActivity activity){

        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked index goes straight to exportReport, so the dialog's item order decides the
        // export.
        activity.exportReport(which);
    }
}
