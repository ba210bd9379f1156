/*
 * Opens the owner's time picker at the time fixed when this listener was made. The 24-hour flag
 * passed is the inverse of the owner's is12Hour.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;

import java.util.Date;

class TimeButtonClickListener implements View.OnClickListener {
	final long time;
	final MultipleDiaryItemDialog owner;

	TimeButtonClickListener(MultipleDiaryItemDialog owner, long time) {
		this.owner = owner;
		this.time = time;
	}

	@Override
	public void onClick(View view) {
		owner.showTimePicker(new Date(time), !owner.is12Hour);
	}
}
