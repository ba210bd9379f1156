/*
 * Handles the History options list: only index 0, the first item, deletes the selected day, and
 * dialog buttons report negative which values, so they do nothing here.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class HistoryDeleteConfirmListener implements DialogInterface.OnClickListener {
	final History history;

    HistoryDeleteConfirmListener(History history) {
        this.history = history;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	switch (which) {
    		case 0:
    			history.deleteSelectedDay();
    			break;
        }
    }
}
