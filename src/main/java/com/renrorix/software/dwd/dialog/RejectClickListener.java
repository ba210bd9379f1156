package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Negative-button handler. The hosting activity must implement DeleteImageListener, or this
 * cast throws ClassCastException.
 */
class RejectClickListener implements OnClickListener
	{

	final DeleteImageDialog fragment;

	RejectClickListener(DeleteImageDialog fragment)
		{
		this.fragment = fragment;
		}

	@Override
	public void onClick(DialogInterface dialog, int which)
		{
		DeleteImageDialog.DeleteImageListener act = (DeleteImageDialog.DeleteImageListener) fragment.getActivity();
		act.onDeleteImageAnswered(false);

		}

	}
