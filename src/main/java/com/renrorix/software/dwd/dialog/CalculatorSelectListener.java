/*
 * Stores the activity calculator spinner's current index straight into settings as the calculator
 * type on every selection; WeeklyOptionsDialog preselects the spinner from that same setting.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class CalculatorSelectListener implements OnItemSelectedListener
	{

	final WeeklyOptionsDialog fragment;

	CalculatorSelectListener(WeeklyOptionsDialog fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
		// Reads the position from the fragment's spinner rather than the callback arguments;
		// INVALID_POSITION leaves the setting untouched.
		int position = fragment.activityCalculatorSpinner.getSelectedItemPosition();
		if (position != AdapterView.INVALID_POSITION)
			{
			fragment.settings.setActivityCalculatorType(position);

			}
		}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
		{
		}

	}
