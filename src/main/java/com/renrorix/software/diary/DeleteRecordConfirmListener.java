package com.renrorix.software.diary;

import android.content.DialogInterface;

import com.renrorix.software.dwd.util.AppLog;

import java.util.ArrayList;

/**
 * Starts record deletion after the user confirms. The list is used only for the logged count.
 */
class DeleteRecordConfirmListener implements DialogInterface.OnClickListener {
	final History history;
	final ArrayList list;
	final long longValue;

    DeleteRecordConfirmListener(History history, ArrayList deletedRecords, long longValue) {
        this.history = history;
        this.list = deletedRecords;
        this.longValue = longValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLog.logInfo("User verified deleting " + list.size() + " records");
        // A new task instance is made on every click, since an AsyncTask runs only once.
        history.new DeleteDiariesTask().execute(longValue);
    }
}
