/*
 * Negative button of a PredefinedItems dialog; it calls dialog.cancel and changes none of the
 * screen's fields.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

/**
 * Cancels the dialog; the items screen is not touched.
 */
class DiscardMealCancelListener implements DialogInterface.OnClickListener {
	final PredefinedItems items;

    DiscardMealCancelListener(PredefinedItems items) {
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
    }
}
