/*
 * Dialog button handler that cancels its dialog whatever button index it receives, keeping a
 * reference to the Config screen.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class ConfigCancelListener implements DialogInterface.OnClickListener {

    final Config config;

    ConfigCancelListener(Config config){
        this.config=config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
