/*
 * Wires the points list tab to the main activity: each tap calls openPredefinedItems on the Fatsu
 * passed in.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Points list tab of the main screen, delegates to Fatsu.openPredefinedItems().
 */
class FatsuPointsListClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuPointsListClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.openPredefinedItems();
    }
}
