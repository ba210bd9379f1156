/*
 * Keeps the main Fatsu activity so that tapping the health extras button opens its health dialog;
 * no state changes here.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Health extras button of the main screen, delegates to Fatsu.showHealthDialog().
 */
class FatsuHealthClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuHealthClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.showHealthDialog();
    }
}
