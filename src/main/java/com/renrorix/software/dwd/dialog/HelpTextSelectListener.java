/*
 * Refreshes the activity help text when the consume order changes, indexing the help string array
 * by consume order plus method position. A sum outside the array is logged as critical and a fixed
 * error message is shown instead.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;

class HelpTextSelectListener implements OnItemSelectedListener
	{
	final TextView helpText;

	final WeeklyOptionsDialog fragment;

	HelpTextSelectListener(WeeklyOptionsDialog fragment, TextView helpText)
		{
		this.fragment = fragment;
		this.helpText = helpText;
		}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{

		String help = "";

		// With method 1 and consume order 1 the index is 2; the length check keeps that lookup
		// inside the array.
		if ((fragment.consumeOrderSpinner.getSelectedItemPosition() + fragment.activityMethodsSpinner.getSelectedItemPosition()) < fragment.getActivity().getResources()
				.getStringArray(R.array.activity_methods_options_help).length)
			{
			help = fragment.getActivity().getResources().getStringArray(R.array.activity_methods_options_help)[fragment.consumeOrderSpinner.getSelectedItemPosition()
					+ fragment.activityMethodsSpinner.getSelectedItemPosition()];
			helpText.setText(help);
			}
		else
			{
			// Both spinner positions go into the log so the failing sum can be reconstructed.
			AppLog.logError(LogCategory.CRITICAL_SW_BUG, "Index is bigger then availble help message , should never happen,consumeOrderSpinner.getSelectedItemPosition()"
					+ fragment.consumeOrderSpinner.getSelectedItemPosition() + " ,activityMethodsSpinner.getSelectedItemPosition() " + fragment.activityMethodsSpinner.getSelectedItemPosition());
			helpText.setText("Error:001 - Problem in displaying help - please contact support with this message");
			}
		}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}
