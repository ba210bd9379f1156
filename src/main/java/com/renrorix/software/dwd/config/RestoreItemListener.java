package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

/**
 * Turns a tap in the Dropbox chooser into a restore, using the tapped index to pick from the names
 * array built alongside the labels.
 */
class RestoreItemListener implements DialogInterface.OnClickListener {
    final BackupRestorePanel owner;
    final CharSequence[] items;

    RestoreItemListener(BackupRestorePanel backupRestorePanel, CharSequence[] backupNames) {
        owner = backupRestorePanel;
        items = backupNames;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {

        owner.restoreFromDropbox(items[which].toString());
    }


}
