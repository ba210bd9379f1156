package com.renrorix.software.diary;

import android.view.View;

/**
 * Closes the description screen and accepts the typed text.
 */
class DescriptionConfirmListener implements View.OnClickListener {
	final GetDescriptionActivity activity;

	DescriptionConfirmListener(GetDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
		activity.returnResult(true);
    }
}
