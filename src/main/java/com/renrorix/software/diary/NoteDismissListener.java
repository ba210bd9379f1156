/*
 * Saves the popup's note text through the activity each time the popup is dismissed, reading the
 * shared noteEdit field.
 */
package com.renrorix.software.diary;

import android.widget.PopupWindow;

class NoteDismissListener implements PopupWindow.OnDismissListener
{
    final NoteDialogClickListener owner;

    NoteDismissListener(NoteDialogClickListener o)
    {
        owner = o;
    }

    @Override
    public void onDismiss()
    {
        owner.activity.saveNote(owner.activity.noteEdit.getText().toString());
    }
}
