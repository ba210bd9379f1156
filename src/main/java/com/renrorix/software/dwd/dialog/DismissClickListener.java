package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissClickListener implements OnClickListener
	{
	final DiaryListDialog dialog;

	DismissClickListener(DiaryListDialog dialog)
		{
		this.dialog = dialog;
		}

	@Override
	public void onClick(DialogInterface dialog, int which)
		{
		// Notifies only when an entry was deleted. listener may be null.
		if (this.dialog.notifyOnDismiss && this.dialog.listener != null)
			this.dialog.listener.onDismissed();
		this.dialog.dismiss();
		}

	}
