package com.renrorix.software.diary;

import android.view.View;

class ReloadMealsListener implements View.OnClickListener {
	final PredefinedItems items;

	ReloadMealsListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		// Calculator button of the add-item dialog (2).
		items.openCalculator();
	}
}
