/*
 * Button handler for EditBankDialog with an empty onClick, so a press runs no code of its own.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final EditBankDialog owner;
	EmptyClickListener(EditBankDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

	}
}
