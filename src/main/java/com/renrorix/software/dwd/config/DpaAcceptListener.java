/*
 * Saves the proposed daily points value as the new default when the user accepts the update dialog
 * shown by WeightHandler.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;

class DpaAcceptListener implements DialogInterface.OnClickListener {
    final WeightHandler owner;
    final AppSettings settings;
    final TextView message;

    DpaAcceptListener(WeightHandler owner, AppSettings settings, TextView message) {
        this.owner = owner;
        this.settings = settings;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Reads the number back from the scratch view that WeightHandler had already parsed before
        // showing the dialog.
        float new_def_dpa = Float.valueOf(message.getText().toString()).floatValue();
        settings.setDefaultPoints(new_def_dpa);
    }
}
