/*
 * Shows a dialog that the back key cannot dismiss, telling the user the app is not licensed; its
 * one button closes the Fatsu activity through LicenseExitClickListener.
 */
package com.renrorix.software.diary;

import android.app.AlertDialog;
import android.content.Context;

class LicenseDialogRunnable implements Runnable
{
    final Fatsu activity;
    final Context context;

    LicenseDialogRunnable(Fatsu a, Context c)
    {
        activity = a;
        context = c;
    }

    @Override
    public void run()
    {
        // The context builds the dialog, while the activity supplies strings and is reached later
        // through this runnable held by the button listener.
        new AlertDialog.Builder(context).setTitle(activity.getString(R.string.app_not_licensed)).setCancelable(false).
                setMessage("This application is not licensed. License check requires internet connection" +
                        "- if you're not connected please connect and try again").
                setNegativeButton(activity.getString(R.string.ok), new LicenseExitClickListener(this)).create().show();
    }
}
