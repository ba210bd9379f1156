/*
 * Maps the precision spinner index to a rounding level and stores it in settings: index 0 is FULL
 * and index 1 is HALF, the inverse of the mapping createActivityTab uses to preselect the spinner.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.renrorix.software.dwd.util.AppHelpers.RoundingPrecision;

class PrecisionSelectListener implements OnItemSelectedListener
	{

	final WeeklyOptionsDialog fragment;

	PrecisionSelectListener(WeeklyOptionsDialog fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
		int position = fragment.precisionSpinner.getSelectedItemPosition();
		if (position != AdapterView.INVALID_POSITION)
			{
			if (position == 0)
				{
				fragment.settings.setActivityPrecisionLevel(RoundingPrecision.FULL);
				}
			else if (position == 1)
				{
				fragment.settings.setActivityPrecisionLevel(RoundingPrecision.HALF);
				}


			}
		}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
		{
		}

	}
