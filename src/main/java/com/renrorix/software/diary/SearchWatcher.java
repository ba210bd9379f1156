/*
 * Reacts to each finished edit of the points list search box, choosing between
 * PredefinedItems.filterItems and a full reload.
 */
package com.renrorix.software.diary;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the points list as the search text changes; empty text shows the whole list again.
 */
class SearchWatcher implements TextWatcher {
	final PredefinedItems items;

	SearchWatcher(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text reloads with both flags false instead of calling filterItems.
		if (s.length() > 0)
			items.filterItems(s.toString());
		else
			items.reload(false, false);
	}
}
