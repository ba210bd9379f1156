package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class CancelClickListener4 implements android.content.DialogInterface.OnClickListener {
	
	final DiaryEntryDialog dialog;
	
	CancelClickListener4(DiaryEntryDialog dialog1) {
		this.dialog = dialog1;
	}

	/**
	 * Does nothing. The dialog closes by itself after a button click.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
		
	}

}
