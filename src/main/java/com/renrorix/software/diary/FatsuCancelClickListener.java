package com.renrorix.software.diary;

import android.view.View;

/**
 * Cancel button, delegates to Fatsu.cancel().
 */
class FatsuCancelClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuCancelClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.cancel();
    }
}
