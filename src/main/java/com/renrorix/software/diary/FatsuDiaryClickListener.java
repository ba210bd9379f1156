/*
 * Wires the diary tab to the main activity; each click goes unchanged to openDiary on the Fatsu
 * given at construction.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Diary tab of the main screen, delegates to Fatsu.openDiary().
 */
class FatsuDiaryClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuDiaryClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.openDiary();
    }
}
