package com.renrorix.software.diary;

import android.content.DialogInterface;

/**
 * Confirm button that resets the predefined items.
 */
class ResetItemsListener implements DialogInterface.OnClickListener {
	final PredefinedItems items;

    ResetItemsListener(PredefinedItems items) {
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
		items.openDiary();
    }
}
