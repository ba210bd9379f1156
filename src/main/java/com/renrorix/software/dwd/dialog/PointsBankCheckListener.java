/*
 * Switches the weekly tab to points-bank wording when that radio becomes checked: bank
 * explanation, recalculate label, starting-balance label, and visible max accumulate fields.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.renrorix.software.diary.R;

class PointsBankCheckListener implements OnCheckedChangeListener
	{

	final WeeklyOptionsDialog fragment;

	PointsBankCheckListener(WeeklyOptionsDialog fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
		// Unchecking does nothing here; WeeklyBudgetCheckListener restores the weekly-budget
		// wording when its own radio becomes checked.
		if (isChecked == true)
			{
			fragment.explainText.setText(R.string.explain_bank);
			fragment.resetButton.setText(R.string.recalculate_bank_balance);
			fragment.maxAccumulateInput.setVisibility(View.VISIBLE);
			fragment.maxAccumulateLabel.setVisibility(View.VISIBLE);
			fragment.defaultWeeklyLabel.setText(R.string.bank_starting_balance);
			}

		}
	}
