/*
 * Forwards the position of a tapped list row to PredefinedItems.selectItem; the view and id are
 * not used.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

class PredefinedItemClickListener implements AdapterView.OnItemClickListener {
	final PredefinedItems items;

	PredefinedItemClickListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		items.selectItem(position);
    }
}
