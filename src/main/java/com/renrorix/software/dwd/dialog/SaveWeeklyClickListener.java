/*
 * When the weekly tab's reset button is pressed, recalculates weekly points from the settings
 * already stored, not from the unsaved inputs, and marks the fragment saved.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.renrorix.software.dwd.util.WeeklyPointsCalculator;

class SaveWeeklyClickListener implements OnClickListener
	{
	final WeeklyOptionsDialog fragment;

	SaveWeeklyClickListener(WeeklyOptionsDialog fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onClick(View v)
		{
		WeeklyPointsCalculator.recalculateWeeklyPoints(fragment.settings, fragment.tracker);

		fragment.saved = true;

		}
	}
