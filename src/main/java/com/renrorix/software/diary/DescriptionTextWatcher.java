/*
 * Watches the description field of GetDescriptionActivity and switches its buttons through
 * setButtonsEnabled after each edit.
 */
package com.renrorix.software.diary;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the OK and add buttons only while a description is typed.
 */
class DescriptionTextWatcher implements TextWatcher {
	final GetDescriptionActivity activity;

	DescriptionTextWatcher(GetDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text counts, so a lone space enables the buttons too; deleting the last
		// character disables them again.
		activity.setButtonsEnabled(s.length() > 0);
	}
}
