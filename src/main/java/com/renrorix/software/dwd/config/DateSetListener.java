/*
 * Writes the date chosen in a date picker into a text field. The text uses the owner's display
 * date format, so WeightSaveListener can parse it back with that same format.
 */
package com.renrorix.software.dwd.config;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final WeightOption owner;
    final EditText date;

    DateSetListener(WeightOption owner, EditText date) {
        this.owner = owner;
        this.date = date;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The calendar starts from now, but set() replaces the year, month and day with the picked
        // values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        String formattedDate = owner.settings.getSimpleDateFormat().format(calendar.getTime());
        date.setText(formattedDate);
    }
}
