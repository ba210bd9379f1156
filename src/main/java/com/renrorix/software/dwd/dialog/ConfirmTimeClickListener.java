/*
 * On confirm, reads the text shown on the owning dialog's time button and reports it to the
 * hosting activity through DiaryTimeListener.
 */
package com.renrorix.software.dwd.dialog;

import android.content.DialogInterface;

/**
 * Sends the time button's current text, in its 12- or 24-hour form, to the activity as the entered
 * time.
 */
class ConfirmTimeClickListener implements DialogInterface.OnClickListener {
	final MultipleDiaryItemDialog owner;
	ConfirmTimeClickListener(MultipleDiaryItemDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		String currentTime = owner.timeButton.getText().toString();
		// The cast throws ClassCastException unless the activity implements DiaryTimeListener, so
		// any activity that hosts this dialog must implement it.
		MultipleDiaryItemDialog.DiaryTimeListener listener =
				(MultipleDiaryItemDialog.DiaryTimeListener) owner.getActivity();
		listener.onTimeEntered(currentTime);
	}
}
