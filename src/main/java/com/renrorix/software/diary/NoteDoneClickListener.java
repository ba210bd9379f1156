/*
 * Closes the note popup from its done button; saving happens in the popup's dismiss listener, so
 * every dismissal saves.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.PopupWindow;

class NoteDoneClickListener implements View.OnClickListener
{
    final NoteDialogClickListener    owner;
    final PopupWindow                window;

    NoteDoneClickListener(NoteDialogClickListener o, PopupWindow w)
    {
        owner = o;
        window = w;
    }

    @Override
    public void onClick(View v)
    {
        window.dismiss();
    }
}
