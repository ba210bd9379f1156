/*
 * Opens the day's note editor as a popup window dropped below the diary list header. The editor is
 * prefilled from the diary record's label and stored in the activity's noteEdit field, which
 * NoteDismissListener reads to save the text when the popup closes. Closing happens through the
 * done button or through any other dismissal of the popup, and each one saves.
 */
package com.renrorix.software.diary;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class NoteDialogClickListener implements View.OnClickListener
{
    final DiaryListActivity activity;

    NoteDialogClickListener(DiaryListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        // The note is marked dirty before any check, so it stays marked even when the header or
        // layout is missing and the popup never opens.
        activity.noteDirty = true;
        LinearLayout viewGroup = (LinearLayout)activity.findViewById(R.id.topHeaderDiaryList);
        // inflate the layout of the popup window
        LayoutInflater inflater = activity.getLayoutInflater();
        View popupView = inflater.inflate(R.layout.note_dialog, null);
        if (viewGroup == null || popupView == null) {
            AppLog.logError(AppHelpers.LogCategory.CRITICAL_SW_BUG, "Note crash - panel when displaying note is null OR layout.exiting... Error:001");
            return;
        }
        activity.noteEdit = (EditText)popupView.findViewById(R.id.note_txt);
        if (activity.diaryRecord != null)
            activity.noteEdit.setText(activity.diaryRecord.getLabel());
        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Focusable true lets the note field receive the keyboard; with a background drawable set,
        // back or a touch outside dismisses the popup and so saves the note.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setBackgroundDrawable(viewGroup.getBackground());
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // save the note when the popup window is dismissed
        popupWindow.setOnDismissListener(new NoteDismissListener(this));
        // show the popup window below the header
        popupWindow.showAsDropDown(viewGroup);
        Button btnDismiss = (Button)popupView.findViewById(R.id.done_btn);
        btnDismiss.setOnClickListener(new NoteDoneClickListener(this, popupWindow));
    }
}
