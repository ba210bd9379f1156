package com.renrorix.software.diary;

import com.renrorix.software.dwd.config.BooleanSetting;

/**
 * Binds a checkbox to the Dropbox connect preference, which SyncToggle also checks.
 */
class DropboxToggle implements BooleanSetting {
    DropboxToggle(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void setChecked(boolean checked) {
        activity.prefs.setDropboxConnect(checked);
    }

    public boolean isChecked() {
        return activity.prefs.isDropboxConnect();
    }
}
