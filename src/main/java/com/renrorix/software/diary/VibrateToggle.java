package com.renrorix.software.diary;

import com.renrorix.software.dwd.config.BooleanSetting;

/**
 * Binds a checkbox to the charts preference; isChecked reads back what setChecked writes.
 */
class VibrateToggle implements BooleanSetting {
    VibrateToggle(SetupWizardActivity activity) {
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
