/*
 * Leaves settings untouched when the weight goal dialog is cancelled, so edits typed into its
 * fields are dropped.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

class WeightCancelListener implements DialogInterface.OnClickListener {
    final WeightOption owner;

    WeightCancelListener(WeightOption owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
