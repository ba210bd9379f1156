/*
 * Copies the search box text into items.pendingName and then asks PredefinedItems to show dialog
 * 2, the add-item dialog.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Search button handler.
 */
class AddFoodItemClickListener implements android.view.View.OnClickListener {
    AddFoodItemClickListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    public void onClick(View v) {
        // The query is stored before dialog 2 is requested, so it holds the current input.
        items.pendingName = items.searchBox.getText().toString();
        items.showDialog(2);
    }
}
