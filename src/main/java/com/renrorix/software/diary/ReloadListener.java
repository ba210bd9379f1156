package com.renrorix.software.diary;

import android.view.View;

/**
 * Handle refresh of predefiend items list
 */
class ReloadListener implements android.view.View.OnClickListener {
    ReloadListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    /**
     * Delegates entirely to PredefinedItems.reloadItems.
     */
    public void onClick(View v) {
        items.reloadItems();
    }
}
