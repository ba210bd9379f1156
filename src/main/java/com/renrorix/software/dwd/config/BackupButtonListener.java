/*
 * Shows an indeterminate progress dialog when the backup button is pressed, stores it on the
 * owning panel so BackupTask.finishTask can dismiss it, then starts a backup task on that panel.
 */
package com.renrorix.software.dwd.config;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.renrorix.software.diary.R;

class BackupButtonListener implements View.OnClickListener {
    final BackupRestorePanel owner;
    final Context context;

    BackupButtonListener(BackupRestorePanel backupRestorePanel, Context con) {
        owner = backupRestorePanel;
        context = con;
    }


    @Override
    public void onClick(View arg0) {

        owner.progressDialog = ProgressDialog.show(context,
                context.getString(R.string.bkup_restore_option),
                context.getString(R.string.backup_progress_notify), true);
        owner.new BackupTask().execute("BACKUP");
    }
}
