/*
 * Confirms the delete-history dialog. On click it wipes the history and diary entries through the
 * DatabaseManager, then resets the status in the owner's settings.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dwd.util.AppLog;

class DeleteHistoryListener implements DialogInterface.OnClickListener {
    final RepairOption owner;
    final DatabaseManager database;

    DeleteHistoryListener(RepairOption owner, DatabaseManager database) {
        this.owner = owner;
        this.database = database;
    }

    /**
     * whichButton is not checked, so this listener must only be attached to the confirming button.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Clears all history and diary entries, then sets the status back to the default points,
        // so the balance starts fresh.
        database.deleteAllHistory();
        database.deleteAllDiary();
        owner.settings.setStatus(owner.settings.getDefaultPoints());
        AppLog.logInfo("Setting status to " + owner.settings.getDefaultPoints());
    }
}
