/*
 * Confirm button of WeightEntryDialog. It reads the owner's input field and reports the value to
 * the hosting activity, which must implement WeightEntryDialog.WeightListener.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class WeightConfirmClickListener implements DialogInterface.OnClickListener {
	final WeightEntryDialog owner;
	WeightConfirmClickListener(WeightEntryDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if (owner.input.getText() != null) {
			WeightEntryDialog.WeightListener listener = (WeightEntryDialog.WeightListener) owner.getActivity();
			String text = owner.input.getText().toString();
			try {
				// Blank input reports -1, the value the dialog itself uses for no weight. "72.5"
				// reports 72.5f, while bad text is logged and nothing is reported.
				if (text.length() > 0) {
					float value = Float.valueOf(text);
					listener.onWeightEntered(value);
				} else
					listener.onWeightEntered(-1);
			} catch (NumberFormatException e) {
				AppLog.logError(AppHelpers.LogCategory.DIARY_LIST_ERROR, "Ignoring illegal weight " + e.getMessage());
			}
		}
	}
}
