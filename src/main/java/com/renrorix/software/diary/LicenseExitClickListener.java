/*
 * Finishes the activity held by its owning license dialog runnable, so the app closes after the
 * not-licensed notice.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class LicenseExitClickListener implements DialogInterface.OnClickListener
{
    final LicenseDialogRunnable owner;

    LicenseExitClickListener(LicenseDialogRunnable o)
    {
        owner = o;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        owner.activity.finish();
    }
}
