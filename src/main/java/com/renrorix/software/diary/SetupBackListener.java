/*
 * Back button of the setup wizard; onCancel moves to the previous page and does nothing on the
 * first one.
 */
package com.renrorix.software.diary;

import android.view.View;

class SetupBackListener implements android.view.View.OnClickListener {
    SetupBackListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void onClick(View v) {
        // Delegates to the activity's onCancel.
        activity.onCancel();
    }
}
