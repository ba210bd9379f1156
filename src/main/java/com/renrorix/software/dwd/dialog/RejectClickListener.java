package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Negative-button handler. The hosting activity must implement ActivityOptionsCallback, or this
 * cast throws ClassCastException.
 */
class RejectClickListener implements OnClickListener
	{

	final ActivityOptionsFragment fragment;

	RejectClickListener(ActivityOptionsFragment fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onClick(DialogInterface dialog, int which)
		{
		ActivityOptionsFragment.ActivityOptionsCallback act = (ActivityOptionsFragment.ActivityOptionsCallback) fragment.getActivity();
		act.onActivityOptionsResult(false);

		}

	}
