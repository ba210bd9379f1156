/*
 * Switches the points list to its only-selected filter and restyles all three filter buttons, so
 * only this one looks active.
 */
package com.renrorix.software.diary;

import android.view.View;

class SelectedOnlyClickListener implements View.OnClickListener {
	final PredefinedItems items;

	SelectedOnlyClickListener(PredefinedItems items) {
		this.items = items;
	}

	@Override
	public void onClick(View view) {
		// Filter 2 is the only-selected view. The other two filter buttons are shown as off.
		items.setFilter(2);
		items.styleToggle(items.favSelect, false);
		items.styleToggle(items.allSelect, false);
		// This button gets its on image directly, not through styleToggle.
		items.selectedOnlyButton.setImageDrawable(items.getResources().getDrawable(R.drawable.btn_only_selected_on));
	}
}
