/*
 * Passes a date chosen in a DatePickerDialog to History.addHistoryDate; monthOfYear is zero-based
 * as in Calendar, so January arrives as 0.
 */
package com.renrorix.software.diary;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class HistoryDatePickedListener implements DatePickerDialog.OnDateSetListener {
	final History history;

	HistoryDatePickedListener(History history) {
		this.history = history;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		history.addHistoryDate(year, monthOfYear, dayOfMonth);
	}
}
