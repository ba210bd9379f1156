/*
 * Listener for the cancel button of a WeeklyOptionsDialog; it keeps the fragment it was made for,
 * and its empty onClick leaves the dismiss to the dialog.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Does nothing beyond the default dismiss. Settings already written by the spinner listeners stay
 * changed.
 */
class OptionsCancelClickListener implements OnClickListener
	{

	final WeeklyOptionsDialog fragment;

	OptionsCancelClickListener(WeeklyOptionsDialog fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onClick(DialogInterface dialog, int which)
		{
		}

	}
