/*
 * Turns a date picked in a DatePickerDialog into the cutoff passed to History.deleteOldDiaries,
 * but only while the picker is still shown.
 */
package com.renrorix.software.diary;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.renrorix.software.dwd.util.AppLog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

class DeleteOldDiariesDateListener implements DatePickerDialog.OnDateSetListener {
	final History history;

	DeleteOldDiariesDateListener(History history) {
		this.history = history;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, monthOfYear, dayOfMonth);

		try {
			if(view.isShown()) {
				// Formatting with the settings' date format and parsing back drops whatever that
				// format leaves out, so the time of day taken from the current clock does not
				// survive if the format holds only the date.
				Date dateVal = history.settings.getConstantDateFormat().parse(
					history.settings.getConstantDateFormat().format(cal.getTime()));
				history.deleteOldDiaries(dateVal.getTime());
			}
		} catch (ParseException e) {
			AppLog.logInfo("Time is not legal in delete old diaries - " + e.getMessage());
		}
	}
}
