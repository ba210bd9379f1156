/*
 * Cancel-button listener for a DiaryEntryDialog, holding the dialog it was created for.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class EntryCancelClickListener implements android.content.DialogInterface.OnClickListener {
	
	final DiaryEntryDialog dialog;
	
	EntryCancelClickListener(DiaryEntryDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Does nothing. The dialog closes by itself after a button click.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
		
	}

}
