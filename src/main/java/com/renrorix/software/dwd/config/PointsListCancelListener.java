/*
 * Gives the points-list delete dialog a cancel button that touches no data and only cancels the
 * dialog it was pressed in.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;

/**
 * Closes through cancel, so any cancel listener set on the dialog also runs.
 */
class PointsListCancelListener implements DialogInterface.OnClickListener {
    final RepairOption owner;

    PointsListCancelListener(RepairOption owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
