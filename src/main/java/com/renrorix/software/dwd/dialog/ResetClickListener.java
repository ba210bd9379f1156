/*
 * Zeroes the stored activity value and clears the tracker's activity log immediately on press,
 * independent of the dialog's OK button.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class ResetClickListener implements OnClickListener
	{

	final WeeklyOptionsDialog fragment;

	ResetClickListener(WeeklyOptionsDialog fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onClick(View arg0)
		{
		fragment.settings.setActivityValue(0);
		fragment.tracker.clearActivityLog();
		}

	}
