/*
 * Backs wizard option 2 on the general page with AppSettings' automatic rollover flag, so the
 * checkbox state always comes straight from preferences.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.config.BooleanSetting;

/**
 * Binds a checkbox to the automatic rollover preference; isChecked reads back what setChecked
 * writes.
 */
class RolloverToggle implements BooleanSetting {
    RolloverToggle(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void setChecked(boolean checked) {
        activity.prefs.setAutomaticRollover(checked);
    }

    public boolean isChecked() {
        return activity.prefs.isAutomaticRollover();
    }
}
