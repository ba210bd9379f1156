/*
 * Finishes the Fatsu activity when the exit confirmation dialog's button is pressed, whichever
 * button triggered it.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class ExitConfirmClickListener implements DialogInterface.OnClickListener
{
    final Fatsu fatsu;

    ExitConfirmClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fatsu.finish();
    }
}
