package com.renrorix.software.diary;

import android.view.View;

/**
 * Confirm button, delegates to Fatsu.confirm().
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
        fatsu.confirm();
    }
}
