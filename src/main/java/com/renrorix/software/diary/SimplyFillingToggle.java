/*
 * Binds the setup wizard's simply-filling checkbox to the activity's prefs and keeps the rule that
 * simply filling needs weekly status.
 */
package com.renrorix.software.diary;

import android.widget.Toast;

import com.renrorix.software.dwd.config.BooleanSetting;

class SimplyFillingToggle implements BooleanSetting {
    SimplyFillingToggle(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    @Override
    public void setChecked(boolean checked) {
        // Turning this on also turns weekly status on if it was off, with a toast; turning it off
        // leaves weekly status as is.
        activity.prefs.setSimplyFillingEnabled(checked);
        // Weekly status is switched and announced only when it was off, so checking a second time
        // shows no toast.
        if(checked && !activity.prefs.isWeeklyStatus()) {
            // enable weekly status
            activity.prefs.setWeeklyStatus(true);
            Toast.makeText(activity, activity.getString(R.string.simply_weekly_enable), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean isChecked() {
        // Reads the stored pref back, so the checkbox shows what setChecked last wrote.
        return activity.prefs.isSimplyFillingEnabled();
    }
}
