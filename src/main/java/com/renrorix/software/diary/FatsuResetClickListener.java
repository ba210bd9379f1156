package com.renrorix.software.diary;

import android.view.View;

/**
 * Reset button, delegates to Fatsu.reset().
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
        fatsu.reset();
    }
}
