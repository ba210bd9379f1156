/*
 * Confirms the new-meal dialog: a trimmed name that is non-empty and not yet in the store goes
 * with the favourite flag to saveMeal and dialog 5 is removed; otherwise an error is reported and
 * the dialog stays open.
 */
package com.renrorix.software.diary;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

class AddMealListener implements View.OnClickListener {
	final PredefinedItems items;
	final Dialog dialog;

    AddMealListener(PredefinedItems items, Dialog dialog) {
    	this.items = items;
    	this.dialog = dialog;
	}

    @Override
    public void onClick(View v) {
		String name = ((EditText)dialog.findViewById(R.id.meal_name)).getText().toString().trim();
		CheckBox favBox = (CheckBox)dialog.findViewById(R.id.fav_add);

		if (name.length() == 0) {
			items.reportEmptyName();
		} else if (items.db.nameExists(name)) {
			items.reportNameExists(name);
		} else {
			items.saveMeal(name, favBox.isChecked());
            items.removeDialog(5);
		}
	}
}
