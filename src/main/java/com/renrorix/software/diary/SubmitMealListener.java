/*
 * Submits the meal assembled in PredefinedItems. If the registered map is empty, an error toast is
 * shown. Otherwise createMeal runs when editingMeal is null and updateMeal runs when it is not.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.Toast;

class SubmitMealListener implements android.view.View.OnClickListener {
    SubmitMealListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    public void onClick(View v) {
        if (items.registered.size() == 0) {
            Toast.makeText(items.getApplicationContext(), items.getString(R.string.empty_meal_error), Toast.LENGTH_LONG).show();
        } else {
            if (items.editingMeal == null) {
                items.createMeal();
            } else {
                items.updateMeal();
            }
        }
    }
}
