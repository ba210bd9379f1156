/*
 * Setup wizard checkbox binding that reads and writes the 12-hour preference on the activity's
 * prefs object, with no other side effects.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.config.BooleanSetting;

/**
 * Binds a checkbox to the 12-hour format preference; isChecked reads back what setChecked writes.
 */
class TwelveHourToggle implements BooleanSetting {
    TwelveHourToggle(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void setChecked(boolean checked) {
        activity.prefs.set12HourFormat(checked);
    }

    public boolean isChecked() {
        return activity.prefs.is12HourFormat();
    }
}
