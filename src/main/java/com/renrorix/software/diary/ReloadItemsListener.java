package com.renrorix.software.diary;

import android.view.View;

class ReloadItemsListener implements View.OnClickListener {
	final PredefinedItems items;

	ReloadItemsListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		items.clearSearch();
	}
}
