package com.renrorix.software.diary;

import android.view.View;

/**
 * Previous button, delegates to Fatsu.previous().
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
        fatsu.previous();
    }
}
