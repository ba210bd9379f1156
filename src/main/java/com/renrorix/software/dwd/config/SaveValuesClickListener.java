package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.renrorix.software.diary.AppSettings;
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
		// The picked color is stored in the range's id field. It is written before parsing, so it
		// stays even if parsing below throws.
		items[index].id=colorPicker.getColor();
		
		// In 12-hour mode the spinner position picks the half of the day. The shown 12 counts as
		// 0, position 1 adds 12: 3 with position 1 becomes 15, 12 PM 12 and 12 AM 0.
		if (settings.is12HourFormat())
		{
			AppLog.logInfo(minField.getText().toString() 
					+" pos "+minSpinner.getSelectedItemPosition()) ; 
			// Empty or non-numeric text makes parseInt throw NumberFormatException before low or
			// high is set.
			items[index].low= Integer.parseInt(minField.getText().toString())%12+
				minSpinner.getSelectedItemPosition()*12;
			items[index].high= Integer.parseInt(maxField.getText().toString())%12+
					maxSpinner.getSelectedItemPosition()*12;
		}
		else
		{
			items[index].low= Integer.parseInt(minField.getText().toString());
			items[index].high= Integer.parseInt(maxField.getText().toString());		
		}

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
