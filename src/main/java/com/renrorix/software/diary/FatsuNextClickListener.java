package com.renrorix.software.diary;

import android.view.View;

/**
 * Next button, delegates to Fatsu.next().
 */
class FatsuNextClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuNextClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.next();
    }
}
