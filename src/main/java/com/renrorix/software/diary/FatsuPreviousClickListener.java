package com.renrorix.software.diary;

import android.view.View;

/**
 * Count-it-later tab of the main screen, delegates to Fatsu.onCountItLater().
 */
class FatsuPreviousClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuPreviousClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.onCountItLater();
    }
}
