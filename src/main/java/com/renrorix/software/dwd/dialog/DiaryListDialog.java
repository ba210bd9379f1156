/*
 * Shows the diary entries read from a DatabaseManager as a list inside an alert dialog. configure
 * must be called before the dialog is created, because buildListView reads the settings and
 * database that configure stores. Each record becomes a row map holding its time, note, amount and
 * id. A long press goes to ItemLongClickListener, and the action builder kept in a field holds a
 * DeleteEntryClickListener over the same row list. The DismissListener is told about a cancel or a
 * dismiss only when notifyOnDismiss is set.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryListDialog extends DialogFragment {
	/**
	 * Gates the DismissListener call in both onCancel and onDismiss, and starts false.
	 */
	boolean notifyOnDismiss = false;
	public interface DismissListener {
		void onDismissed();
	}

	DismissListener listener;
	public void configure(AppSettings settings, DatabaseManager log, DismissListener listener) {
		this.settings = settings;
		this.log = log;
		this.listener = listener;
	}

	SimpleAdapter adapter;
	DatabaseManager log;
	AlertDialog.Builder builder;
	AppSettings settings;
	int selectedPosition;

	public View buildListView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<Map<String, Object>> items = new ArrayList<>();

		ListView lvBasicListView = new ListView(getActivity());
		ArrayList<DiaryItemRecord> diaryItems = log.getActivities();

		for (DiaryItemRecord record : diaryItems) {
			Map<String, Object> row = new HashMap<>();
			String timeStr = record.getTime();
			// A 12-hour setting swaps in the record's 12-hour time string. The date prefix comes
			// from the settings' date format either way.
			if (settings.is12HourFormat())
				timeStr = record.getTime12h();
			row.put("time", settings.getSimpleDateFormat().format(new Date(record.getTimeMillis())) + " " + timeStr);
			row.put("name", record.getNote());
			row.put("value", record .getAmount());
			row.put("id", record.getId());
			items.add(row);
		}
		// trailing empty row
		Map<String, Object> extra = new HashMap<>();
		// The extra row is blank in every column, so the list always ends with one empty line
		// after the records.
		extra.put("time", "");
		extra.put("name", "");
		extra.put("value", "");
		extra.put("id", "");
		items.add(extra);

		// Only time, name and value are bound to views. The id stays in each map for the listeners
		// that receive items.
		adapter = new SimpleAdapter(getActivity(), items,
				R.layout.activity_list_item, new String[] { "time",
				"name", "value" }, new int[] {R.id.diary_time, R.id.diary_item,
				R.id.diary_value });
		lvBasicListView.setAdapter(adapter);
		final CharSequence[] actions = {
				getActivity().getString(R.string.remove_diary_item),
				getActivity().getString(R.string.cancel) };

		builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getString(R.string.diary_action));
		// DeleteEntryClickListener gets the same items list the adapter shows, so adapter
		// positions match list indices.
		builder.setItems(actions, new DeleteEntryClickListener(this, items));

		lvBasicListView.setOnItemLongClickListener(new ItemLongClickListener(this));
		return lvBasicListView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The list view is built here, so configure must have run before the framework creates
		// this dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.activity_log)
				.setView(buildListView(getActivity().getLayoutInflater(), null, savedInstanceState))
				.setPositiveButton(getString(R.string.ok), new DismissClickListener(this))
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The callback fires only when notifyOnDismiss is set and configure supplied a listener.
		if (notifyOnDismiss && listener != null) listener.onDismissed();
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (notifyOnDismiss && listener != null) listener.onDismissed();
		dismiss();
	}
}
