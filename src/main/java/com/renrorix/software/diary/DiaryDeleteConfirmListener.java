/*
 * Runs when the delete confirmation is accepted. For each selected position it deletes the
 * matching diary row from the record store and adds up the entries' values. It then passes the
 * total to applyCountResult and clears the selection.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

import java.util.List;
import java.util.Map;

class DiaryDeleteConfirmListener implements DialogInterface.OnClickListener {

    final DiaryListActivity activity;
    final List selectedItems;

    DiaryDeleteConfirmListener(DiaryListActivity activity, List selectedItems){
        this.activity=activity;
        this.selectedItems=selectedItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        float totalResult=0;
        for (Object i:this.selectedItems) {
            // selectedItems holds Integer positions into activity.entries, and each entry is a map
            // with an Integer "id" and a Float "value". For example, deleting entries worth 2.5
            // and -1 gives a total of 1.5.
            int rowId=(Integer)(((Map) activity.entries.get((Integer)i)).get("id"));
            activity.recordStore.deleteDiaryItem(rowId);
            totalResult +=(Float)(((Map)activity.entries.get((Integer)i)).get("value"));
        }

        activity.applyCountResult(totalResult);

        activity.clearSelection();
    }
}
