/*
 * Opens the day behind a tapped history row: the row's map keeps the date as a Long under
 * "longdate", which goes to History.showDay.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;

import java.text.ParseException;
import java.util.Map;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final History history;

	HistoryItemClickListener(History history) {
		this.history = history;
	}

	@SuppressWarnings("unchecked")
	@Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        try {
        	// The position indexes history.history directly, so that list must be in the same
        	// order as the rows shown.
        	long selectedDate = (Long)((Map<String, Object>)history.history.get(position)).get("longdate");
        	history.showDay(selectedDate);
		} catch (ParseException e) {
			// Ignore
			e.printStackTrace();
		}
    }
}
