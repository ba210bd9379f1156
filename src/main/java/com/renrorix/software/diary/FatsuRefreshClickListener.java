package com.renrorix.software.diary;

import android.view.View;

/**
 * Bank value button of the main screen, delegates to Fatsu.showBankDialog().
 */
class FatsuRefreshClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuRefreshClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.showBankDialog();
    }
}
