package com.renrorix.software.diary;

import android.view.View;

/**
 * Calculate button, delegates to Fatsu.calculate().
 */
class FatsuCalculateClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuCalculateClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.calculate();
    }
}
