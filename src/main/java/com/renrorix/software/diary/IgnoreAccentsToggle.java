/*
 * Backs wizard option 6 with the ignore-accents flag. SetupWizardActivity records the starting
 * value in onCreate, so a change can be detected at finish.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.config.BooleanSetting;

/**
 * Binds a checkbox to the ignore-accents preference, which FinishSetupListener compares with
 * initialIgnoreAccents.
 */
class IgnoreAccentsToggle implements BooleanSetting {
    IgnoreAccentsToggle(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void setChecked(boolean checked) {
        activity.prefs.setIgnoreAccents(checked);
    }

    public boolean isChecked() {
        return activity.prefs.isIgnoreAccents();
    }
}
