/*
 * Dialog button handler on the diary list that cancels its dialog for whichever button index is
 * passed in.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class DiaryDialogCancelListener implements DialogInterface.OnClickListener {

    final DiaryListActivity activity;

    DiaryDialogCancelListener(DiaryListActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
