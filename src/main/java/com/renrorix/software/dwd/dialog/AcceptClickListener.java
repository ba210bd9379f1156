package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Positive-button handler that reports true. The hosting activity must implement
 * DeleteImageListener, or the cast fails.
 */
class AcceptClickListener implements OnClickListener
	{

	final DeleteImageDialog fragment;

	AcceptClickListener(DeleteImageDialog fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onClick(DialogInterface dialog, int which)
		{
		DeleteImageDialog.DeleteImageListener act = (DeleteImageDialog.DeleteImageListener) fragment.getActivity();
		act.onDeleteImageAnswered(true);

		}

	}
