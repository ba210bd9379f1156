/*
 * Passes the spinner's selected position to PredefinedItems.setFilter; when the selection is
 * cleared, setFilter is not called.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

class PredefinedItemsSpinnerListener implements AdapterView.OnItemSelectedListener {
	final PredefinedItems items;

	PredefinedItemsSpinnerListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		items.setFilter(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}
}
