/*
 * Receives the list of Dropbox backup files and either hands it to the owning panel's chooser or,
 * when it is null or empty, shows a toast and logs that there is nothing to restore.
 */
package com.renrorix.software.dwd.config;

import android.widget.Toast;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.listener.ListCallback;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

import java.util.List;

class DropboxFilesCallback implements ListCallback {
    final RestoreButtonListener parent;

    DropboxFilesCallback(RestoreButtonListener restoreButtonListener) {
        parent = restoreButtonListener;
    }

    @Override
    public void onList(List files) {


        if (files != null && files.size() > 0) {


            // The chooser may remove entries it can't parse from this same list.
            parent.owner.showBackupChooser(files);

        } else {

            Toast.makeText(parent.owner.context, R.string.dropbox_empty_files, Toast.LENGTH_LONG).show();
            AppLog.logError(AppHelpers.LogCategory.BKUP_REST, "Cannot restore from dropbox - empty list of restore files returned");

        }


    }
}
