/*
 * Binds a History button to onApply; NextChartListener binds the other to onCancel.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Previous button that runs History.onApply.
 */
class PreviousChartListener implements View.OnClickListener {
	final History history;

	PreviousChartListener(History history) {
		this.history = history;
	}

	@Override
    public void onClick(View v) {
        history.onApply();
    }
}
