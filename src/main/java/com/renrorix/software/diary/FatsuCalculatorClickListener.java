/*
 * Holds nothing but the Fatsu reference; each tap on the calculator tab makes one openCalculator
 * call, whatever view fired it.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Calculator tab of the main screen, delegates to Fatsu.openCalculator().
 */
class FatsuCalculatorClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuCalculatorClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.openCalculator();
    }
}
