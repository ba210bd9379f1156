/*
 * Starts the diary list's contextual action mode on a long press and records the pressed row as
 * the selected position.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class DiaryListLongClickListener implements AdapterView.OnItemLongClickListener
{
    final DiaryListActivity activity;

    DiaryListLongClickListener(DiaryListActivity a)
    {
        activity = a;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView,
                                   View view, int itemPosition, long itemId)
    {
        boolean fDiscardingPreviousActionMode = false;

        // The position is stored in a static field on the activity class, and is updated even when
        // the press is passed on below.
        DiaryListActivity.selectedPosition = itemPosition;
        // Start the CAB using the activity as ActionMode.Callback
        if(activity.actionMode == null) {
            // Multiple-choice mode has to be set before checking the row, because ListView ignores
            // setItemChecked while its choice mode is none.
            activity.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            activity.getListView().setItemChecked(itemPosition, true);

            activity.actionMode = activity.startActionMode(activity);
            // startActionMode can return null when the mode is refused; the list then stays in
            // multiple-choice mode with the row checked.
            if(activity.actionMode != null) {
                activity.actionMode.invalidate();
            }
        } else {// the CAB is already open, let others handle the long-press
            fDiscardingPreviousActionMode = true;
        }
        return ! fDiscardingPreviousActionMode;   // true consumes the long-press
    }
}
