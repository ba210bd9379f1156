/*
 * Opens the activity log dialog when the log button is pressed.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;

class OpenLogClickListener implements View.OnClickListener{
    final ActivityCalcDialog dialog;

    OpenLogClickListener(ActivityCalcDialog currentDialog){
        dialog = currentDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.showActivityLogDialog();
    }
}
