/*
 * Keeps a reference to the main Fatsu activity, so a click on the bank value opens its bank
 * dialog; the view is not read.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Bank value button of the main screen, delegates to Fatsu.showBankDialog().
 */
class FatsuBankClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuBankClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.showBankDialog();
    }
}
