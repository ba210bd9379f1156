/*
 * Button handler that removes dialog 6, the same id EditMealConfirmListener removes after a
 * successful edit.
 */
package com.renrorix.software.diary;

import android.view.View;

class CloseEditMealListener implements View.OnClickListener {
	final PredefinedItems items;

	CloseEditMealListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		items.removeDialog(6);
	}
}
