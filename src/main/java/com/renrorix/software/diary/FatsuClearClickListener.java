/*
 * Restarts Fatsu's count from fresh when the attached dialog button is pressed, regardless of
 * which button it was.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class FatsuClearClickListener implements DialogInterface.OnClickListener
{
    final Fatsu fatsu;

    FatsuClearClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        fatsu.startFreshCount();
    }
}
