/*
 * Negative-button handler for MultipleDiaryItemDialog whose body is empty, so a press runs no code
 * of its own.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final MultipleDiaryItemDialog owner;
	CancelClickListener(MultipleDiaryItemDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		;
	}
}
