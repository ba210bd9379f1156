package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Positive-button handler that reports true. The hosting activity must implement
 * ActivityOptionsCallback, or the cast fails.
 */
class AcceptClickListener implements OnClickListener
	{

	final ActivityOptionsFragment fragment;

	AcceptClickListener(ActivityOptionsFragment fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onClick(DialogInterface dialog, int which)
		{
		ActivityOptionsFragment.ActivityOptionsCallback act = (ActivityOptionsFragment.ActivityOptionsCallback) fragment.getActivity();
		act.onActivityOptionsResult(true);

		}

	}
