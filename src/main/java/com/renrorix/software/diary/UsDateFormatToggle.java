/*
 * Setup wizard checkbox binding: setChecked writes through setUsDateFormat and isChecked reads
 * isUsSdf, both on the activity's prefs object.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.config.BooleanSetting;

/**
 * Binds a checkbox to the US date format preference; isChecked reads back what setChecked writes.
 */
class UsDateFormatToggle implements BooleanSetting {
    UsDateFormatToggle(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void setChecked(boolean checked) {
        activity.prefs.setUsDateFormat(checked);
    }

    public boolean isChecked() {
        return activity.prefs.isUsSdf();
    }
}
