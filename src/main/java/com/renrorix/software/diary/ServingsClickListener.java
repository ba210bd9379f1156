/*
 * Opens the servings dialog for one row's FoodEntry. It records the entry as
 * PredefinedItems.servingsItem and then shows dialog 3, both through the adapter's context cast to
 * PredefinedItems.
 */
package com.renrorix.software.diary;

import android.view.View;

import com.renrorix.software.dietwatcher.data.FoodEntry;

/**
 * Click handler for edit button in list item, ensures servingsItem property is set
 */
class ServingsClickListener implements android.view.View.OnClickListener {
    /**
     * Each row gets its own instance, bound to that row's entry.
     */
    ServingsClickListener(PredefinedItems.ItemAdapter owner, FoodEntry item) {
        this.owner = owner;
        this.item = item;
    }

    final PredefinedItems.ItemAdapter owner;
    final FoodEntry item;

    public void onClick(View v) {
        // Must be set before dialog 3 opens; ServingsSaveListener writes the new serving size to
        // servingsItem.
        ((PredefinedItems) owner.getContext()).servingsItem = item;
        ((PredefinedItems) owner.getContext()).showDialog(3);
    }
}
