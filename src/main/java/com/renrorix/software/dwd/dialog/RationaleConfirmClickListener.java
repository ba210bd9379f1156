/*
 * On click, casts the owner's activity to PermissionDialogFragment.OnRationaleListener and calls
 * onRationaleConfirmed. The hosting activity must implement that interface, or the cast throws
 * ClassCastException.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class RationaleConfirmClickListener implements DialogInterface.OnClickListener {
	final PermissionDialogFragment owner;
	RationaleConfirmClickListener(PermissionDialogFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((PermissionDialogFragment.OnRationaleListener) owner.getActivity()).onRationaleConfirmed();
	}
}
