/*
 * Bridges the hide-tables flag in AppSettings to the BooleanSetting interface, so wizard option 12
 * on the interface page can show and flip it.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.config.BooleanSetting;

/**
 * Binds a checkbox to the hide-tables preference; isChecked reads back what setChecked writes.
 */
class HideTablesToggle implements BooleanSetting {
    HideTablesToggle(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void setChecked(boolean checked) {
        activity.prefs.setHideTables(checked);
    }

    public boolean isChecked() {
        return activity.prefs.isHideTables();
    }
}
