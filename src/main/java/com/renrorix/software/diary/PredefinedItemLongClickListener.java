/*
 * Stores the long-pressed position in selectedPosition before building the item menu, since
 * PredefinedItemsMenuListener reads that field to find its entry; returning true consumes the long
 * press.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

import com.renrorix.software.dietwatcher.data.FoodEntry;

class PredefinedItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final PredefinedItems items;

	PredefinedItemLongClickListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
		items.selectedPosition = position;
		FoodEntry selectedItem = items.adapter.getItem(items.selectedPosition);
		items.buildItemMenu(selectedItem).create().show();
		return true;
	}
}
