package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

/**
 * Sends the time button's current text, in its 12- or 24-hour form, to the activity as the entered
 * name.
 */
class ConfirmNameClickListener implements DialogInterface.OnClickListener {
	final MultipleDiaryItemDialog owner;
	ConfirmNameClickListener(MultipleDiaryItemDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		String currentName = owner.timeButton.getText().toString();
		MultipleDiaryItemDialog.DiaryNameListener listener =
				(MultipleDiaryItemDialog.DiaryNameListener) owner.getActivity();
		listener.onNameEntered(currentName);
	}
}
