/*
 * Shows the stored day records as a list, optionally above a two-page chart area (points, then
 * weight), and lets the user add a day, delete one day or delete a range of older days. onCreate
 * reads settings, sets up the chart controls and the options dialog, and then calls loadHistory.
 * loadHistory refills the shared history list of row maps that the adapter displays and rebuilds
 * the charts. Every action that changes the store then reloads or edits history and calls
 * notifyDataSetChanged on the adapter. chartPage records which chart is visible; onPause saves it
 * to settings and setupCharts reads it back.
 */
package com.renrorix.software.diary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dwd.config.AnimationFactory;
import com.renrorix.software.dwd.config.GestureFlipper;
import com.renrorix.software.dwd.config.OptionCallback;
import com.renrorix.software.dwd.config.SwipeListener;
import com.renrorix.software.dwd.chart.PointsChart;
import com.renrorix.software.dwd.chart.WeightChart;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.ReportExporter;
import com.renrorix.software.dwd.util.Timer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;

public class History extends ListActivity implements ViewSwitcher.ViewFactory, OptionCallback {

	/**
	 * Built over history in onCreate; every path here that changes history afterwards calls
	 * notifyDataSetChanged on it.
	 */
	SimpleAdapter listAdapter;
	AlertDialog.Builder optionsDialog;
	private AlertDialog.Builder exportDialog;
	DatabaseManager store;
	private SimpleDateFormat dateFormat;
	/**
	 * One map per day with the keys date, points, weight, longdate, type and ic_weight, in the
	 * order getDayRecordsDesc returns; loadHistory clears and refills it.
	 */
	final List history = new ArrayList();
	/**
	 * Index into history that deleteSelectedDay reads to find the row to delete.
	 */
	int selectedPosition;
	/**
	 * 0 means the points chart and 1 the weight chart; onApply and onCancel only move it within
	 * 0..1.
	 */
	private int chartPage = 0;
	/**
	 * Read from settings in onCreate; when false, setupCharts returns early and chartSwitcher is
	 * never created.
	 */
	private boolean chartsEnabled = false;
	private final int initialChartPage = 0;
	AppSettings settings;
	GestureFlipper chartSwitcher;
	TextSwitcher chartTitle;
	ImageButton prevButton, nextButton;
	GestureDetector gestureDetector;
	/**
	 * Guards addHistoryDate, which does nothing while this is true; it is set after a successful
	 * add and reset whenever the add or delete picker is opened.
	 */
	private boolean addingDate = false;

