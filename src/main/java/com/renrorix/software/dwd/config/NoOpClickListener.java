/*
 * A dialog button listener whose click does nothing, so pressing that button has no effect beyond
 * the dialog's own handling.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

/**
 * Listener running no operation
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
  
  NoOpClickListener(BackupRestorePanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // do nothing here
  }
  
  final BackupRestorePanel panel;
}
