/*
 * Receives the time chosen in the picker and writes it, formatted, onto DiaryEntryDialog's time
 * button.
 */
package com.renrorix.software.dwd.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

class TimePickedListener implements TimePickerDialog.OnTimeSetListener {
	
	final DiaryEntryDialog dialog;
	
	TimePickedListener(DiaryEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onTimeSet(TimePicker picker, int hour, int minute) {
		// The calendar starts at the current moment and only hour and minute are replaced. Only
		// the formatted text is kept, so the date and seconds are lost.
		GregorianCalendar gc = new GregorianCalendar();
		gc.set(Calendar.HOUR_OF_DAY, hour);
		gc.set(Calendar.MINUTE, minute);
		dialog.timeButton.setText(dialog.formatTime(gc.getTime()));
	}
}
