/*
 * Confirm handler for deleting history records: it logs how many records the user agreed to delete
 * and starts History's DeleteDiariesTask with the stored date.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

import com.renrorix.software.dwd.util.AppLog;

import java.util.ArrayList;

class DeleteRecordConfirmListener implements DialogInterface.OnClickListener {
	final History history;
	final ArrayList records;
	final long date;

    DeleteRecordConfirmListener(History history, ArrayList records, long date) {
        this.history = history;
        this.records = records;
        this.date = date;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLog.logInfo("User verified deleting " + records.size() + " records");
        // The records list only feeds the log line; the task receives just the date.
        history.new DeleteDiariesTask().execute(date);
    }
}
