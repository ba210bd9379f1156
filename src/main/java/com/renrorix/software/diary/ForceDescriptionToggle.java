/*
 * Lets the wizard's general-page CheckBoxOption 5 show and change the force-description flag. It
 * stores nothing itself and goes through the wizard's AppSettings.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.config.BooleanSetting;

/**
 * Binds a checkbox to the force-description preference; isChecked reads back what setChecked
 * writes.
 */
class ForceDescriptionToggle implements BooleanSetting {
    ForceDescriptionToggle(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void setChecked(boolean checked) {
        activity.prefs.setForceDescription(checked);
    }

    public boolean isChecked() {
        return activity.prefs.isForceDescription();
    }
}
