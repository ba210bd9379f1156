/*
 * Handles the dialog choice taken when the user backs out of entering a device name. It acts only
 * if no device name has been stored yet: it warns, switches sync off in prefs and the data
 * service, and refreshes the option and adapter. When a name is already stored, nothing changes.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renrorix.software.dwd.config.ConfigOption;

/**
 * Listener for scenario when user deactivates sync feature by mistake or changes his mind.
 */
class DeviceNameEmptyListener implements DialogInterface.OnClickListener {
    DeviceNameEmptyListener(SetupWizardActivity activity, ConfigOption option) {
        this.activity = activity;
        this.option = option;
    }

    final SetupWizardActivity activity;
    final ConfigOption option;

    public void onClick(DialogInterface dialog, int which) {
        if(activity.prefs.getDeviceName().length() == 0) {
            Toast.makeText(activity, activity.getString(R.string.empty_device_name), Toast.LENGTH_LONG).show();
            activity.prefs.setSyncEnabled(false);
            ((WwdApplication)activity.getApplication()).getDataService().setSyncActive(false);
            option.refresh();
            activity.healthAdapter.notifyDataSetChanged();
        }
    }
}
