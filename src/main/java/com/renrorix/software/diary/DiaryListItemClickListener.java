/*
 * Toggles a diary row between showing and hiding its details on tap, unless a contextual action
 * mode is open.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class DiaryListItemClickListener implements AdapterView.OnItemClickListener
{
    final DiaryListActivity activity;

    DiaryListItemClickListener(DiaryListActivity a)
    {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int itemPosition, long itemId)
    {
        // While action mode is active a tap only refreshes the action menu, so its items can
        // follow the current selection.
        if(activity.actionMode != null) {
            activity.actionMode.invalidate();
        } else {
            Map<String, Object> itemInfo = (Map<String, Object>)activity.entries.get(itemPosition);
            if (itemInfo != null)
            {
                Boolean val = (Boolean)itemInfo.get("togglemeal");
                // A missing flag counts as true, so the first tap stores false;
                // notifyDataSetChanged makes the adapter redraw the row with the new flag.
                if (val == null) val = true;
                itemInfo.put("togglemeal", !val);
                activity.listAdapter.notifyDataSetChanged();
            }
        }
    }
}
