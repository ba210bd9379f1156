/*
 * Hands the diary list's new-entry button to DiaryListActivity.showEntrySelection and keeps only
 * the activity reference between clicks.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Button on the diary list that opens the entry selection.
 */
class NewEntryClickListener implements View.OnClickListener
{
    final DiaryListActivity activity ;

    NewEntryClickListener(DiaryListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View unused)
    {
        activity.showEntrySelection();
    }
}
