/*
 * Sends the OK press to confirmActivity(false), which delivers the points without a favorite;
 * AlertDialog then closes the dialog.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class OkClickListener implements android.content.DialogInterface.OnClickListener{
    final ActivityCalcDialog dialog;

    OkClickListener(ActivityCalcDialog currentDialog){
        dialog = currentDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.confirmActivity(false);
    }
}
