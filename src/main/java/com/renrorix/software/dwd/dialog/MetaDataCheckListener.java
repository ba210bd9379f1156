/*
 * Shows or hides the weekly method group and meta data views as the weekly status box toggles;
 * createWeeklyTab applies the same rule once for the initial state.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.renrorix.software.diary.R;

class MetaDataCheckListener implements OnCheckedChangeListener
	{

	final WeeklyOptionsDialog fragment;

	final View view;

	MetaDataCheckListener(WeeklyOptionsDialog fragment, View view)
		{
		this.fragment = fragment;
		this.view = view;
		}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
		if (isChecked)
			{
			view.findViewById(R.id.method_group).setVisibility(View.VISIBLE);
			view.findViewById(R.id.weekly_meta_data).setVisibility(View.VISIBLE);
			}
		else
			{
			// INVISIBLE, unlike GONE, keeps the hidden views' space so the tab layout does not
			// shift.
			view.findViewById(R.id.method_group).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.weekly_meta_data).setVisibility(View.INVISIBLE);
			}
		}
	}
