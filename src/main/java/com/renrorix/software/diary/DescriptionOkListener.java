/*
 * Calls GetDescriptionActivity.returnResult with false. DescriptionAddListener passes true, and
 * DescriptionTextWatcher keeps both buttons disabled while the text is empty.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Closes the description screen, returning the typed text without adding it to the list.
 */
class DescriptionOkListener implements View.OnClickListener {
	final GetDescriptionActivity activity;

	DescriptionOkListener(GetDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
		activity.returnResult(false);
    }
}
