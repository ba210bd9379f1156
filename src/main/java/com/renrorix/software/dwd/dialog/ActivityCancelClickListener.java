/*
 * Gives the cancel button of an ActivityCalcDialog a listener with no action of its own; the
 * dialog it was built for is kept in the dialog field.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class ActivityCancelClickListener implements DialogInterface.OnClickListener{
    final ActivityCalcDialog dialog;

    ActivityCancelClickListener(ActivityCalcDialog currentDialog){
        dialog = currentDialog;
    }

    /**
     * Empty on purpose, since the AlertDialog dismisses itself after a button press.
     */
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
