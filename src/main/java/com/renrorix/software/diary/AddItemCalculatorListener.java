/*
 * Forwards a click on the add-item dialog's calculator button to PredefinedItems.openCalculator,
 * the same call EditItemCalculatorListener makes.
 */
package com.renrorix.software.diary;

import android.view.View;

class AddItemCalculatorListener implements View.OnClickListener {
	final PredefinedItems items;

	AddItemCalculatorListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		// Calculator button of the add-item dialog (2).
		items.openCalculator();
	}
}
