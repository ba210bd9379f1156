/*
 * Ties the sync status button to the main activity, asking Fatsu to refresh the sync status on
 * every tap.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Sync status button of the main screen, delegates to Fatsu.refreshSyncStatus().
 */
class FatsuSyncStatusClickListener implements View.OnClickListener
{
    final Fatsu fatsu;

    FatsuSyncStatusClickListener(Fatsu a)
    {
        fatsu = a;
    }

    @Override
    public void onClick(View v)
    {
        fatsu.refreshSyncStatus();
    }
}
