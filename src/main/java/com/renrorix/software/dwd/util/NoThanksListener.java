/*
 * Negative-button handler for the rate dialog; it only logs the refusal and leaves dismissal to
 * the dialog.
 */
package com.renrorix.software.dwd.util;

import android.content.DialogInterface;

final class NoThanksListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLog.logInfo("No thanks to rate suggestion");
    }
}
