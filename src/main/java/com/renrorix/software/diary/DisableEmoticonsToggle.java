/*
 * Adapts the disable-emoticons flag in AppSettings to the BooleanSetting interface, so wizard
 * CheckBoxOption 10 can show and change it.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.config.BooleanSetting;

/**
 * Binds a checkbox to the disable-emoticons preference; isChecked reads back what setChecked
 * writes.
 */
class DisableEmoticonsToggle implements BooleanSetting {
    DisableEmoticonsToggle(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    public void setChecked(boolean checked) {
        activity.prefs.setDisableEmoticons(checked);
    }

    public boolean isChecked() {
        return activity.prefs.isDisableEmoticons();
    }
}