	public History() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void showDuplicateDateWarning(String date) {
		Toast
				.makeText(
						getApplicationContext(),
						getString(R.string.already_in_date_warning1) + " "
								+ date + " "
								+ getString(R.string.already_in_date_warning2),
						Toast.LENGTH_LONG).show();
		AppLog.logError(LogCategory.HISTORY_ERROR,
				"Attempt to add same date to weekly diary " + date);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Timer t = new Timer();
		t.start("onCreate History");
		// The theme is set before super.onCreate so that it applies to the views inflated
		// afterwards.
		setTheme(AppSettings.getDefaultTheme(this));
		super.onCreate(savedInstanceState);
		this.store = ((WwdApplication) getApplication()).getFoodDatabase();
		settings = new AppSettings(getApplicationContext());
		AppHelpers.applyUserLocale(this, settings);
		// Display format used for each row's date text; addHistoryDate parses those texts back
		// with it.
		dateFormat = settings.getSimpleDateFormat();
		setContentView(R.layout.history);
		getActionBar().setTitle(getString(R.string.weekly_diary));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		chartsEnabled = settings.isCharts();
		if (chartsEnabled) {
			int orientation = getResources().getConfiguration().orientation;
			// In landscape with hide-tables set, the table area is removed so the charts fill the
			// screen; an orientation other than portrait or landscape is only logged.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE
					&& settings.isHideTables()) {
				findViewById(R.id.table_place).setVisibility(View.GONE);
			} else if (orientation != Configuration.ORIENTATION_PORTRAIT
					&& orientation != Configuration.ORIENTATION_LANDSCAPE) {
				AppLog
						.logError(LogCategory.HISTORY_ERROR,
								"Orientation " + orientation
										+ " is not handled in device - charts display may be incorrect");
			}
		} else {
			// With charts off, the whole chart area is hidden and nothing else chart-related is
			// built.
			findViewById(R.id.charts).setVisibility(View.GONE);
		}
		prevButton = (ImageButton) findViewById(R.id.prev);
		nextButton = (ImageButton) findViewById(R.id.next);
		prevButton.setOnClickListener(new PreviousChartListener(this));
		nextButton.setOnClickListener(new NextChartListener(this));
		CharSequence[] items = { getString(R.string.remove_diary_item),
				getString(R.string.cancel) };
		optionsDialog = new AlertDialog.Builder(this);
		optionsDialog.setTitle(getString(R.string.history_options_title));
		// The items are remove and cancel; HistoryDeleteConfirmListener handles the choice.
		optionsDialog.setItems(items, new HistoryDeleteConfirmListener(this));
		chartTitle = (TextSwitcher) findViewById(R.id.charttitle);
		// The switcher takes its title TextViews from makeView.
		chartTitle.setFactory(this);
		// Must exist before loadHistory, because setupCharts passes it to the GestureFlipper it
		// creates.
		gestureDetector = new GestureDetector(new SwipeListener(this));

		// Runs only after the buttons and chartTitle are assigned, since setupCharts calls
		// updateChartTitle, which uses them.
		loadHistory();

