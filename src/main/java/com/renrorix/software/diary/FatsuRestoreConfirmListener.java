/*
 * Confirm handler of the main screen's restore dialog. It carries the chosen URI from dialog
 * creation to Fatsu.restoreFromUri, as ConfigRestoreConfirmListener does for Config.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Restores from the URI given at construction, whatever button was pressed.
 */
class FatsuRestoreConfirmListener implements DialogInterface.OnClickListener
{
    final Fatsu activity;
    final Uri uri;

    FatsuRestoreConfirmListener(Fatsu a, Uri u)
    {
        activity = a;
        uri = u;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        activity.restoreFromUri(uri);
    }
}
