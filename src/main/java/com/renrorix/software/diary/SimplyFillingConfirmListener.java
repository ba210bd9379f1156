/*
 * Dialog button handler whose answer is fixed when the dialog is built, so several buttons can
 * report different choices for the same record.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

import com.renrorix.software.dietwatcher.data.DataRecord;

/**
 * Sends the item and the flag fixed at construction to the activity. The index of the button
 * pressed is ignored.
 */
class SimplyFillingConfirmListener implements DialogInterface.OnClickListener {
	final Fatsu activity;
	final DataRecord item;
	/**
	 * The choice this instance reports; the which argument is not used to decide it.
	 */
	final boolean confirmed;

	SimplyFillingConfirmListener(Fatsu activity, DataRecord item, boolean confirmed) {
		this.activity = activity;
		this.item = item;
		this.confirmed = confirmed;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setSimplyFilling(item, confirmed);
	}
}
