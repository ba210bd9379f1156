package com.renrorix.software.diary;

import android.view.View;

/**
 * Activity area of the main screen, delegates to Fatsu.showActivityLog().
 */
class FatsuConfirmClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuConfirmClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.showActivityLog();
    }
}
