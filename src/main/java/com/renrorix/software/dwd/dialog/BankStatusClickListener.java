/*
 * Handles the confirm button of an EditBankDialog. It parses the owner's text field as a float and
 * passes it, with the owner's manualOverride flag, to the hosting activity cast to
 * OnBankChangedListener. It then always dismisses the dialog.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class BankStatusClickListener implements DialogInterface.OnClickListener {
	final EditBankDialog owner;
	BankStatusClickListener(EditBankDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if (owner.bankEditText.getText() != null) {
			EditBankDialog.OnBankChangedListener listener = (EditBankDialog.OnBankChangedListener) owner.getActivity();
			String text = owner.bankEditText.getText().toString();
			try {
				// Empty text reports nothing, and "1.5" reports 1.5f. Unparsable text is logged
				// and skipped, and the dismiss below still runs.
				if (text.length() > 0) {
					float value = Float.valueOf(text);
					listener.onBankChanged(owner.manualOverride, value);
				}
			} catch (NumberFormatException e) {
				AppLog.logError(AppHelpers.LogCategory.DIARY_LIST_ERROR, "Ignoring illegal bank status " + e.getMessage());
			}
		}
		owner.dismiss();
	}
}
