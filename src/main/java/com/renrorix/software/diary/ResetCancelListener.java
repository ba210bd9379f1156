/*
 * Negative button of the main screen's reset dialog; it only cancels the dialog and never calls
 * into the Fatsu it holds.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

/**
 * Cancels the dialog, which also runs any cancel listener set on it.
 */
class ResetCancelListener implements DialogInterface.OnClickListener
{
    final Fatsu fatsu;

    ResetCancelListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}
