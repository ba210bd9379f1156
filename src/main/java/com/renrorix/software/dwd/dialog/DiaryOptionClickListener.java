package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.renrorix.software.dwd.util.AppHelpers;

/**
 * Does the action for input mode chosen. A value selected will return to the calling screen
 * the chosen mode through the DiaryEntryListener callback
 */
class DiaryOptionClickListener implements AdapterView.OnItemClickListener{
    final AddDiaryEntryDialog dialog;

    DiaryOptionClickListener(AddDiaryEntryDialog currentDialog){
        dialog = currentDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch(position){
            case 0:
                ((AddDiaryEntryDialog.DiaryEntryListener)dialog.getActivity()).onEntrySelected(AppHelpers.InputMode.MANUAL, dialog.defaultOptionCheck.isChecked());
                break;
            case 1:
                ((AddDiaryEntryDialog.DiaryEntryListener)dialog.getActivity()).onEntrySelected(AppHelpers.InputMode.LIST, dialog.defaultOptionCheck.isChecked());
                break;
        }
        // Dismisses after every click, whatever the position.
        dialog.dismiss();
    }
}
