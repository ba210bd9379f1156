/*
 * Negative-button handler for WeightEntryDialog with an empty body, so cancelling reports no
 * weight to the activity.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

class WeightCancelClickListener implements DialogInterface.OnClickListener {
	final WeightEntryDialog owner;
	WeightCancelClickListener(WeightEntryDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		;
	}
}
