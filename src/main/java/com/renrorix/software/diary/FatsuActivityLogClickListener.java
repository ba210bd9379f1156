/*
 * Holds the Fatsu activity it was built with and turns each click on the activity area into a
 * showActivityLog call.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Activity area of the main screen, delegates to Fatsu.showActivityLog().
 */
class FatsuActivityLogClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuActivityLogClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.showActivityLog();
    }
}
