package com.renrorix.software.diary;

import android.view.View;

/**
 * Refresh button, delegates to Fatsu.refresh().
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
        fatsu.refresh();
    }
}