		// The count date is converted from the constant format to the display format; on a parse
		// failure it stays null and is passed to the adapter as null.
		String dateOnly = null;
		try {
			dateOnly = settings.getSimpleDateFormat().format(
					settings.getConstantDateFormat().parse(
							settings.getCountDate()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		listAdapter = new DiaryPointsAdapter(this, history,
				R.layout.diary_history_item, new String[] { "date", "points",
						"weight" }, new int[] { R.id.diary_date,
						R.id.diary_points, R.id.diary_weight }, settings
						.isDisableEmoticons(), dateOnly);
		((DiaryPointsAdapter) listAdapter).setHighlighted(settings.isLight());
		setListAdapter(listAdapter);
		getListView().setOnItemClickListener(new HistoryItemClickListener(this));
		getListView().setLongClickable(true);
		getListView().setOnItemLongClickListener(
				new HistoryItemLongClickListener(this));

		AppLog.logDebug(t.stop("onCreate History"));
	}

	@Override
	protected void onPause() {
		// Saved here so that the next setupCharts call reopens the same chart.
		settings.setVisibleChart(chartPage);
		super.onPause();
	}

	/**
	 * Read history data from DB and refresh
	 */
	private void loadHistory() {
		Timer t = new Timer();
		t.start("fillHistoryData");
		ArrayList dayEntries = store.getDayRecordsDesc();
		// When the flag is on, only the first seven records are checked: 10 records give 7, 3
		// records give 3.
		if (AppHelpers.enabledFlag) {
			int lessenCount = dayEntries.size() > 7 ? 7 : dayEntries.size();
			for (Iterator iterator = dayEntries.subList(0, lessenCount)
					.iterator(); iterator.hasNext();) {
				verifyEntryPoints((DataRecord) iterator.next());
			}
		}
		// Cleared first so that repeated loads do not duplicate rows.
		history.clear();
		Iterator dayIterator = dayEntries.iterator();
		while (dayIterator.hasNext()) {
			DataRecord rec = (DataRecord) dayIterator.next();
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("date", dateFormat.format(rec.getDate()));
			row.put("points", rec.getAmount());
			// A negative weight means no weight was recorded; the empty string marks that,
			// and the icon pass below skips it.
			if (rec.getWeight() < 0) {
				row.put("weight", "");
			} else {
				row.put("weight", rec.getWeight());
			}
			// Raw milliseconds; deleteSelectedDay compares this value with the count date and uses
			// it to delete.
			row.put("longdate", rec.getTimeMillis());
			row.put("type", rec.getKind());
			history.add(row);
		}
		// Walk from the oldest entry and mark each weight as up or down compared to the previous one
		try {
			// -1 means no earlier weight has been seen yet: the first weight met only seeds
			// prevValue and gets no icon. Read oldest first, weights 80, 81, 79 give no icon, sad
			// and happy, and an equal weight also counts as happy.
			float prevValue = -1;
			for (int i = history.size() - 1; i >= 0; i--) {
				((Map) history.get(i)).put("ic_weight", null);
				if (((Map) history.get(i)).get("weight").toString().length() > 0) {
					if (prevValue < 0) {
						prevValue = Float
								.valueOf(((Map) history.get(i)).get("weight")
										.toString());
					} else {
						float weight = (Float.valueOf(((Map) history.get(i))
								.get("weight").toString()));
						if (weight > prevValue) {
							((Map) history.get(i)).put("ic_weight",
									R.drawable.ic_weight_sad);
						} else if (weight <= prevValue) {
							((Map) history.get(i)).put("ic_weight",
									R.drawable.ic_weight_happy);
						}
						prevValue = weight;
					}
				}
			}
		} catch (NumberFormatException e) {
			AppLog.logError(LogCategory.HISTORY_PARSE,
					"Failed to setup weight icons " + e.getMessage());
		}
		// Rebuilt on every load so that the charts match the refreshed data.
		setupCharts();
		AppLog.logDebug(t.stop("fillHistoryData"));
	}

	/**
	 * Fixes the day's remaining points when they disagree with the sum of its diary entries.
	 */
	public void verifyEntryPoints(DataRecord rec) {

		// The date is passed in the constant format, the same form addHistoryDate uses for its
		// store queries.
		float diaryTotal = store.getDiaryTotalPoints(settings
				.getConstantDateFormat().format(rec.getDate()));
		// This branch runs only when the store returned a diary total and the day has a positive
		// dpa; the record is written back only on a mismatch.
		if (diaryTotal != AppHelpers.unsetMarker
				&& rec.getDpa() > 0) {
			// The points the changes imply were consumed: dpa 30 with amount 12 gives 18.
			// If the diary entries sum to 20, the amount is rewritten to 30 - 20 = 10.
			float recountedForDateChange = rec.getDpa()
					- rec.getAmount();
			// The recount is passed through roundToCents before the comparison, while diaryTotal
			// is compared as returned.
			if (diaryTotal != AppHelpers
					.roundToCents(recountedForDateChange)) {
				AppLog.logError(LogCategory.DIARY_LIST_ERROR,
						"Integrity error:points miss match, counted from diary entries:"
								+ diaryTotal
								+ ",while count from changes is:"
								+ recountedForDateChange);
				rec.setAmount(rec.getDpa() - diaryTotal);
				store.updateDayRecord(rec);
			}

		} else {
			// With no diary total, a day whose amount is below its dpa is reset to the
			// dpa.
			if (rec.getDpa() > 0
					&& rec.getAmount() < rec.getDpa()) {
				rec.setAmount(rec.getDpa());
				store.updateDayRecord(rec);
			}
		}

	}

	private void setupCharts() {
		// Read even when charts are off, so onPause writes back the same value.
		chartPage = settings.getVisibleChart();
		if (!chartsEnabled)
			return;
		// The store is queried again; with no records the chart area is hidden and a toast
		// explains why.
		if (store.getDayRecordsDesc().size() == 0) {
			findViewById(R.id.charts).setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.empty_charts),
					Toast.LENGTH_LONG).show();
		} else {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The flipper is created and attached once; later loads empty it and add fresh charts.
			if (chartSwitcher == null) {
				chartSwitcher = new GestureFlipper(this, gestureDetector);
				((LinearLayout) findViewById(R.id.charts_place))
						.addView(chartSwitcher, lp);
			} else {
				chartSwitcher.removeAllViews();
			}
			GraphicalView pointsChart = new PointsChart(store,
					settings.isUsSdf()).getChartView(this);
			GraphicalView weightChart = new WeightChart(store, settings,
					getString(R.string.weight_target)).getChartView(this);
			// Index 0 holds the points chart and index 1 the weight chart, matching the chartPage
			// values.
			chartSwitcher.addView(pointsChart, 0, lp);
			chartSwitcher.addView(weightChart, 1, lp);
			// A single showNext moves from the points chart to the saved weight chart.
			if (chartPage == 1) {
				chartSwitcher.showNext();
			}
			chartSwitcher.setId(10);
			updateChartTitle(chartPage);
		}
	}

