/*
 * Dialog button handler whose click does nothing, so the dialog simply closes. The transfer it
 * holds is never called.
 */
package com.renrorix.software.dwd.util;

import android.content.DialogInterface;

class EmailDeclineListener
        implements DialogInterface.OnClickListener
{

    final PointsListTransfer transfer;

    EmailDeclineListener(PointsListTransfer pointsListTransfer) {
        transfer = pointsListTransfer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // don't do anything other than close the dialog
    }
}
