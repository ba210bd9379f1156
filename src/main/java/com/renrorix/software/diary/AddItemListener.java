/*
 * Confirms the add-item dialog: a trimmed, non-empty, unused name and a parsable serving become a
 * new FoodItem, which joins the in-memory list and the store before the list reloads and dialog 2
 * is removed. Each failed check is reported through PredefinedItems and returns, so the dialog
 * stays open.
 */
package com.renrorix.software.diary;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renrorix.software.dietwatcher.data.FoodItem;
import com.renrorix.software.dwd.util.AppLog;

import java.util.Collections;

class AddItemListener implements View.OnClickListener {
	final PredefinedItems items;
	final Dialog dialog;

	AddItemListener(PredefinedItems items, Dialog dialog) {
		this.items = items;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String name = ((EditText) dialog.findViewById(R.id.item_name)).getText().toString().trim();
		CheckBox favBox = (CheckBox) dialog.findViewById(R.id.fav_add);

		float serving;
		if (name.length() == 0) {
			items.reportEmptyName();
			return;
		}
		try {
			serving = Float.valueOf(((EditText) dialog.findViewById(R.id.item_value)).getText().toString());
		} catch (NumberFormatException e) {
			items.reportInvalidValue(name);
			return;
		}

		if (items.db.nameExists(name)) {
			items.reportNameExists(name);
		} else {
			AppLog.logDebug("Adding - " + name);

			FoodItem newItem = new FoodItem(name, serving, favBox.isChecked(), false);
			items.globalItems.add(newItem);
			// The new item was appended at the end, so this sort puts globalItems back in name
			// order.
			Collections.sort(items.globalItems, new ItemNameComparator());

			items.db.addItem(newItem);
			items.reload(true, true);
			items.removeDialog(2);
		}
	}
}
