/*
 * Positive-button handler of a PredefinedItems dialog that calls openImportScreen; the dialog's
 * own dismissal is left to AlertDialog.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

/**
 * Confirm button that opens the points list import.
 */
class ImportPointsListListener implements DialogInterface.OnClickListener {
	final PredefinedItems items;

    ImportPointsListListener(PredefinedItems items) {
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
		items.openImportScreen();
    }
}
