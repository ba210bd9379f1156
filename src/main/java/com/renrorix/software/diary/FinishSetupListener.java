package com.renrorix.software.diary;

import android.app.Activity;
import android.view.View;

/**
 * Handler for final setup button.
 */
class FinishSetupListener implements android.view.View.OnClickListener {
    FinishSetupListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void onClick(View v) {
        // The food cache is rebuilt only when the ignore-accents preference no longer matches
        // activity.initialIgnoreAccents.
        if(activity.prefs.isIgnoreAccents() != activity.initialIgnoreAccents)
            ((WwdApplication) activity.getApplication()).rebuildFoodCache();
        ((WwdApplication) activity.getApplication()).getDataService().setRequiredSync(true);
        // The new settings are marked for sync before the result is set and the activity finishes.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
