/*
 * Decides the next sync step from a status result carrying a confirmation flag and a folder path.
 * A confirmed result with a path opens a conflict dialog whose OK button passes the user's choice
 * to SyncConflictClickListener. Otherwise a pending required sync uploads with a SYNC_TO task, a
 * path alone downloads with SYNC_FROM from that folder, and with neither the user is told that old
 * data needs no sync.
 */
package com.renrorix.software.diary;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrorix.software.dwd.actions.SyncTask;
import com.renrorix.software.dwd.listener.StatusCallback;
import com.renrorix.software.dwd.sync.SyncHandler;
import com.renrorix.software.dwd.util.AppLog;

class SyncChoiceListener implements StatusCallback
{
    final Fatsu     activity;
    final SyncHandler syncHandler;

    SyncChoiceListener(Fatsu a, SyncHandler r)
    {
        activity = a;
        syncHandler = r;
    }

    @Override
    public void onStatus(boolean confirmed, String returnedFolderPath)
    {
        if(returnedFolderPath != null && confirmed)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            LayoutInflater    layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.sync_conflict_dialog,
                    (ViewGroup)activity.findViewById(R.layout.fatsu), false);
            builder.setView(layout);
            builder.setTitle(activity.getString(R.string.sync_conflict));
            // The inflated layout is handed to the click listener so it can read the radio choice
            // from the same view.
            builder.setPositiveButton(activity.getString(R.string.ok), new SyncConflictClickListener(this, layout, returnedFolderPath));

            builder.show();
        }
        else
        {
            if(syncHandler.isRequiredSync())
            {
                // Upload takes precedence here: when a sync is required, any returned folder path
                // is ignored.
                new SyncTask(activity, activity.syncClient, null).execute(SyncTask.SyncDirection.SYNC_TO.ordinal());
            }
            else
            {
                if(returnedFolderPath != null)
                {
                    new SyncTask(activity, activity.syncClient, returnedFolderPath).execute(SyncTask.SyncDirection.SYNC_FROM.ordinal());
                }
                else
                {
                    // The same message is shown as a long toast and written to the debug log.
                    Toast.makeText(activity, activity.getString(R.string.sync_noneed_old_data), Toast.LENGTH_LONG).show();
                    AppLog.logDebug( activity.getString(R.string.sync_noneed_old_data));
                }
            }
        }
    }
}
