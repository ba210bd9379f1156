/*
 * Handles the result of fetching a restore file. A null file is only logged. A real file opens an
 * indeterminate progress dialog on the panel and starts the panel's BackupTask with "RESTORE" and
 * the file's absolute path.
 */
package com.renrorix.software.dwd.config;

import android.app.ProgressDialog;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.listener.FileCallback;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

import java.io.File;

/**
 * Handles callbacks from dropbox from download operation
 */
class RestoreDownloadCallback implements FileCallback {

  RestoreDownloadCallback(BackupRestorePanel panel) {
    this.panel = panel;
  }

  @Override
  public void onFile(File f) {
    // A null file means the download failed. Nothing else happens: no progress dialog and no task.
    if ( null == f ) {
      AppLog.logError(AppHelpers.LogCategory.DROPBOX, "Restore file failed to download from dropbox - restore failed");
    } else {
      // The dialog is stored in panel.progressDialog before the task is started.
      panel.progressDialog = ProgressDialog.show(panel.context, panel.context.getString(R.string.bkup_restore_option),
                                       panel.context.getString(R.string.restore_progress_notify), true);
      // BackupTask is an inner class of the panel, so it is created through this panel instance.
      panel.new BackupTask().execute("RESTORE", f.getAbsolutePath());
    }
  }

  final BackupRestorePanel panel;
}
