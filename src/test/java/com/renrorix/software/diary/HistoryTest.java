/*
 * Tests the weekly history screen and its two charts through Robolectric. Each test stores day
 * records and diary items in the application's database, placed relative to today. It then opens
 * History through Fatsu's menu and checks list rows, chart models read by reflection, dialogs,
 * toasts and started intents. setUp makes today the count date, so row 0 of the descending list is
 * the current day and the seeded past days follow it. pickDate and export act on the activity held
 * in controller, so they only work after openHistory.
 */
package com.renrorix.software.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dwd.util.AppHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** D1-D7: the weekly history (History, its adapter and listeners) and its two charts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HistoryTest.PlatformViewAnimator.class)
public class HistoryTest
{
	/** Robolectric's ShadowViewAnimator does not wrap setDisplayedChild as Android does (the flipper would
	 * open on the second chart); this shadow leaves ViewAnimator's own code in place. */
	@Implements(ViewAnimator.class)
	public static class PlatformViewAnimator extends ShadowViewGroup
	{
	}

	/**
	 * A fixed pattern both builds the seeded dates and parses them back. millis(back) is therefore
	 * the same midnight key that addDay stored.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	private WwdApplication app;
	private DatabaseManager db;
	private AppSettings settings;
	/**
	 * Set by openHistory. Later helpers pause this activity or click its menu through it.
	 */
	private ActivityController<History> controller;

	@Before
	public void setUp()
	{
		app = (WwdApplication) RuntimeEnvironment.getApplication();
		db = app.getFoodDatabase();
		settings = new AppSettings(app);
		// With today as the count date, the top row is the current day. The highlight check and
		// the refusal test rely on this.
		settings.setCountDate(day(0));
	}

	/** The constant-format date, that many days back from today. */
	private String day(int back)
	{
		// A day is 86400000 ms, and the L suffix keeps the product in long arithmetic. A negative
		// back gives a future date: day(-28) is four weeks ahead, which the weight-target test
		// uses.
		return sdf.format(new Date(System.currentTimeMillis() - back * 86400000L));
	}

	private long millis(int back) throws Exception
	{
		// Formatting and then parsing drops the time of day. The result is local midnight of that
		// day.
		return sdf.parse(day(back)).getTime();
	}

	/** The day as the list shows it (Fatsu's first run picks the display format). */
	private String shown(int back) throws Exception
	{
		// A new AppSettings is read on each call, so it picks up the display format chosen when
		// Fatsu first ran.
		return new AppSettings(app).getSimpleDateFormat().format(sdf.parse(day(back)));
	}

	private void addDay(int back, float amount, float weight) throws Exception
	{
		// Stores one day record keyed by that day's midnight. The test then finds it again through
		// millis(back).
		db.addDayRecord(new DataRecord(millis(back), amount, weight, -1f, ""));
	}

