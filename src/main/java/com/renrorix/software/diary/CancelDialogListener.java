/*
 * Dialog button handler that only cancels the dialog it belongs to; the stored activity is not
 * used.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final Fatsu activity;

	CancelDialogListener(Fatsu activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
