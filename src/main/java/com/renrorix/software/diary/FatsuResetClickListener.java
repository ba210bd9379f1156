package com.renrorix.software.diary;

import android.view.View;

/**
 * Points list tab of the main screen, delegates to Fatsu.openPredefinedItems().
 */
class FatsuResetClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuResetClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.openPredefinedItems();
    }
}
