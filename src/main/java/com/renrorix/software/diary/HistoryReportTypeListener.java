/*
 * Forwards the report type chosen in History's export dialog to History.exportReport, the History
 * counterpart of DiaryExportListener.
 */
package com.renrorix.software.diary;

import android.content.DialogInterface;

class HistoryReportTypeListener implements DialogInterface.OnClickListener {
	final History history;

	HistoryReportTypeListener(History history) {
		this.history = history;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The chosen list index goes straight through, so the dialog item order must match what
		// exportReport expects.
		history.exportReport(which);
	}
}
