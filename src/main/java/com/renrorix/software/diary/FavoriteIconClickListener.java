/*
 * Toggles the favourite state of one row's FoodEntry by casting the adapter's context to
 * PredefinedItems and calling toggleFavorite.
 */
package com.renrorix.software.diary;

import android.view.View;

import com.renrorix.software.dietwatcher.data.FoodEntry;

/**
 * Click handler for the favourite icon of an entry in list views.
 */
class FavoriteIconClickListener implements android.view.View.OnClickListener {
    /**
     * Bound to one row's entry, so each row needs its own instance.
     */
    FavoriteIconClickListener(PredefinedItems.ItemAdapter owner, FoodEntry item) {
        this.owner = owner;
        this.item = item;
    }

    final PredefinedItems.ItemAdapter owner;
    final FoodEntry item;

    /**
     * The cast fails unless the adapter was built with the PredefinedItems activity as its
     * context.
     */
    public void onClick(View v) {
        ((PredefinedItems) owner.getContext()).toggleFavorite(item);
    }
}
