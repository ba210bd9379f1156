package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the long-pressed row in selectedPosition before showing the options dialog that acts on
 * it; returning true consumes the long press so no ordinary click follows.
 */
class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final History history;

	HistoryItemLongClickListener(History history) {
		this.history = history;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
		history.selectedPosition = position;
		history.optionsDialog.create().show();
		return true;
	}
}
