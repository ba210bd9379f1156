/*
 * Dispatches a choice from a two-item dialog list to the diary list activity.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class DiaryListDialogClickListener implements DialogInterface.OnClickListener
{
    final DiaryListActivity activity;

    DiaryListDialogClickListener(DiaryListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // Index 0 opens the new-entry dialog and 1 opens predefined items for the activity's
        // current day key; any other index does nothing.
        switch (whichButton)
        {
            case  0:    activity.showNewEntryDialog(); break;
            case  1:    activity.openPredefinedItems(activity.dayKey); break;
        }
    }
}