	private void updateChartTitle(int visibleChart) {
		Animation inA = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		Animation outA = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
		Animation inB = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		Animation outB = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_left);
		// Page 0 slides in from the left and hides prev; page 1 slides in from the right and hides
		// next; any other value changes nothing.
		switch (visibleChart) {
		case 0:
			chartTitle.setInAnimation(inA);
			chartTitle.setOutAnimation(outA);
			chartTitle.setText(getString(R.string.pchart));
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			break;
		case 1:
			chartTitle.setInAnimation(inB);
			chartTitle.setOutAnimation(outB);
			chartTitle.setText(getString(R.string.wchart));
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

	}

	void showDay(long date) throws ParseException {
		Intent intent = new Intent(getApplicationContext(),
				DiaryListActivity.class);
		intent.putExtra("DIARY_DATE_LONG", date);
		// Request code 0 is the one onActivityResult reloads for, unless the result is
		// RESULT_CANCELED.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 0:
			if (resultCode != RESULT_CANCELED) {
				AppLog.logDebug("Update history successful");
				loadHistory();
				listAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared before inflating, so repeated calls do not duplicate the items.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.diary_menu, menu);
		return true;
	}

	private void showAddDatePicker() {
		// The picker opens on today's date.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		addingDate = false;
		DatePickerDialog.OnDateSetListener setDate = new HistoryDatePickedListener(
				this);
		DatePickerDialog datePicker = new DatePickerDialog(this, setDate, year,
				month, day);
		datePicker.show();
	}

