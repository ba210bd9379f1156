/*
 * When a dialog button is clicked, passes the owner fragment's current activity to
 * PermissionDialogFragment.openAppSettings.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
	final PermissionDialogFragment owner;

	OpenSettingsClickListener(PermissionDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PermissionDialogFragment.openAppSettings(owner.getActivity());
	}
}
