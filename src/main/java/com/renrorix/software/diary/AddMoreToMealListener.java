/*
 * Reopens the points list for the meal named by items.mealName, passing false as the second
 * argument of addToMeal.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Opens the points list to add more items to the meal being edited.
 */
class AddMoreToMealListener implements android.view.View.OnClickListener {
    AddMoreToMealListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    public void onClick(View v) {
        items.addToMeal(items.mealName, false);
    }
}
