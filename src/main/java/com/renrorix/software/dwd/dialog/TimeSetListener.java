/*
 * Receives the picked hour and minute and sets them on a calendar for the current day in the
 * default zone. It then writes the owner-formatted time onto the owner's time button.
 */
package com.renrorix.software.dwd.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final MultipleDiaryItemDialog owner;

	TimeSetListener(MultipleDiaryItemDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int min) {
		// The date, seconds and milliseconds all come from the current moment; only the hour and
		// minute are replaced.
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		owner.timeButton.setText(owner.formatTime(cal.getTime()));
	}
}
