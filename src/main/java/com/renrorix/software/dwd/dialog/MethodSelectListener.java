/*
 * Updates the help text and the consume order spinner's visibility whenever the activity method
 * changes. Method 1 reveals the consume order spinner and uses help entry 1 plus consume order;
 * any other method hides it and shows help entry 0.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import com.renrorix.software.diary.R;

class MethodSelectListener implements OnItemSelectedListener
	{
	final TextView helpText;

	final WeeklyOptionsDialog fragment;

	MethodSelectListener(WeeklyOptionsDialog fragment, TextView helpText)
		{
		this.fragment = fragment;
		this.helpText = helpText;
		}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{

		int pos = fragment.activityMethodsSpinner.getSelectedItemPosition();

		if (pos != AdapterView.INVALID_POSITION)
			{
			helpText.setText(fragment.getActivity().getResources().getStringArray(R.array.activity_methods_options_help)[pos]);
			}
		if (pos == 1)
			{
			fragment.consumeOrderSpinner.setVisibility(View.VISIBLE);
			String help = "";
			int consumeOrder = fragment.consumeOrderSpinner.getSelectedItemPosition();
			// Consume order 2 gives help index 3, the same index createActivityTab computes from
			// the stored settings.
			help = fragment.getActivity().getResources().getStringArray(R.array.activity_methods_options_help)[pos + consumeOrder];
			helpText.setText(help);
			}
		else
			{
			helpText.setText(fragment.getActivity().getResources().getStringArray(R.array.activity_methods_options_help)[0]);
			// GONE takes the spinner out of the layout rather than leaving a gap.
			fragment.consumeOrderSpinner.setVisibility(View.GONE);
			}

		}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
		{
		}

	}
