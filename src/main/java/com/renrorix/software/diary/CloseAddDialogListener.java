/*
 * Button handler that removes dialog 2, the same id AddItemListener removes after a successful
 * add.
 */
package com.renrorix.software.diary;

import android.view.View;

class CloseAddDialogListener implements View.OnClickListener {
	final PredefinedItems items;

	CloseAddDialogListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		items.removeDialog(2);
	}
}
