package com.renrorix.software.diary;

import android.view.View;

/**
 * Calculator button of the edit-item dialog (4).
 */
class ReloadListener implements android.view.View.OnClickListener {
    ReloadListener(PredefinedItems items) {
        this.items = items;
    }

    final PredefinedItems items;

    /**
     * Delegates entirely to PredefinedItems.openCalculator.
     */
    public void onClick(View v) {
        items.openCalculator();
    }
}
