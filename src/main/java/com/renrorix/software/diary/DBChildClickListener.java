/*
 * Forwards a tap on a child row of an expandable list to DBActivity.openSelected, passing the
 * group and child positions.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.ExpandableListView;

class DBChildClickListener implements ExpandableListView.OnChildClickListener {

    final DBActivity activity;

    DBChildClickListener(DBActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        activity.openSelected(groupPosition, childPosition);
        // Returning false reports the click as not consumed, so the list's own child-click
        // handling still runs.
        return false;
    }
}