	/** Opens History as Fatsu's menu does. */
	private History openHistory()
	{
		// History has to be reached from Fatsu's menu, so Fatsu is set up first. The intent it
		// tries to start is captured and checked.
		Activity fatsu = Robolectric.buildActivity(Fatsu.class).setup().get();
		shadowOf(fatsu).clickMenuItem(R.id.weekly_diary_menu);
		Intent intent = shadowOf(fatsu).getNextStartedActivity();
		assertEquals(History.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(History.class, intent).setup();
		// Idling the main looper runs the work History posted during setup, before any test reads
		// its views.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private View row(History history, int position)
	{
		ListView list = history.getListView();
		// Passing null as convertView makes the adapter build a new row from its current data on
		// every call.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void d1_dayListWithPointsWeightAndTrend() throws Exception
	{
		addDay(2, 5f, 80f);
		// The newer day's weight rises from 80 to 81. The test expects the sad weight icon on it,
		// and no icon on the oldest row, which has no earlier day to compare with.
		addDay(1, -2f, 81f);
		settings.setDisableEmoticons(false);
		History history = openHistory();
		// The list is in descending order, so the last index is the oldest day. The row count must
		// match every stored day record.
		int last = history.getListView().getAdapter().getCount() - 1;
		assertEquals(db.getAllDayRecords("desc").size(), last + 1);
		View older = row(history, last);
		View newer = row(history, last - 1);
		assertEquals(shown(2), text(older, R.id.diary_date));
		assertEquals("5.0", text(older, R.id.diary_points));
		assertEquals("80.0", text(older, R.id.diary_weight));
		assertEquals(View.INVISIBLE, older.findViewById(R.id.ic_weight).getVisibility());
		assertEquals("-2.0", text(newer, R.id.diary_points));
		assertEquals(View.VISIBLE, newer.findViewById(R.id.ic_weight).getVisibility());
		assertEquals(R.drawable.ic_weight_sad, shadowOf(newer.findViewById(R.id.ic_weight).getBackground()).getCreatedFromResId());
		// the count date's row is highlighted
		assertEquals(AppHelpers.getTextColor(false), ((ColorDrawable) row(history, 0).getBackground()).getColor());
	}

	/** A model object of the chart a view shows ("dataset" or "renderer"). */
	private static <T> T chart(History history, int page, String part)
	{
		View view = ((ViewFlipper) history.findViewById(10)).getChildAt(page);
		// Reads the private chart field of the flipper's child view, then its dataset or renderer.
		// The cast is unchecked, so the caller's variable type decides T.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(view, "chart"), part);
	}

	/** A finger swipe over the chart, from one side to the other, delivered to the screen's window. */
	private static void swipe(History history, View chart, boolean leftwards)
	{
		int[] at = new int[2];
		chart.getLocationInWindow(at);
		// Insets of 10 px keep both ends inside the chart. For a chart at x 0 that is 480 wide,
		// the swipe runs between 10 and 470, at mid height.
		float left = at[0] + 10, right = at[0] + chart.getWidth() - 10, y = at[1] + chart.getHeight() / 2f;
		float from = leftwards ? right : left, to = leftwards ? left : right;
		// Sending the events to the decor view lets the window's normal touch routing reach the
		// chart's gesture handling.
		View window = history.getWindow().getDecorView();
		long t = android.os.SystemClock.uptimeMillis();
		// Down, a move through the midpoint, then up, spread over 100 ms, make one horizontal
		// swipe.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
	}

	private static String chartTitle(History history)
	{
		return ((TextView) ((TextSwitcher) history.findViewById(R.id.charttitle)).getCurrentView()).getText().toString();
	}

	@Test
	public void d2_pointsAndWeightChartsBySwipeAndButtons() throws Exception
	{
		addDay(2, 5f, 80f);
		addDay(1, -2f, 79f);
		settings.setWeight(78f);
		History history = openHistory();
		ViewFlipper charts = (ViewFlipper) history.findViewById(10);
		XYSeries points = ((XYMultipleSeriesDataset) chart(history, 0, "dataset")).getSeriesAt(0);
		// In ascending order index 0 is the oldest day, so its y is 5 and the next is -2.
		assertEquals(db.getAllDayRecords("asc").size(), points.getItemCount());
		assertEquals(5.0, points.getY(0), 0.001);
		assertEquals(-2.0, points.getY(1), 0.001);
		XYSeries weight = ((XYMultipleSeriesDataset) chart(history, 1, "dataset")).getSeriesAt(0);
		assertEquals(80.0, weight.getY(0), 0.001);
		assertEquals(79.0, weight.getY(1), 0.001);
		assertEquals(78.0, weight.getY(weight.getItemCount() - 1), 0.001); // settings weight, today
		assertEquals(history.getString(R.string.pchart), chartTitle(history));
		// The next and prev buttons move the flipper and change the switcher's title.
		history.findViewById(R.id.next).performClick();
		assertEquals(1, charts.getDisplayedChild());
		assertEquals(history.getString(R.string.wchart), chartTitle(history));
		history.findViewById(R.id.prev).performClick();
		assertEquals(0, charts.getDisplayedChild());
		// A leftwards swipe goes to the weight chart and a rightwards one goes back.
		swipe(history, charts, true);
		assertEquals(1, charts.getDisplayedChild());
		swipe(history, charts, false);
		assertEquals(0, charts.getDisplayedChild());
		swipe(history, charts, true);
		// After the last leftwards swipe the weight chart is showing. Pausing stores its index 1
		// in the settings.
		controller.pause();
		assertEquals(1, new AppSettings(app).getVisibleChart());
	}

	@Test
	public void d3_openDayInDiary() throws Exception
	{
		addDay(1, 3f, -1f);
		History history = openHistory();
		ListView list = history.getListView();
		int oldest = list.getAdapter().getCount() - 1;
		// The oldest row is the seeded day. Clicking it starts the diary for a result with request
		// code 0 and that day's midnight.
		shadowOf(list).performItemClick(oldest);
		ShadowActivity.IntentForResult started = shadowOf(history).getNextStartedActivityForResult();
		assertEquals(DiaryListActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
		assertEquals(millis(1), started.intent.getLongExtra("DIARY_DATE_LONG", -1));
		// the diary changed the day; the list is read again on return
		db.updatePoints(millis(1), 7f);
		// Returning a result makes History read the list again. A freshly built row then shows the
		// 7 points written behind its back.
		shadowOf(history).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals("7.0", text(row(history, oldest), R.id.diary_points));
	}

	@Test
	public void d4_deleteDay() throws Exception
	{
		addDay(1, 3f, -1f);
		db.insertDiaryItem(new DiaryItemRecord(sdf.parse(day(1)), "Apple", 2f));
		History history = openHistory();
		ListView list = history.getListView();
		int rows = list.getAdapter().getCount();
		// Calls the long-click listener directly, with a null view, for the oldest row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, rows - 1, rows - 1);
		// Item 0 of the row menu deletes the day. The test expects both its day record and its
		// diary items to be gone.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertNull(db.getDayRecordByDate(millis(1)));
		assertEquals(0, db.getDiaryForDay(day(1)).size());
		assertEquals(rows - 1, list.getAdapter().getCount());
	}

	private void pickDate(int menuId, int back) throws Exception
	{
		shadowOf(controller.get()).clickMenuItem(menuId);
		// Clicking the menu item leaves a DatePickerDialog as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.setTime(sdf.parse(day(back)));
		// Calendar months start at 0, as updateDate expects, so the date passes through unchanged.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the picker's button finish before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void d5_addPastDay() throws Exception
	{
		db.insertDiaryItem(new DiaryItemRecord(sdf.parse(day(3)), "Bread", 5f));
		History history = openHistory();
		int rows = history.getListView().getAdapter().getCount();
		// Day 3 has a diary item but no day record. Adding that date creates the record.
		pickDate(R.id.add_history_item, 3);
		DataRecord added = db.getDayRecordByDate(millis(3));
		float dpa = new AppSettings(app).getDefaultPoints();
		// The new amount is the default points minus the day's diary total. With a default of 20,
		// the 5-point Bread gives 15, and the stored value of getDpa() is 20.
		assertEquals(dpa - 5f, added.getAmount(), 0.001f);
		assertEquals(dpa, added.getDpa(), 0.001f);
		// The oldest date lands at the end of the descending list, at the old row count.
		assertEquals(shown(3), text(row(history, rows), R.id.diary_date));
	}

	@Test
	public void d6_deleteDiariesOlderThanDate() throws Exception
	{
		addDay(5, 1f, -1f);
		addDay(4, 2f, -1f);
		addDay(1, 3f, -1f);
		db.insertDiaryItem(new DiaryItemRecord(sdf.parse(day(5)), "Apple", 2f));
		History history = openHistory();
		int rows = history.getListView().getAdapter().getCount();
		// Cutting off at two days back leaves two older days, 5 and 4. The confirmation message
		// shows that count as "(2)".
		pickDate(R.id.delete_diary_data, 2);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("(2)"));
		// the task's background part runs at once
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only days older than the cutoff go, together with their diary items. Day 1 stays and the
		// list loses two rows.
		assertNull(db.getDayRecordByDate(millis(5)));
		assertNull(db.getDayRecordByDate(millis(4)));
		assertNotNull(db.getDayRecordByDate(millis(1)));
		assertEquals(0, db.getDiaryForDay(day(5)).size());
		assertEquals(rows - 2, history.getListView().getAdapter().getCount());
	}

	private Intent export(int item)
	{
		History history = controller.get();
		shadowOf(history).clickMenuItem(R.id.export);
		// Item 0 of the export dialog gives the HTML report and item 1 the text report.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent chooser = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void d7_exportFullReportHtmlAndText() throws Exception
	{
		addDay(1, 3f, 80.5f);
		db.insertDiaryItem(new DiaryItemRecord(sdf.parse(day(1)), "Apple", 2f));
		openHistory();
		Intent html = export(0);
		// The HTML report is shared as a file through EXTRA_STREAM. The test reads that file back
		// to check its content.
		File file = new File(((Uri) html.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		String page = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(file.getName().endsWith(".html") && page.contains("Apple") && page.contains("80.5") && page.contains(shown(1)));
		Intent text = export(1);
		String report = text.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(report.contains("Apple") && report.contains("80.5") && report.contains(shown(1)));
		// The text export also attaches a file next to its EXTRA_TEXT body.
		assertTrue(new File(((Uri) text.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
	}

	/** Refused: deleting or adding the current day, adding a listed date, deleting when nothing is older. */
	@Test
	public void refusesCurrentDayDuplicateDateAndEmptyOlderDelete() throws Exception
	{
		addDay(2, 3f, -1f);
		History history = openHistory();
		ListView list = history.getListView();
		int rows = list.getAdapter().getCount();
		// Position 0 is the current day, so deleting it is refused with a toast and its record is
		// kept.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(history.getString(R.string.delete_current_day_error), ShadowToast.getTextOfLatestToast());
		assertNotNull(db.getDayRecordByDate(millis(0)));
		pickDate(R.id.add_history_item, 0);
		assertEquals(history.getString(R.string.current_day_error), ShadowToast.getTextOfLatestToast());
		// Day 2 is already listed, so adding it again only warns and the row count does not
		// change.
		pickDate(R.id.add_history_item, 2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(history.getString(R.string.already_in_date_warning1)));
		assertEquals(rows, list.getAdapter().getCount());
		// Nothing is older than ten days back, so a toast appears and no confirmation opens. The
		// picker stays the latest dialog.
		pickDate(R.id.delete_diary_data, 10);
		assertEquals(history.getString(R.string.no_valid_older_diary), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog); // no confirmation
	}

	/** With a target line, the BMI scale is still set from the BMI series. */
	@Test
	public void weightChartBmiScaleWithTargetLine() throws Exception
	{
		addDay(2, 5f, 80f);
		addDay(1, 5f, 79f);
		settings.setWeight(-1f);
		settings.setWeightTarget(70f);
		// The target date is 28 days ahead. The target series ends at 70 on that date.
		settings.setWeightTargetDate(day(-28));
		settings.setBmiDisplayEnable(true);
		settings.setWeightUnits(0);
		settings.setHeightMeters(1.75f);
		History history = openHistory();
		XYMultipleSeriesDataset data = chart(history, 1, "dataset");
		XYMultipleSeriesRenderer renderer = chart(history, 1, "renderer");
		XYSeries target = data.getSeriesAt(1);
		assertEquals(70.0, target.getY(target.getItemCount() - 1), 0.001);
		// BMI for 80 at 1.75 m is 80 / 3.0625 ≈ 26.12, which shows as 26.1 on the first point of
		// series 2.
		assertEquals(26.1, data.getSeriesAt(2).getY(0), 0.001);
		// Scale 1 is the BMI axis. The test expects its range set from the BMI series, 17 to 32,
		// even when the target line is present.
		assertEquals(32.0, renderer.getYAxisMax(1), 0.001);
		assertEquals(17.0, renderer.getYAxisMin(1), 0.001);
	}
}
