/*
 * Carries the main Fatsu activity and forwards every tap on the count-it-later tab to
 * onCountItLater, ignoring which view fired it.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Count-it-later tab of the main screen, delegates to Fatsu.onCountItLater().
 */
class FatsuCountLaterClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuCountLaterClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.onCountItLater();
    }
}
