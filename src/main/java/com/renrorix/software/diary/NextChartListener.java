/*
 * Calls History.onCancel, while PreviousChartListener calls History.onApply; together the two map
 * History's callbacks onto buttons.
 */
package com.renrorix.software.diary;

import android.view.View;

/**
 * Button handler that forwards the click to History.onCancel.
 */
class NextChartListener implements View.OnClickListener {
	final History history;

	NextChartListener(History history) {
		this.history = history;
	}

	@Override
    public void onClick(View v) {
        history.onCancel();
    }
}
