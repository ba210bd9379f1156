/*
 * Clears the points list search through PredefinedItems.clearSearch when its button is clicked.
 */
package com.renrorix.software.diary;

import android.view.View;

class ClearSearchListener implements View.OnClickListener {
	final PredefinedItems items;

	ClearSearchListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		items.clearSearch();
	}
}