	final void addHistoryDate(int year, int monthOfYear, int dayOfMonth) {
		if (addingDate == false) {
			Calendar cal = Calendar.getInstance();
			// Today's date is refused with a toast, and no record is added.
			if (cal.get(Calendar.YEAR) == year
					&& cal.get(Calendar.MONTH) == monthOfYear
					&& cal.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.current_day_error),
						Toast.LENGTH_LONG).show();
			} else {
				cal.set(year, monthOfYear, dayOfMonth);
				// Duplicate check: each row's display date is parsed back with dateFormat, and the
				// constant-format text is compared with the picked day's. A match, or any row that
				// fails to parse, ends the add.
				for (Iterator iterator = history.iterator(); iterator.hasNext();) {
					Map<String, Object> rec = (Map) iterator.next();
					try {
						String date = settings.getConstantDateFormat().format(
								dateFormat.parse(rec.get("date").toString()));
						String curDay = settings.getConstantDateFormat()
								.format(cal.getTime());
						if (date.equals(curDay)) {
							showDuplicateDateWarning(date);
							return;
						}
					} catch (ParseException e) {
						AppLog.logError(LogCategory.HISTORY_PARSE,
								"Setting date failure: " + e.getMessage());
						return;
					}
				}
				// Formatting the picked day to constant-format text and parsing it back gives the
				// record only what that format keeps.
				DataRecord rec = new DataRecord();
				String fixedDateString = settings.getConstantDateFormat()
						.format(cal.getTime());
				try {
					rec.setDate(settings.getConstantDateFormat().parse(
							fixedDateString));
				} catch (ParseException e) {
					AppLog.logError(LogCategory.PARSE_ERROR,
							"Failed to parse history date to add "
									+ e.getMessage());
				}
				ArrayList diary = store.getDiaryForDay(settings
						.getConstantDateFormat().format(cal.getTime()));
				if (diary.size() > 0) {
					float pts = 0f;
					for (Iterator iterator = diary.iterator(); iterator
							.hasNext();) {
						DiaryItemRecord dir = (DiaryItemRecord) iterator.next();
						pts += dir.getAmount();
					}
					// Existing entries are already counted: default 26 with entries of 5 and 3
					// gives amount 18 and dpa 26.
					rec.setAmount(settings.getDefaultPoints() - pts);
					rec.setDpa(settings.getDefaultPoints());
					AppLog.logInfo("Adding date which already have "
							+ diary.size() + " diary records and pts:" + pts);
				} else {
					rec.setAmount(settings.getDefaultPoints());
					rec.setDpa(settings.getDefaultPoints());
				}
				// After storing, history is rebuilt and addingDate is set, so that later calls do
				// nothing until a picker resets it.
				store.addDayRecord(rec);
				loadHistory();
				listAdapter.notifyDataSetChanged();
				addingDate = true;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button simply closes the activity.
			this.finish();
			break;
		case R.id.export:
			CharSequence[] items = { getString(R.string.html_report),
					getString(R.string.plain_txt_report) };
			exportDialog = new AlertDialog.Builder(this);
			exportDialog.setTitle(getString(R.string.report_type));
			exportDialog.setItems(items, new HistoryReportTypeListener(this));
			exportDialog.show();
			break;
		case R.id.add_history_item:
			addingDate = false;
			showAddDatePicker();
			break;
		case R.id.delete_diary_data:
			addingDate = false;
			showDeleteDatePicker();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void showDeleteDatePicker() {
		DatePickerDialog.OnDateSetListener listener = new DeleteOldDiariesDateListener(
				this);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		DatePickerDialog datePicker = new DatePickerDialog(this, listener, year, month, day);
		datePicker.show();

	}

	void deleteOldDiaries(long date) {
		Date d = new Date(date);
		// If nothing is found, the user gets a toast and only a log entry is written. Otherwise
		// the dialog shows the display date and the record count, and the yes button receives the
		// found records and the date.
		ArrayList records = store.getDayRecordsFrom(date, true);
		if (records.size() > 0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(getString(R.string.warn_delete_1) + " "
					+ settings.getSimpleDateFormat().format(d) + " "
					+ getString(R.string.warn_delete_2) + " (" + records.size()
					+ ").\n" + getString(R.string.are_you_sure));
			dialog.setPositiveButton(R.string.yes,
					new DeleteRecordConfirmListener(this, records, date));
			dialog.setNegativeButton(R.string.no, new EmptyDialogListener(this));
			dialog.show();
		} else {
			AppLog.logError(LogCategory.HISTORY_ERROR, "Diaries older then "
					+ d.toString()
					+ " not found in DB , delete was not performed...");
			Toast.makeText(getApplicationContext(),
					getString(R.string.no_valid_older_diary), Toast.LENGTH_LONG)
					.show();

		}
	}

	/**
	 * Shows a horizontal progress dialog, deletes the records in the background, then dismisses
	 * the dialog and reloads the list. As AsyncTask requires, only doInBackground runs off the UI
	 * thread; the dialog is touched only from onPreExecute, onProgressUpdate and onPostExecute.
	 */
	class DeleteDiariesTask extends AsyncTask<Long, Integer, Long> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(History.this);
			dialog.setTitle("");
			dialog.setMessage(getString(R.string.deleting));
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.show();
		}

