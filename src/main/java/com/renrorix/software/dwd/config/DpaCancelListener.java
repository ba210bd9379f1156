/*
 * Does nothing when the daily points update is declined, so the stored default stays unchanged.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

class DpaCancelListener implements DialogInterface.OnClickListener {
    final WeightHandler owner;

    DpaCancelListener(WeightHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
