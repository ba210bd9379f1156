/*
 * Click handler for the wizard's next-step button that only calls onApply on the activity it
 * holds.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Handler for next step button.
 */
class SetupNextListener implements android.view.View.OnClickListener {
    SetupNextListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void onClick(View v) {
        activity.onApply();
    }
}
