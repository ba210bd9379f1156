/*
 * Calls GetDescriptionActivity.returnResult with true. DescriptionOkListener makes the same call
 * with false, and that is the only difference between the two buttons.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Closes the description screen, returning the typed text to be added to the list.
 */
class DescriptionAddListener implements View.OnClickListener {
	final GetDescriptionActivity activity;

	DescriptionAddListener(GetDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
		activity.returnResult(true);
    }
}
