/*
 * Switches the weekly tab to weekly-budget wording when that radio becomes checked: weekly
 * explanation, reset label and default-points label, with the max accumulate fields removed using
 * GONE. Unchecking is ignored; PointsBankCheckListener restores the bank layout.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.renrorix.software.diary.R;

class WeeklyBudgetCheckListener implements OnCheckedChangeListener
	{

	final WeeklyOptionsDialog fragment;

	WeeklyBudgetCheckListener(WeeklyOptionsDialog fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
		if (isChecked == true)
			{
			fragment.explainText.setText(R.string.explain_weekly);
			fragment.maxAccumulateInput.setVisibility(View.GONE);
			fragment.maxAccumulateLabel.setVisibility(View.GONE);
			fragment.defaultWeeklyLabel.setText(R.string.default_weekly_points);
			fragment.resetButton.setText(R.string.reset_weekly_count);
			}
		}
	}
