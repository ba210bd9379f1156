/*
 * Dialog button handler that removes dialog 1 of PredefinedItems, whatever dialog the click came
 * from.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final PredefinedItems items;

	DismissDialogListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		items.removeDialog(1);
	}
}
