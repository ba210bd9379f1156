package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.IntRange;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;
import com.larswerkman.holocolorpicker.ColorPicker;

class SaveValuesClickListener implements View.OnClickListener {

	final AppSettings settings;
	final IntRange[] items;
	final EditText maxField;
	final EditText minField;
	final Spinner maxSpinner;
	final Spinner minSpinner;
	final int index;
	final ColorsOption parent;
	final Context context;
	final ColorPicker colorPicker;
	final AppHelpers.TimeOfDay timeOfDay;
	final ColorsOption.ColorPickerDialog dialog;
	
	@Override
	public void onClick(View v) 
	{
		int low, high;
		// In 12-hour mode the spinner position picks the half of the day. The shown 12 counts as
		// 0, position 1 adds 12: 3 with position 1 becomes 15, 12 PM 12 and 12 AM 0.
		try {
			if (settings.is12HourFormat())
			{
				AppLog.logInfo(minField.getText().toString() 
						+" pos "+minSpinner.getSelectedItemPosition()) ; 
				low= Integer.parseInt(minField.getText().toString())%12+
					minSpinner.getSelectedItemPosition()*12;
				high= Integer.parseInt(maxField.getText().toString())%12+
						maxSpinner.getSelectedItemPosition()*12;
			}
			else
			{
				low= Integer.parseInt(minField.getText().toString());
				high= Integer.parseInt(maxField.getText().toString());		
			}
		} catch (NumberFormatException e) {
			// An empty or non-numeric hour keeps the dialog open and the range unchanged.
			Toast.makeText(context, R.string.incorrect_input, Toast.LENGTH_SHORT).show();
			return;
		}
		// The picked color is stored in the range's id field, with the hours, only once both
		// hours parse.
		items[index].id=colorPicker.getColor();
		items[index].low=low;
		items[index].high=high;

		// The button is refreshed before the dialog is dismissed, so the option shows the new
		// color and hours.
		parent.updateButton(context,timeOfDay);
		dialog.dismiss();
		
	}

	SaveValuesClickListener(ColorsOption.ColorPickerDialog dialog,final ColorsOption parent,
			final IntRange[] items,final int index,final ColorPicker colorPicker,
			final AppSettings settings, final EditText minField, 
			final Spinner minSpinner, final EditText maxField, final Spinner maxSpinner,
			final Context context, final AppHelpers.TimeOfDay timeOfDay)
	{
		this.dialog=dialog;
		this.parent=parent;
		this.items=items;
		this.index=index;
		this.colorPicker=colorPicker;
		this.settings=settings;
		this.minField=minField;
		this.minSpinner=minSpinner;
		this.maxField=maxField;
		this.maxSpinner=maxSpinner;
		this.context=context;
		this.timeOfDay=timeOfDay;
	}
}
