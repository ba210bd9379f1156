/*
 * Sends the item the user taps in the backup options dialog to the matching BackupRestorePanel
 * action, always for the one file given at construction.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

import java.io.File;

/**
 * Handles the choice made for a backup file. The indexes must match the order of the dialog's
 * items.
 */
class BackupChoiceListener implements DialogInterface.OnClickListener {

  BackupChoiceListener(BackupRestorePanel panel, File file) {
    this.panel = panel;
    this.file = file;
  }

  @Override
  public void onClick(DialogInterface dialog, int selection) {
    // For a list dialog, selection is the tapped item's index, not a button code.
    switch (selection) {

    // 0 uploads to Dropbox, 1 shares the file, and any other index is ignored.
    case 0: {
      panel.backupToDropbox(file);
      break;
    }
    case 1: {
      panel.shareBackupFile(file);
      break;
    }
    default:
      break;
    }
  }

  final File file;
  final BackupRestorePanel panel;
}
