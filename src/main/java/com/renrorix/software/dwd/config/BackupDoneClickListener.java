/*
 * Supplies the done button's listener. The panel passed in is stored as owner, and a click leaves
 * all backup state unchanged.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

/**
 * Any AlertDialog button closes the dialog on its own, so the "done" button needs no action here.
 */
class BackupDoneClickListener implements DialogInterface.OnClickListener {
    final BackupRestorePanel owner;


    BackupDoneClickListener(BackupRestorePanel panel) {
        owner = panel;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //noop
    }
}
