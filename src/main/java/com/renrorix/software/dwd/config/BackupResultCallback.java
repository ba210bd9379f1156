/*
 * Turns the true/false outcome of a backup save into a long Toast, using the panel's context for
 * both the message string and the Toast.
 */
package com.renrorix.software.dwd.config;

import android.widget.Toast;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.listener.FlagCallback;

/**
 * Shows the result of a backup save
 */
class BackupResultCallback implements FlagCallback {

  BackupResultCallback(BackupRestorePanel panel) {
    this.panel = panel;
  }

  @Override
  public void onFlag(boolean flag) {
    // true picks the backup_saved string and false picks backup_error.
    String status = flag ? panel.context.getString(R.string.backup_saved)
        : panel.context.getString(R.string.backup_error);
    Toast.makeText(panel.context, status, Toast.LENGTH_LONG).show();
  }

  final BackupRestorePanel panel;
}
