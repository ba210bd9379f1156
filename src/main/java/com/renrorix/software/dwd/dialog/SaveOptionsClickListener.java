/*
 * Copies the options dialog's inputs into settings when OK is pressed, then recalculates weekly
 * points and notifies the hosting activity. Empty number fields stop the save with a warning.
 * Choosing method 1 while weekly status is off is reverted with a warning instead of completing.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers.BudgetType;
import com.renrorix.software.dwd.util.WeeklyPointsCalculator;

class SaveOptionsClickListener implements OnClickListener
	{
	final WeeklyOptionsDialog fragment;

	SaveOptionsClickListener(WeeklyOptionsDialog fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onClick(DialogInterface dialog, int which)
		{

		// Method and consume order are written before the empty-field check, so they stay stored
		// even when that check returns early.
		fragment.settings.setActivityMethod(fragment.activityMethodsSpinner.getSelectedItemPosition());

		fragment.settings.setActivityConsumeOrder(fragment.consumeOrderSpinner.getSelectedItemPosition());

		// An empty default or max accumulate is rejected because Float.valueOf would throw
		// NumberFormatException. The warning names the empty field and nothing else is saved.
		if (fragment.defaultPointsInput.getText().length() == 0 || fragment.maxAccumulateInput.getText().length() == 0)
			{

			new AlertDialog.Builder(fragment.getActivity())
					.setMessage((fragment.defaultPointsInput.getText().length() == 0 ? fragment.getActivity().getString(R.string.default_weekly_points) : fragment.maxAccumulateLabel.getText()) + " " + fragment.getActivity().getString(R.string.empty_value_warning))
					.setTitle(fragment.getActivity().getString(R.string.incorrect_input)).setPositiveButton(fragment.getActivity().getString(R.string.ok), null).show();

			return;
			}

		// Any state other than the weekly budget radio being checked is stored as POINTS_BANK.
		if (fragment.weeklyBudgetRadio.isChecked())
			fragment.settings.setWeeklyMethod(BudgetType.WEEKLY_BUDGET);
		else
			fragment.settings.setWeeklyMethod(BudgetType.POINTS_BANK);

		fragment.settings.setWeeklyStatus(fragment.statusCheckBox.isChecked());

		boolean recalculate = false;
		if (fragment.settings.getWeeklyDefault() != Float.valueOf(fragment.defaultPointsInput.getText().toString()))
			{
			fragment.settings.setWeeklyDefault(Float.valueOf(fragment.defaultPointsInput.getText().toString()));
			}

		fragment.settings.setMaxAccumulate(Float.valueOf(fragment.maxAccumulateInput.getText().toString()));
		// The rollover day is stored as the spinner index.
		fragment.settings.setWeeklyRolloverDay(fragment.rolloverDaySpinner.getSelectedItemPosition());

		// The check reads the values just stored, so unchecking status while method 1 is selected
		// lands here: the method falls back to 0, and saved, recalculation and onOptionsSaved are
		// all skipped.
		if (fragment.settings.isWeeklyStatus() == false && fragment.settings.getActivityMethod() == 1)
			{
			fragment.settings.setActivityMethod(0);
			new AlertDialog.Builder(fragment.getActivity()).setMessage(fragment.getActivity().getString(R.string.activity_weekly_off))
					.setTitle(fragment.getActivity().getString(R.string.incorrect_input)).setPositiveButton(fragment.getActivity().getString(R.string.ok), null).show();
			}
		else
			{
			if (fragment.settings.getActivityMethod() == 1)
				recalculate = true;

			fragment.saved = true;
			// Recalculation runs on the settings just saved; the hosting activity must implement
			// OptionsSavedListener, or the cast that follows throws ClassCastException.
			WeeklyPointsCalculator.recalculateWeeklyPoints(fragment.settings, fragment.tracker);
			((WeeklyOptionsDialog.OptionsSavedListener) fragment.getActivity()).onOptionsSaved();
			}
		}
	}
