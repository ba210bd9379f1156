/*
 * Forwards the check list button's click to DiaryListActivity.toggleCheckList and holds no state
 * beyond the activity it was built with.
 */
package com.renrorix.software.diary;

import android.view.View;

class CheckListToggleListener implements View.OnClickListener {

    final DiaryListActivity activity;

    CheckListToggleListener(DiaryListActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // The close button toggles the check list rather than leaving the activity.
        activity.toggleCheckList();
    }
}
