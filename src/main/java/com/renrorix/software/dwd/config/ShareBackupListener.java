/*
 * Ties one backup file to a dialog button, so a press shares that file through the panel whatever
 * the value of which.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

import java.io.File;

/**
 * On click this shares the given backup file.
 */
class ShareBackupListener implements DialogInterface.OnClickListener {

  ShareBackupListener(BackupRestorePanel panel, File file) {
    this.panel = panel;
    this.file = file;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    panel.shareBackupFile(file);
  }

  final File file;
  final BackupRestorePanel panel;
}
