/*
 * Action callback that reloads the PredefinedItems list with reload(false, true) each time the
 * action fires.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.action.ActionCallback;

class ItemsRefreshListener implements ActionCallback {
	final PredefinedItems items;

	ItemsRefreshListener(PredefinedItems items) {
		this.items = items;
	}
	
	@Override
	public void onAction() {
		items.reload(false, true);
	}
}
