/*
 * Handles a pick from a two-item help list shown on the Config screen. Position 0 builds a view
 * intent for the support web page and starts it from Config. Position 1 asks Config to send a
 * support email. Any other position does nothing.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ConfigHelpDialogListener implements DialogInterface.OnClickListener {

    final Config config;

    ConfigHelpDialogListener(Config config){
        this.config=config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case 0:

                Intent myIntent = new Intent(
                        Intent.ACTION_VIEW, Uri
                        .parse("http://app-support.example/support/"));

                config.startActivity(myIntent);

                break;
            case 1:
                config.sendSupportEmail();

                break;
        }
    }
}
