/*
 * Dialog button handler that ignores the click, letting the dialog close. Its stored transfer is
 * never used.
 */
package com.renrorix.software.dwd.util;

import android.content.DialogInterface;

class ImportDeclineListener
        implements DialogInterface.OnClickListener
{
    final PointsListTransfer transfer;

    ImportDeclineListener(PointsListTransfer pointsListTransfer)
    {
        transfer = pointsListTransfer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // don't do anything
    }
}
