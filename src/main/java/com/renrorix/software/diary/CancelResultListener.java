/*
 * Dialog button handler that sets the PredefinedItems activity's result to RESULT_CANCELED and
 * then finishes it, so the caller sees a cancel.
 */
package com.renrorix.software.diary;

import android.app.Activity;
import android.content.DialogInterface;

class CancelResultListener implements DialogInterface.OnClickListener {
	final PredefinedItems items;

    CancelResultListener(PredefinedItems items) {
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    	items.setResult(Activity.RESULT_CANCELED);
    	items.finish();
    }
}
