package com.renrorix.software.diary;

import android.view.View;

/**
 * Closes the description screen without accepting the input.
 */
class DescriptionDismissListener implements View.OnClickListener {
	final GetDescriptionActivity activity;

	DescriptionDismissListener(GetDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
		activity.returnResult(false);
    }
}
