package com.renrorix.software.diary;

import android.view.View;

/**
 * Refresh button that runs History.onApply.
 */
class HistoryRefreshListener implements View.OnClickListener {
	final History history;

	HistoryRefreshListener(History history) {
		this.history = history;
	}

	@Override
    public void onClick(View v) {
        history.onApply();
    }
}
