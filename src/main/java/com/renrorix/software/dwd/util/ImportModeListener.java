/*
 * Dialog button handler that reads the checked row of the dialog's single-choice list and passes
 * it to importFile with the file.
 */
package com.renrorix.software.dwd.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

class ImportModeListener
        implements DialogInterface.OnClickListener
{
    final PointsListTransfer transfer;
    final File file;

    ImportModeListener(PointsListTransfer pointsListTransfer, File f)
    {
        transfer = pointsListTransfer;
        file = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The cast needs the dialog to be an AlertDialog built with a list, as loadPointsList
        // does.
        transfer.importFile(file, ((AlertDialog)dialog).getListView().getCheckedItemPosition());

    }

}
