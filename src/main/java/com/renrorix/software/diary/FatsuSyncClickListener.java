package com.renrorix.software.diary;

import android.view.View;

/**
 * Sync button, delegates to Fatsu.sync().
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
        fatsu.sync();
    }
}
