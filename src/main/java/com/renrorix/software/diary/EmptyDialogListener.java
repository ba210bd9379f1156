/*
 * Dialog button handler whose click does nothing; the History reference is kept but unused.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final History history;

	EmptyDialogListener(History history) {
		this.history = history;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
