/*
 * Handles the confirm button of the device-name dialog for the setup wizard's sync option. Empty
 * input, or input containing a space, turns sync off in both prefs and the data service. It then
 * refreshes the option and the adapter so the displayed setting matches. Any other input is stored
 * as the device name and activates sync.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.renrorix.software.dwd.config.ConfigOption;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

/**
 * Listener for device name changes.
 */
class DeviceNameChangedListener implements DialogInterface.OnClickListener {
    DeviceNameChangedListener(SetupWizardActivity activity, EditText input, ConfigOption option) {
        this.activity = activity;
        this.input = input;
        this.option = option;
    }

    final SetupWizardActivity activity;
    final EditText input;
    final ConfigOption option;

    public void onClick(DialogInterface dialog, int which) {
        if (input.getText().toString().length() == 0) {
            Toast.makeText(activity, activity.getString(R.string.empty_device_name), Toast.LENGTH_LONG).show();
            activity.prefs.setSyncEnabled(false);
            ((WwdApplication) activity.getApplication()).getDataService().setSyncActive(false);
            option.refresh();
            activity.healthAdapter.notifyDataSetChanged();
        } else if (input.getText().toString().contains(" ")) {
            Toast.makeText(activity, R.string.device_name_reject_msg, Toast.LENGTH_LONG).show();
            activity.prefs.setSyncEnabled(false);
            ((WwdApplication) activity.getApplication()).getDataService().setSyncActive(false);
            option.refresh();
            activity.healthAdapter.notifyDataSetChanged();
            // The rejected name is logged in the SYNC category, while the empty-name case is not
            // logged.
            AppLog.logError(AppHelpers.LogCategory.SYNC, "Tried to set " + input.getText().toString() + " as device name");
        } else {
            // Data stored under the old name in the "sync" area is deleted only when an earlier
            // non-empty name differs from the new one. A first-time name or an unchanged name
            // keeps the existing data.
            if (activity.prefs.getDeviceName().length() > 0 && !activity.prefs.getDeviceName().equals(input.getText().toString())) {
                AppLog.logInfoCategory(AppHelpers.LogCategory.SYNC, "Device name " + activity.prefs.getDeviceName() + " was changed - old syncs are deleted");
                ((WwdApplication) activity.getApplication()).getDataService().deleteData(activity.prefs.getDeviceName(), "sync", null);
            }
            activity.prefs.setDeviceName(input.getText().toString());
            ((WwdApplication) activity.getApplication()).getDataService().setSyncActive(true);
            // show the sync help page
            if (!AppHelpers.debugFlag) {
                // Outside debug builds, a browser opens the sync help page once the name has been
                // accepted.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/wwd-and/wp_super_faq/how-to-i-use-click2sync-feature/"));
                activity.startActivity(browserIntent);
            }
        }
    }
}
