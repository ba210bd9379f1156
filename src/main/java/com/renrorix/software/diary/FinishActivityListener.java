/*
 * Dialog button handler that finishes the PredefinedItems activity without setting any result,
 * unlike CancelResultListener.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
	final PredefinedItems items;

    FinishActivityListener(PredefinedItems items) {
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    	items.finish();
    }
}
