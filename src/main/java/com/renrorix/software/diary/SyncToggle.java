/*
 * Binds the setup wizard's sync checkbox to the prefs. Turning it on without a Dropbox connection
 * warns the user and runs the ConfigOption given at construction.
 */
package com.renrorix.software.diary;

import android.widget.Toast;

import com.renrorix.software.dwd.config.BooleanSetting;
import com.renrorix.software.dwd.config.ConfigOption;

class SyncToggle implements BooleanSetting {
    SyncToggle(SetupWizardActivity activity, ConfigOption option) {
        this.activity = activity;
        this.option = option;
    }

    final SetupWizardActivity activity;
    final ConfigOption option;

    public void setChecked(boolean checked) {
        // The sync preference is stored as checked even when Dropbox is not connected yet; the
        // given option is then selected against the health list.
        activity.prefs.setSyncEnabled(checked);
        // Turning sync off never touches the Dropbox state or the option.
        if(checked && !activity.prefs.isDropboxConnect()) {
            // activate dropbox integration
            Toast.makeText(activity, R.string.required_dropbox, Toast.LENGTH_LONG).show();
            option.onSelected(activity, activity.healthAdapter);
        }
    }

    public boolean isChecked() {
        // Reports the stored pref, which stays true even while Dropbox is still unconnected.
        return activity.prefs.isSyncEnabled();
    }
}
