/*
 * Opens the owning DiaryEntryDialog's time picker when its time button is clicked, starting from a
 * time fixed when the listener is made.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;

import java.util.Date;

class EntryTimeButtonClickListener implements android.view.View.OnClickListener {
	
	final DiaryEntryDialog dialog;
	
	EntryTimeButtonClickListener(DiaryEntryDialog dialog,long time) {
		this.dialog = dialog;
		this.time = time;
	}

	/**
	 * Milliseconds since the epoch, as Date(long) reads them; fixed at construction, so every
	 * click reopens the picker at this same time.
	 */
	final long time;

	@Override
	public void onClick(View v) {
		// The picker opens at the time given at creation. 24-hour mode is the inverse of is12Hour.
		dialog.showTimePicker(new Date(time), !dialog.is12Hour);
	}

}
