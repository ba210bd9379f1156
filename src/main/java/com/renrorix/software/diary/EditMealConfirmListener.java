/*
 * Confirms the edit-meal dialog for the meal it was built with: an empty name is reported, an
 * unchanged or unused name goes with the meal's id and favourite flag to editMeal and closes
 * dialog 6, and a name held by another entry is reported.
 */
package com.renrorix.software.diary;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dietwatcher.data.Meal;

class EditMealConfirmListener implements View.OnClickListener {
	final PredefinedItems items;
	final Dialog dialog;
	final FoodEntry meal;

    EditMealConfirmListener(PredefinedItems items, Dialog dialog, FoodEntry meal) {
    	this.items = items;
    	this.dialog = dialog;
    	this.meal = meal;
	}

    @Override
    public void onClick(View v) {
		String name = ((EditText)dialog.findViewById(R.id.meal_name)).getText().toString().trim();
        CheckBox favBox = (CheckBox)dialog.findViewById(R.id.fav_add);
        if (name.length() == 0) {
            items.reportEmptyName();
        } else if (name.equals(meal.getName()) || !items.db.nameExists(name)) {
        	items.editMeal(meal.getName(), name, ((Meal)meal).getId(), favBox.isChecked());
            items.removeDialog(6);
        } else {
            items.reportNameExists(name);
        }
    }
}
