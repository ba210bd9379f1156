package com.renrorix.software.diary;

import android.view.View;

/**
 * Diary tab of the main screen, delegates to Fatsu.openDiary().
 */
class FatsuSyncClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuSyncClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.openDiary();
    }
}
