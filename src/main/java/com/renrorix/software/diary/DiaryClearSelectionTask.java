/*
 * Runnable that leaves multi-select on a diary list by turning the list's choice mode off and then
 * finishing the activity's current action mode.
 */
package com.renrorix.software.diary;

import android.widget.AbsListView;
import android.widget.ListView;

class DiaryClearSelectionTask implements Runnable {

    final DiaryListActivity activity;
    final ListView listView;

    DiaryClearSelectionTask(DiaryListActivity activity, ListView listView){
        this.activity=activity;
        this.listView=listView;
    }

    @Override
    public void run() {
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        // Expects actionMode to be non-null when the task runs.
        activity.actionMode.finish();
    }
}
