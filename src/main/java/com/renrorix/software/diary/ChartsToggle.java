/*
 * Lets a CheckBoxOption on the wizard's interface page read and write the charts setting through
 * the wizard's AppSettings, with no state of its own.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.config.BooleanSetting;

/**
 * Binds a checkbox to the charts preference; isChecked reads back what setChecked writes.
 */
class ChartsToggle implements BooleanSetting {
    ChartsToggle(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void setChecked(boolean checked) {
        activity.prefs.setCharts(checked);
    }

    public boolean isChecked() {
        return activity.prefs.isCharts();
    }
}
