/*
 * Puts the no-description text into the description field, then calls the activity's returnResult
 * with false.
 */
package com.renrorix.software.diary;

import android.view.View;

class ClearDescriptionListener implements View.OnClickListener {
	final GetDescriptionActivity activity;

	ClearDescriptionListener(GetDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
		activity.descriptionInput.setText(R.string.no_desc);
		activity.returnResult(false);
    }
}
