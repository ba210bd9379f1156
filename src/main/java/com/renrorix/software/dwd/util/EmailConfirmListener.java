/*
 * Dialog button handler that passes its file to the transfer's shareFile, which opens a chooser to
 * send the exported list.
 */
package com.renrorix.software.dwd.util;

import android.content.DialogInterface;

import java.io.File;

class EmailConfirmListener
        implements DialogInterface.OnClickListener
{
    final PointsListTransfer transfer;
    final File file;


    EmailConfirmListener(PointsListTransfer pointsListTransfer, File f) {
        transfer = pointsListTransfer;
        file = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        transfer.shareFile(file);
    }

}
