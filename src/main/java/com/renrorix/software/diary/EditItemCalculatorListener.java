/*
 * Routes the edit-item dialog's calculator button to the same PredefinedItems.openCalculator call
 * that AddItemCalculatorListener uses for the add-item dialog.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Calculator button of the edit-item dialog (4).
 */
class EditItemCalculatorListener implements android.view.View.OnClickListener {
    EditItemCalculatorListener(PredefinedItems items) {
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
