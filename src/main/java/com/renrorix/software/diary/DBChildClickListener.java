package com.renrorix.software.diary;

import android.view.View;
import android.widget.ExpandableListView;

class DBChildClickListener implements ExpandableListView.OnChildClickListener {

    final DBActivity activity;

    DBChildClickListener(DBActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {
        activity.openSelected(i, i2);
        // Returning false reports the click as unhandled, so the list's default handling still
        // runs.
        return false;
    }
}