		@Override
		protected Long doInBackground(Long... params) {
			return deleteDiaries(params);
		}

		@Override
		protected void onPostExecute(Long result) {
			onDeleteFinished(result);
		}

		protected void onDeleteFinished(Long result) {
			dialog.dismiss();
			refreshList();
		}

		protected void updateProgress(Integer... progress) {
			dialog.setProgress(progress[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		protected Long deleteDiaries(Long... params) {
			// The records are fetched again using the date passed to execute.
			ArrayList records = store.getDayRecordsFrom(params[0], true);
			int recSize = records.size();
			if (recSize > 0) {
				for (int i = 0; i < recSize; i++) {
					store.deleteDayRecordAndDiary(((DataRecord) records.get(i))
							.getTime());
					// Progress is reported before each deletion's share is complete: 4 records
					// report 0, 25, 50 and 75.
					float p = ((float) i) / recSize;
					publishProgress((int) (p * 100));
				}
			}
			// Returns the number of records found, which onPostExecute only passes on.
			return (long) recSize;
		}
	}

	private void refreshList() {
		loadHistory();
		listAdapter.notifyDataSetChanged();
	}

	protected void exportReport(int type) {
		ReportExporter exporter = new ReportExporter(store, settings);
		// Type 0 is the HTML item and 1 the plain-text item, in the order of the export dialog
		// items; the plain-text item calls exportCsvReport.
		switch (type) {
		case 0:
			exporter.exportHtmlReport(this, null);
			break;
		case 1:
			exporter.exportCsvReport(this, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onApply() {
		// Steps back from the weight chart to the points chart with left-entering animations; on
		// page 0 only the animations are set.
		chartSwitcher.setInAnimation(AnimationFactory.inFromLeftAnimation());
		chartSwitcher.setOutAnimation(AnimationFactory.outToRightAnimation());
		if (chartPage > 0) {
			chartSwitcher.showPrevious();
			chartPage--;
			updateChartTitle(chartPage);
		}
	}

	@Override
	public void onCancel() {
		// Steps forward from the points chart to the weight chart; on page 1 only the animations
		// are set.
		chartSwitcher.setInAnimation(AnimationFactory.inFromRightAnimation());
		chartSwitcher.setOutAnimation(AnimationFactory.outToLeftAnimation());
		if (chartPage < 1) {
			chartSwitcher.showNext();
			chartPage++;
			updateChartTitle(chartPage);
		}
	}

	@Override
	public View makeView() {
		// Called by chartTitle to create the views it switches between; each uses the dialog-title
		// text style.
		TextView txt = new TextView(this);
		txt.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		txt.setTextAppearance(getApplicationContext(),
				R.style.Text_DialogTitle);
		return txt;
	}

	final void deleteSelectedDay() {
		Long selectedDate = (Long) ((Map) history.get(selectedPosition))
				.get("longdate");
		try {
			// The row's longdate is unboxed and compared with the count date parsed in the
			// constant format; a match is refused with a toast.
			if (settings.getConstantDateFormat()
					.parse(settings.getCountDate()).getTime() == selectedDate) {
				AppLog.logError(LogCategory.HISTORY_ERROR,
						"Deleting current day is forbidden");
				Toast.makeText(History.this,
						getString(R.string.delete_current_day_error),
						Toast.LENGTH_LONG).show();
			} else {
				AppLog.logInfo("Deleting day-"
						+ ((Map) history.get(selectedPosition)).get("date")
						+ " with points "
						+ ((Map) history.get(selectedPosition)).get("points"));
				store.deleteDayRecordAndDiary(selectedDate);
				// Only this row is removed, without calling loadHistory, so the charts and weight
				// icons keep what the last load computed.
				history.remove(selectedPosition);
				listAdapter.notifyDataSetChanged();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

}
