/*
 * Button handler that removes dialog 5, the same id AddMealListener removes after saving a meal.
 */
package com.renrorix.software.diary;

import android.view.View;

class CloseMealDialogListener implements View.OnClickListener {
	final PredefinedItems items;

	CloseMealDialogListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		items.removeDialog(5);
	}
}
