/*
 * Drives DiaryListActivity under Robolectric, seeding diary rows straight into the app's
 * DatabaseManager and reading results back from it, from AppSettings and from the views. Days are
 * millisecond times for the intent and constant-format date strings for stored rows, with today
 * taken from the settings' count date. The helpers idle the main looper after each click and
 * before fetching the latest dialog, because dialogs and updates arrive through posted work. The
 * daily allowance is 29 in every test, so each expected status is 29 minus the day's points.
 */
package com.renrorix.software.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dietwatcher.data.ExtraUnit;
import com.renrorix.software.dwd.appwidget.FatsuSmallWidgetProvider;
import com.renrorix.software.dwd.infra.ImageStorage;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.DateFormats;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** C1-C12: the day diary, started as Fatsu starts it (extra DIARY_DATE_LONG = the count date). */
@RunWith(RobolectricTestRunner.class)
public class DayDiaryTest
{
	private Application app;
	private AppSettings settings;
	private DatabaseManager db;
	private long today;
	private long yesterday;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		settings = new AppSettings(app);
		// The running application's database is the one the activity uses, so rows inserted here
		// appear in its list.
		db = ((WwdApplication) app).getFoodDatabase();
		// Today is the count date parsed back to milliseconds, and it is the value the tests pass
		// as DIARY_DATE_LONG.
		today = settings.parseDate(settings.getCountDate()).getTime();
		yesterday = today - AppHelpers.millisPerDay;
		// As on a device, a spinner reports its selection on layout, not at once from setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown()
	{
		// Cleared so the real-selection mode does not carry over into other test classes run in
		// the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private ActivityController<DiaryListActivity> start(long day)
	{
		Intent intent = new Intent(app, DiaryListActivity.class).putExtra("DIARY_DATE_LONG", day);
		// setup() brings the activity to resumed, so its list and menu exist before the test acts.
		return Robolectric.buildActivity(DiaryListActivity.class, intent).setup();
	}

	private DiaryListActivity open(long day)
	{
		return start(day).get();
	}

	private String key(long day)
	{
		// Stored rows carry the date in the constant format, not in milliseconds.
		return settings.getConstantDateFormat().format(new Date(day));
	}

	/**
	 * Inserts straight into the database, so the settings' status does not change; only actions
	 * through the activity change it.
	 */
	private void addRow(long day, String name, float points, String time)
	{
		DiaryItemRecord row = new DiaryItemRecord();
		row.setDate(key(day));
		row.setTime(time);
		row.setNote(name);
		row.setAmount(points);
		db.insertDiaryItem(row);
	}

	private ArrayList<DiaryItemRecord> rows(long day)
	{
		return db.getDiaryForDay(key(day));
	}

	private static AlertDialog latest()
	{
		// Idles first so that any dialog opened by posted work is showing before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(View v)
	{
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id)
	{
		click(a.findViewById(id));
	}

	private static void ok(AlertDialog d)
	{
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id)
	{
		return text(a.getWindow().getDecorView(), id);
	}

	/** Fills and saves a DiaryEntryDialog. */
	private static void saveEntry(AlertDialog d, String name, String points)
	{
		((EditText) d.findViewById(R.id.diary_name)).setText(name);
		((EditText) d.findViewById(R.id.points)).setText(points);
		ok(d);
	}

	private static String used(Activity a, String counted)
	{
		// The title text for a day, with the counted points out of the allowance of 29.0.
		return a.getString(R.string.used) + " " + counted + " " + a.getString(R.string.of_sent) + " 29.0";
	}

	/** A long press starts the contextual action bar with that row checked. */
	private static void longPress(DiaryListActivity a, int position)
	{
		ListView list = a.getListView();
		// The listener is called directly with a null view, and the position doubles as the row
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void action(DiaryListActivity a, int id)
	{
		// Passes the activity's own current action mode, as the contextual bar would.
		a.onActionItemClicked(a.actionMode, new RoboMenuItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void c1_daysEntriesUsedOfAndProgressBar()
	{
		addRow(today, "Apple", 2.5f, "08:00");
		addRow(today, "Bread", 3f, "12:30");
		DiaryListActivity a = open(today);
		ListView list = a.getListView();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Bread", text(row, R.id.diary_item));
		assertEquals("12:30", text(row, R.id.diary_time));
		assertEquals(used(a, "5.5"), text(a, R.id.diary_title));
		ProgressBar bar = a.findViewById(R.id.day_pb);
		// 5.5 points show as progress 5 on a bar whose maximum is the 29 allowance.
		assertEquals(29, bar.getMax());
		assertEquals(5, bar.getProgress());
	}

	@Test
	public void c2_addEntryFromListOrManuallyAndRememberTheWay()
	{
		DiaryListActivity a = open(today);
		// The first add shows a choice: item 1 opens the points list, and item 0 opens the manual
		// entry.
		click(a, R.id.new_diary_entry_btn);
		shadowOf((ListView) latest().findViewById(R.id.optionsList)).performItemClick(1);
		ShadowActivity.IntentForResult list = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PredefinedItems.class.getName(), list.intent.getComponent().getClassName());
		// The points list gets the day's date key as DATE.
		assertEquals(key(today), list.intent.getStringExtra("DATE"));
		addRow(today, "Rice", 4f, "13:00"); // what the points list stores before it answers
		// The answer's CountResult of 4 is counted against the day: 29 - 4 = 25.
		shadowOf(a).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("CountResult", 4f));
		assertEquals(25f, settings.getStatus(), 0.001f);

		click(a, R.id.new_diary_entry_btn);
		AlertDialog choice = latest();
		((CheckBox) choice.findViewById(R.id.default_option_chk)).setChecked(true);
		// With the default box checked, this choice is remembered and stored as MANUAL.
		shadowOf((ListView) choice.findViewById(R.id.optionsList)).performItemClick(0);
		assertEquals(AppHelpers.InputMode.MANUAL, settings.getDefaultAddEntryAction());
		((CheckBox) latest().findViewById(R.id.add_points_list_chk)).setChecked(true);
		// The box checked just before saving also adds Soup to the points list, where nameExists
		// finds it.
		saveEntry(latest(), "Soup", "3");
		// 3 more points leave 25 - 3 = 22, and the day shows 4 + 3 = 7.0 used.
		assertEquals(22f, settings.getStatus(), 0.001f);
		assertEquals(used(a, "7.0"), text(a, R.id.diary_title));
		assertTrue(db.nameExists("Soup"));

		click(a, R.id.new_diary_entry_btn); // the remembered way opens the manual entry at once
		// An empty name shows that the manual entry dialog opened fresh, with no choice dialog
		// before it.
		assertEquals("", text(latest().getWindow().getDecorView(), R.id.diary_name));
	}

	@Test
	public void c3_previousAndNextDay()
	{
		addRow(yesterday, "Cake", 6f, "16:00");
		DiaryListActivity a = open(today);
		// The previous day is yesterday with its 6.0 points, and the title starts with its date.
		click(a, R.id.prev_btn);
		assertTrue(text(a, R.id.day_title).startsWith(settings.getSimpleDateFormat().format(new Date(yesterday))));
		assertEquals(used(a, "6.0"), text(a, R.id.diary_title));
		click(a, R.id.next_btn);
		// Back on today, the title ends with the localized today marker, and the list is empty
		// because today has no rows.
		assertTrue(text(a, R.id.day_title).endsWith("( " + a.getString(R.string.today) + " )"));
		assertEquals(0, a.getListView().getAdapter().getCount());
	}

	@Test
	public void c4_dayNotePopupKeepsWhatWasSaved()
	{
		DiaryListActivity a = open(today);
		// lNav opens the day-note popup, and its done button stores the text as the day record's
		// label.
		click(a, R.id.lNav);
		a.noteEdit.setText("Long walk");
		click(a.noteEdit.getRootView().findViewById(R.id.done_btn));
		assertEquals("Long walk", db.getDayRecordByDate(today).getLabel());
		// A new activity reads the saved note back into the popup.
		DiaryListActivity again = open(today);
		click(again, R.id.lNav);
		assertEquals("Long walk", again.noteEdit.getText().toString());
	}

	@Test
	public void c5_healthRecommendations()
	{
		DiaryListActivity a = open(today);
		// rNav opens the health dialog. One up press raises the first unit to 1, and OK stores the
		// encoded units in both the day record and settings.
		click(a, R.id.rNav);
		AlertDialog d = latest();
		click(d.findViewById(R.id.up_btn));
		ok(d);
		String note = db.getDayRecordByDate(today).getHealthRecommendations();
		assertEquals(1, ((ExtraUnit) ExtraUnit.parseExtraUnits(note).get(0)).quantity);
		assertEquals(note, settings.getHealthyRecommendationsData());
	}

	@Test
	public void c6_copyAnEntryAndPasteIt()
	{
		addRow(today, "Pear", 1.5f, "10:00");
		DiaryListActivity a = open(today);
		// Paste stays hidden until something has been copied.
		assertFalse(a.optionsMenu.findItem(R.id.paste_diary_item_menu).isVisible());
		longPress(a, 0);
		action(a, R.id.menu_copy);
		// The copied entry is pasted into yesterday with the same name and points.
		click(a, R.id.prev_btn);
		assertTrue(a.optionsMenu.findItem(R.id.paste_diary_item_menu).isVisible());
		shadowOf(a).clickMenuItem(R.id.paste_diary_item_menu);
		assertEquals("Pear", rows(yesterday).get(0).getNote());
		assertEquals(1.5f, rows(yesterday).get(0).getAmount(), 0.001f);
	}

	@Test
	public void c7_recordWeight()
	{
		// A target of 65 and a weighing of 70.5 give widget data of 65 - 70.5 = -5.5.
		settings.setWeightTarget(65f);
		DiaryListActivity a = open(today);
		shadowOf(a).clickMenuItem(R.id.record_weight_menu);
		// The input of the weight dialog is the first child of its custom view.
		AlertDialog d = latest();
		((EditText) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0)).setText("70.5");
		ok(d);
		assertEquals(70.5f, db.getDayRecordByDate(today).getWeight(), 0.001f);
		assertEquals(70.5f, settings.getWeight(), 0.001f);
		assertEquals(-5.5f, settings.getWeightLossWidgetData(), 0.001f);
	}

	@Test
	public void c8_recordActivity()
	{
		settings.setActivityCalculatorType(1); // by calories
		DiaryListActivity a = open(today);
		shadowOf(a).clickMenuItem(R.id.record_activity);
		AlertDialog d = latest();
		((EditText) d.findViewById(R.id.calories_et)).setText("250");
		assertTrue(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		ok(d);
		assertEquals(-4f, rows(today).get(0).getAmount(), 0.001f); // 250 / 70, whole points
		// The activity enters a negative amount, so the status rises to 29 + 4 = 33 and the day
		// shows -4.0 used.
		assertEquals(33f, settings.getStatus(), 0.001f);
		assertEquals(used(a, "-4.0"), text(a, R.id.diary_title));
	}

	@Test
	public void c9_exportTheDayAsHtmlOrTextAndShareIt() throws Exception
	{
		addRow(today, "Granola", 4f, "07:45");
		DiaryListActivity a = open(today);
		// Type 0 exports HTML and type 1 exports CSV; both are shared through a chooser that wraps
		// ACTION_SEND with the text and the file as a stream.
		for (int type = 0; type < 2; type++) {
			shadowOf(a).clickMenuItem(R.id.export);
			shadowOf(latest()).clickOnItem(type);
			Intent chooser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Granola"));
			File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
			assertTrue(file.getName().endsWith(type == 0 ? ".html" : ".csv"));
			assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Granola"));
			// Each exported file is deleted so the next round and later runs start clean.
			file.delete();
		}
	}

	@Test
	public void c10_countLaterPhotosShownCheckedAndDeleted() throws Exception
	{
		// Manual mode makes the add button open the entry dialog directly.
		settings.setDefaultAddEntryAction(AppHelpers.InputMode.MANUAL);
		// External storage must be mounted for the photo folder to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(ImageStorage.storageDir);
		// made is true only when the test created the folder, so cleanup removes only a folder the
		// test made.
		boolean made = dir.mkdirs();
		// Count-later photos are named by their time in the count date format, so both of these
		// fall on today.
		java.text.DateFormat countSdf = DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.countSdf);
		File first = ImageStorage.createTempImageFile(countSdf.format(new Date(today + 29700000L))); // 08:15
		File second = ImageStorage.createTempImageFile(countSdf.format(new Date(today + 45600000L))); // 12:40
		try {
			DiaryListActivity a = open(today);
			View count = a.optionsMenu.findItem(R.id.count_later).getActionView().findViewById(R.id.count_later_tview);
			// The badge counts the two waiting photos.
			assertEquals("2", ((TextView) count).getText().toString());
			// Opening the first photo records its file name in currentImage.
			click(a.countLaterButton);
			String shown = a.currentImage;
			click(a, R.id.done_btn); // not counted yet: asks first
			ok(latest());
			// The confirmed photo is gone, but the layout stays because one photo is left.
			assertFalse(new File(dir, shown).exists());
			assertEquals(View.VISIBLE, a.findViewById(R.id.cl_layout).getVisibility());

			shown = a.currentImage;
			click(a, R.id.new_diary_entry_btn); // the entry takes the photo's time
			// Characters 11 to 15 of the name hold the hour and minute as HH-mm, and replacing the
			// dash turns them into the HH:mm shown in the entry.
			assertEquals(shown.substring(11, 16).replace('-', ':'), text(latest().getWindow().getDecorView(), R.id.time));
			saveEntry(latest(), "Lunch", "5");
			click(a, R.id.done_btn); // counted: deleted at once
			assertFalse(new File(dir, shown).exists());
			// With no photo left, both the layout and the badge are gone.
			assertEquals(View.GONE, a.findViewById(R.id.cl_layout).getVisibility());
			assertEquals(View.GONE, count.getVisibility());
		} finally {
			// Cleanup runs even after a failed step; deleting a photo the test already removed
			// just returns false.
			first.delete();
			second.delete();
			if (made) {
				dir.delete();
			}
		}
	}

	@Test
	public void c11_editRetimeDeleteAndFavouriteEntries()
	{
		addRow(today, "Milk", 3f, "08:00");
		addRow(today, "Toast", 2f, "09:00");
		DiaryListActivity a = open(today);
		longPress(a, 0);
		// Clicking row 1 checks it and clicking row 0 unchecks the first row, so only Toast is
		// edited.
		shadowOf(a.getListView()).performItemClick(1);
		shadowOf(a.getListView()).performItemClick(0);
		action(a, R.id.menu_edit);
		AlertDialog edit = latest();
		assertEquals("Toast", text(edit.getWindow().getDecorView(), R.id.diary_name));
		((EditText) edit.findViewById(R.id.points)).setText("4");
		ok(edit);
		// Toast goes from 2 to 4 points, making the total 3 + 4 = 7, and the action mode ends
		// after the edit.
		assertEquals(7f, db.getDiaryTotalPoints(key(today)), 0.001f);
		assertEquals("Milk", rows(today).get(0).getNote());
		assertNull(a.actionMode);

		longPress(a, 0);
		shadowOf(a.getListView()).performItemClick(1);
		// Multiple edit sets the dialog's time on every checked row.
		action(a, R.id.menu_multiple_edit);
		String time = text(latest().getWindow().getDecorView(), R.id.time);
		ok(latest());
		assertEquals(time, rows(today).get(0).getTime());
		assertEquals(time, rows(today).get(1).getTime());

		longPress(a, 0);
		// Adding the first row to favourites saves its name to the points list.
		action(a, R.id.menu_add_to_favorites);
		assertTrue(db.nameExists(((Map) a.entries.get(0)).get("name").toString()));

		longPress(a, 0);
		shadowOf(a.getListView()).performItemClick(1);
		// After confirming, both rows are deleted, leaving the day empty and the full 29 free.
		action(a, R.id.menu_delete);
		ok(latest());
		assertEquals(0, rows(today).size());
		assertEquals(29f, settings.getStatus(), 0.001f);
	}

	@Test
	public void c12_leavingSavesTheDayRecordAndRefreshesWidgets()
	{
		// A small widget shows the remaining points; the test checks that it changes only when the
		// activity stops.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widget = widgets.createWidget(FatsuSmallWidgetProvider.class, R.layout.minimal_widget);
		settings.setDefaultAddEntryAction(AppHelpers.InputMode.MANUAL);
		ActivityController<DiaryListActivity> controller = start(today);
		DiaryListActivity a = controller.get();
		click(a, R.id.new_diary_entry_btn);
		saveEntry(latest(), "Stew", "3");
		// Saving an entry does not refresh the widget, which still reads 29.0.
		assertEquals(" 29.0", text(widgets.getViewFor(widget), R.id.minimal_msg));
		click(a, R.id.prev_btn); // leaving today for yesterday saves today
		// Leaving today stores its record with 29 - 3 = 26.
		assertEquals(26f, db.getDayRecordByDate(today).getAmount(), 0.001f);

		click(a, R.id.new_diary_entry_btn);
		saveEntry(latest(), "Pie", "5");
		// Yesterday's record is not stored yet while that day is still open.
		assertNull(db.getDayRecordByDate(yesterday));
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(a.isFinishing());
		// Going home finishes the activity and stores yesterday's record with 29 - 5 = 24 and a
		// dpa of 29.
		assertEquals(24f, db.getDayRecordByDate(yesterday).getAmount(), 0.001f);
		assertEquals(29f, db.getDayRecordByDate(yesterday).getDpa(), 0.001f);
		controller.pause().stop();
		// Stopping refreshes the widget with today's 26 points left.
		assertEquals(" 26.0", text(widgets.getViewFor(widget), R.id.minimal_msg));
	}

	@Test
	public void manualEntryRefusesEmptyPointsAndStoresA12hTimeAs24h()
	{
		settings.set12HourFormat(true);
		settings.setDefaultAddEntryAction(AppHelpers.InputMode.MANUAL);
		DiaryListActivity a = open(today);
		click(a, R.id.new_diary_entry_btn);
		// Empty points bring up a warning alert, and nothing is stored.
		saveEntry(latest(), "Tea", "");
		assertTrue(shadowOf(latest()).getMessage().toString().contains(a.getString(R.string.empty_value_warning)));
		assertEquals(0, rows(today).size());

		click(a, R.id.new_diary_entry_btn);
		AlertDialog entry = latest();
		click(entry.findViewById(R.id.time));
		TimePickerDialog picker = (TimePickerDialog) latest();
		picker.updateTime(20, 30);
		ok(picker);
		// With the 12-hour setting, 20:30 shows as 08:30 PM but is stored as 20:30.
		assertEquals("08:30 PM", text(entry.getWindow().getDecorView(), R.id.time));
		saveEntry(entry, "Tea", "1");
		assertEquals("20:30", rows(today).get(0).getTime());
	}

	@Test
	public void leavingKeepsOneRecordOfADoubledDayAndCorrectsItsPointsByTheEntries()
	{
		addRow(yesterday, "Chips", 7f, "20:00");
		// Yesterday's record holds the label kept and 29 points, which the 7-point entry
		// contradicts.
		db.addDayRecord(new DataRecord(yesterday, 29f, -1f, 29f, "kept"));
		// a doubled day, as the history upgrade leaves when a day had two records
		db.execSql("INSERT INTO history (datetime, points, weight, dpa, note, typeDay, health_recommendation)"
				+ " SELECT datetime, points, weight, dpa, note, typeDay, health_recommendation FROM history");
		// Leaving yesterday by the next button saves its record.
		click(open(yesterday), R.id.next_btn);

		// Records after yesterday - 1 include yesterday's, and removeIf keeps only those at
		// exactly yesterday.
		ArrayList<DataRecord> left = db.getDayRecordsAfter("asc", String.valueOf(yesterday - 1));
		left.removeIf(r -> r.getTimeMillis() != yesterday);
		assertEquals(1, left.size());
		assertEquals("kept", left.get(0).getLabel());
		// One record is left, with its label kept and its points corrected to 29 - 7 = 22.
		assertEquals(22f, left.get(0).getAmount(), 0.001f);
	}

	@Test
	public void healthPressOnADayWithoutRecordIsKept()
	{
		click(open(yesterday), R.id.rNav);
		AlertDialog d = latest();
		click(d.findViewById(R.id.up_btn));
		// Cancelling instead of pressing OK still keeps the up press, and a day record is created
		// for yesterday, which had none.
		d.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		String note = db.getDayRecordByDate(yesterday).getHealthRecommendations();
		assertEquals(1, ((ExtraUnit) ExtraUnit.parseExtraUnits(note).get(0)).quantity);
	}
}
