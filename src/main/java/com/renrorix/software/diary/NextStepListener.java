package com.renrorix.software.diary;

import android.view.View;

class NextStepListener implements android.view.View.OnClickListener {
    NextStepListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void onClick(View v) {
        // Delegates to the activity's onCancel.
        activity.onCancel();
    }
}
