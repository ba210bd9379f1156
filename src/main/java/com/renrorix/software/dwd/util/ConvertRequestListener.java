/*
 * Dialog button handler that sends its file through the transfer's emailFileToDeveloper chooser,
 * whichever button index is reported.
 */
package com.renrorix.software.dwd.util;

import android.content.DialogInterface;

import java.io.File;

class ConvertRequestListener
        implements DialogInterface.OnClickListener
{

    final PointsListTransfer transfer;
    final File file;

    ConvertRequestListener(PointsListTransfer pointsListTransfer, File f) {
        transfer = pointsListTransfer;
        file = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        transfer.emailFileToDeveloper(file);
    }

}
