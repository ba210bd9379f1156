/*
 * Handles the restore button in one of three ways: when Dropbox is connected it lists the Dropbox
 * "backup" folder; when it isn't and a local backup exists it restores from that file; when
 * neither applies it asks the system for a text file instead.
 */
package com.renrorix.software.dwd.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renrorix.software.diary.R;

import java.io.File;

class RestoreButtonListener implements View.OnClickListener {
    final BackupRestorePanel owner;
    final Context context;

    RestoreButtonListener(BackupRestorePanel backupRestorePanel, Context con) {
        owner = backupRestorePanel;
        context = con;
    }


    @Override
    public void onClick(View arg0) {
        if (owner.settings.isDropboxConnect() && owner.dropboxManager != null) {

            owner.dropboxManager.fetchFileList("backup", new DropboxFilesCallback(this));


        } else {

            // The found file isn't passed along; BackupTask.restoreFile looks it up again.
            File bkupFile = owner.findBackupFile();
            if (bkupFile == null) {

                Intent fileChooserIntent = new Intent();
                fileChooserIntent.setAction(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.setType("text/plain");


                ((Activity) context).startActivityForResult(fileChooserIntent, 11);

            } else {
                owner.progressDialog = ProgressDialog.show(context,
                        context.getString(R.string.bkup_restore_option),
                        context.getString(R.string.restore_progress_notify), true);
                owner.new BackupTask().execute("RESTORE");
            }
        }
    }
}
