/*
 * Applies the user's answer from the sync conflict dialog: keep the local file by uploading, or
 * take the remote file by downloading from the folder path. Either choice also updates the sync
 * handler and resets the sync button icon.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renrorix.software.dwd.actions.SyncTask;

class SyncConflictClickListener implements DialogInterface.OnClickListener
{
    final SyncChoiceListener owner;
    final View view;
    final String folderPath;

    SyncConflictClickListener(SyncChoiceListener o, View v, String t)
    {
        owner = o;
        view = v;
        folderPath = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        RadioGroup    resolveOptions = (RadioGroup)view.findViewById(R.id.resolve_options_rg);
        switch(resolveOptions.getCheckedRadioButtonId())
        {
            // -1 means no radio button was checked; the toast asks for a choice, but the dialog
            // still closes on the click and nothing is synced.
            case -1:
                Toast.makeText(owner.activity, owner.activity.getString(R.string.no_selection), Toast.LENGTH_LONG).show();
                break;
            case R.id.local_file:
                new SyncTask(owner.activity, owner.activity.syncClient, null).execute(SyncTask.SyncDirection.SYNC_TO.ordinal());
                owner.syncHandler.hasSyncFile(folderPath);
                ((ImageButton)owner.activity.findViewById(R.id.sync_btn)).setImageResource(R.drawable.ic_sync);
                break;
            case R.id.remote_file:
                new SyncTask(owner.activity, owner.activity.syncClient, folderPath).execute(SyncTask.SyncDirection.SYNC_FROM.ordinal());
                // After taking the remote copy the required-sync flag is cleared, so
                // SyncChoiceListener will not start an upload on its next status.
                owner.syncHandler.setRequiredSync(false);
                ((ImageButton)owner.activity.findViewById(R.id.sync_btn)).setImageResource(R.drawable.ic_sync);
                break;
            default:
                break;
        }
    }
}
