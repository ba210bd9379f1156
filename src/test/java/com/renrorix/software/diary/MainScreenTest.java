/*
 * Drives the main screen activity Fatsu under Robolectric and checks what it leaves in AppSettings
 * and the food database, then calls the settings' points and rollover methods directly. Each test
 * seeds the shared fields s and db, calls start to build and lay out the activity, acts through
 * click, menu, menuTitle or dialog buttons, and asserts on views, settings and stored records.
 * Every action helper idles the main looper afterwards, so posted work and background results have
 * landed before the asserts run. Results of started activities are fed back with receiveResult,
 * and -1 there is Activity.RESULT_OK.
 */
package com.renrorix.software.diary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.*;
import com.renrorix.software.dietwatcher.data.*;
import com.renrorix.software.dwd.appwidget.FatsuSmallWidgetProvider;
import com.renrorix.software.dwd.infra.ImageStorage;
import com.renrorix.software.dwd.util.*;
import com.renrorix.software.dwd.util.AppHelpers.BudgetType;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A1–A3 start, B1–B21 on the main screen (behind the licence dialog), then the points and rollover rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	/**
	 * Deleted after each test; b19 writes its backup file here.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit builds a new instance per test, so these fields start fresh with each test's
	 * application and settings.
	 */
	WwdApplication app = (WwdApplication) RuntimeEnvironment.getApplication();
	AppSettings s = new AppSettings(app);
	DatabaseManager db = app.getFoodDatabase();
	/**
	 * Null until start runs; every helper that reads it must come after start.
	 */
	Fatsu fatsu;

	@Before
	public void setUp()
	{
		// Background tasks run when started; their results reach the main looper as on a device.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// As on a device, a spinner reports its selection when laid out, not inside setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// a2 wipes all preferences, this one included, to reach the first-run path and then checks
		// that the run writes "1.0" back.
		s.setVersionInfo("1.0");
		cd(); // the first read opens today's count, as the first start does
	}

	/**
	 * Clears the property so it cannot leak into other test classes running in the same JVM.
	 */
	@After
	public void tearDown() { System.clearProperty("robolectric.useRealSpinnerSelection"); }

	/**
	 * setup() takes the activity through create, start and resume before the idle; a null intent
	 * is passed on as is, while b19 passes an ACTION_VIEW intent.
	 */
	void start(Intent intent) { fatsu = Robolectric.buildActivity(Fatsu.class, intent).setup().get(); idle(); }

	/**
	 * Runs every task already queued on the paused main looper, including ones that earlier tasks
	 * post while it runs.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	void click(int id) { fatsu.findViewById(id).performClick(); idle(); }

	String text(int id) { return ((TextView) fatsu.findViewById(id)).getText().toString(); }

	/**
	 * Hands a bare item with this id straight to the handler, so it does not check that the
	 * prepared menu shows or enables that item; menuTitle does.
	 */
	void menu(int id) { fatsu.onOptionsItemSelected(new RoboMenuItem(id)); idle(); }

	/**
	 * Fills a fresh menu only through onPrepareOptionsMenu and matches by title text; returns null
	 * when no item has that title, so menuTitle then fails on the null.
	 */
	MenuItem item(int title)
	{
		Menu m = new RoboMenu(fatsu);
		fatsu.onPrepareOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			if (fatsu.getString(title).equals(m.getItem(i).getTitle())) return m.getItem(i);
		}
		return null;
	}

	void menuTitle(int title) { assertTrue(item(title).isEnabled()); fatsu.onOptionsItemSelected(item(title)); idle(); }

	/**
	 * Idles first because a dialog fragment is added by a posted transaction; a missing tag ends
	 * in a NullPointerException rather than a null.
	 */
	AlertDialog fragment(String tag)
	{
		idle();
		return (AlertDialog) ((DialogFragment) fatsu.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	static void press(AlertDialog d, int which) { d.getButton(which).performClick(); idle(); }

	/**
	 * Compares string forms, so a float is checked by its printed text: is(26f, x) expects "26.0",
	 * and is("12.5", ...) works against a view's text.
	 */
	static void is(Object expected, Object actual) { assertEquals(String.valueOf(expected), String.valueOf(actual)); }

	String cd() { return s.getCountDate(); }

	/** The showing alert dialog with this title, or whose message starts with this text. */
	static AlertDialog shown(String title, String message)
	{
		// Skips dialogs that were shown and then dismissed; the first showing match in the shown
		// order wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			ShadowAlertDialog a = d instanceof AlertDialog && d.isShowing() ? shadowOf((AlertDialog) d) : null;
			// A non-null title is matched exactly and the message is then ignored; with a null
			// title only the message prefix counts.
			if (a != null && (title != null ? title.equals(String.valueOf(a.getTitle())) : String.valueOf(a.getMessage()).startsWith(message))) return (AlertDialog) d;
		}
		return null;
	}

	static AlertDialog latest() { return ShadowAlertDialog.getLatestAlertDialog(); }

	static <T extends View> T find(View v, Class<T> type)
	{
		// Depth first in child order; the loop never runs when v is not a group or already has the
		// wanted type, so v itself is returned in that case.
		for (int i = 0; v instanceof ViewGroup && !type.isInstance(v) && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return type.isInstance(v) ? type.cast(v) : null;
	}

	/**
	 * The typed value only counts once the count button is clicked.
	 */
	void count(String value) { ((EditText) fatsu.findViewById(R.id.manual_count)).setText(value); click(R.id.count); }

	/**
	 * Formats with the same constant format that the count date uses, so day(0) can be compared to
	 * cd() as plain strings.
	 */
	String day(int offset)
	{
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return s.getConstantDateFormat().format(c.getTime());
	}

	/**
	 * Day records are keyed by the epoch millis of the parsed day string.
	 */
	DataRecord record(String day) { return db.getDayRecordByDate(s.parseDate(day).getTime()); }

	void eat(String day, float points) { db.insertDiaryItem(new DiaryItemRecord(s.parseDate(day), "Food", points)); }

	/**
	 * Stores the day record and then sets its weight again through updateWeight under the same
	 * key.
	 */
	void dayRecord(int offset, float amount, float weight)
	{
		long time = s.parseDate(day(offset)).getTime();
		db.addDayRecord(new DataRecord(time, amount, weight, 29f, ""));
		db.updateWeight(time, weight);
	}

	@Test
	public void a1_startShowsRemainingPoints()
	{
		// The stored status is shown as the remaining points; start must also create today's
		// record.
		s.setStatus(12.5f);
		start(null);
		is("12.5", text(R.id.points));
		assertNotNull(record(cd()));
	}

	@Test
	public void a2_firstRunOpensVersionInfoAndSetupWizard()
	{
		app.getSharedPreferences("DietWatcherPref", 0).edit().clear().commit();
		start(null);
		Intent i;
		while ((i = shadowOf(fatsu).getNextStartedActivity()) != null && i.getComponent() == null);
		is(VersionInfoActivity.class.getName(), i.getComponent().getClassName());
		press(shown(null, fatsu.getString(R.string.is_setup_required)), AlertDialog.BUTTON_POSITIVE);
		IntentForResult wizard = shadowOf(fatsu).getNextStartedActivityForResult();
		// Class name and request code are joined into one string, so one assert checks both; the
		// wizard is expected under request code 1.
		is(SetupWizardActivity.class.getName() + 1, wizard.intent.getComponent().getClassName() + wizard.requestCode);
		is("1.0", s.getVersionInfo());
	}

	@Test
	public void a3_licenceRefusedDialogClosesFatsu()
	{
		start(null);
		AlertDialog licence = shown(fatsu.getString(R.string.app_not_licensed), null);
		// The licence dialog cannot be dismissed by cancelling; only its buttons close it.
		assertFalse(shadowOf(licence).isCancelable());
		assertFalse(fatsu.isFinishing());
		press(licence, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(fatsu.isFinishing());
	}

	@Test
	public void b1_b2_countManualValueWithPlusMinus()
	{
		s.setForceDescription(false);
		start(null);
		// Up, up, down leaves 0.5, so one step is 0.5; "2" plus one up makes 2.5, and 29 − 2.5
		// gives the 26.5 shown.
		click(R.id.upPoint);
		click(R.id.upPoint);
		click(R.id.downPoint);
		is("0.5", text(R.id.manual_count));
		((EditText) fatsu.findViewById(R.id.manual_count)).setText("2");
		click(R.id.upPoint);
		click(R.id.count);
		is("26.5", text(R.id.points));
		// Without a forced description the diary row carries the no-description text.
		is(fatsu.getString(R.string.no_desc), ((DiaryItemRecord) db.getDiaryForDay(cd()).get(0)).getNote());
		is(26.5f, record(cd()).getAmount());
	}

	@Test
	public void b1_forcedDescriptionAddsDiaryRowAndListItem()
	{
		// Descriptions are forced here by default, so counting opens GetDescriptionActivity under
		// request code 2 with the value in "pval".
		start(null);
		count("3");
		IntentForResult desc = shadowOf(fatsu).getNextStartedActivityForResult();
		is(GetDescriptionActivity.class.getName() + 2, desc.intent.getComponent().getClassName() + desc.requestCode);
		is(3f, desc.intent.getFloatExtra("pval", 0));
		// Nothing is written until the description comes back.
		assertTrue(db.getDiaryForDay(cd()).isEmpty());
		// "addlist" set to "true" also adds the name to the points list, which nameExists then
		// finds; status becomes 29 − 3 = 26.
		shadowOf(fatsu).receiveResult(desc.intent, -1, new Intent().putExtra("foodname", "Soup").putExtra("addlist", "true").putExtra("pval", 3f));
		is("Soup", ((DiaryItemRecord) db.getDiaryForDay(cd()).get(0)).getNote());
		is(26f, s.getStatus());
		assertTrue(db.nameExists("Soup"));
	}

	@Test
	public void b1_invalidOrEmptyManualValueCountsNothing()
	{
		s.setForceDescription(false);
		start(null);
		// An empty value is ignored without a toast asserted; "-" gets the not-a-number toast, and
		// the status stays at 29.
		count("");
		count("-");
		is("- " + fatsu.getString(R.string.not_valid_number), ShadowToast.getTextOfLatestToast());
		assertTrue(db.getDiaryForDay(cd()).isEmpty());
		is(29f, s.getStatus());
	}

	@Test
	public void b4_b5_pointsListAndCalculatorResultsAreCounted()
	{
		s.setForceDescription(false);
		start(null);
		click(R.id.predefined_items);
		IntentForResult list = shadowOf(fatsu).getNextStartedActivityForResult();
		is(PredefinedItems.class.getName() + 0, list.intent.getComponent().getClassName() + list.requestCode);
		// The points list writes its own diary row, so the test adds it before returning the
		// result; the screen then shows 29 − 4.5 = 24.5.
		eat(cd(), 4.5f);
		shadowOf(fatsu).receiveResult(list.intent, -1, new Intent().putExtra("CountResult", 4.5f));
		is("24.5", text(R.id.points));
		click(R.id.pcalc);
		IntentForResult calc = shadowOf(fatsu).getNextStartedActivityForResult();
		is(CalcActivity.class.getName() + 6, calc.intent.getComponent().getClassName() + calc.requestCode);
		// The calculator returns its value as the string "3"; the diary total becomes 7.5 and the
		// screen 29 − 7.5 = 21.5.
		shadowOf(fatsu).receiveResult(calc.intent, -1, new Intent().putExtra("value", "3"));
		is(7.5f, db.getDiaryTotalPoints(cd()));
		is("21.5", text(R.id.points));
	}

	@Test
	public void b6_countLaterAsksPermissionThenTakesPhoto()
	{
		start(null);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// With only CAMERA granted, the first click shows the permission error dialog, and its
		// positive button requests storage.
		click(R.id.count_later_btn);
		press(fragment("PermissionErrorDialog"), AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(fatsu).getLastRequestedPermission().requestedPermissions);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A device's storage stays where the app first found it; the host makes a new one per test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File images = new File(ImageStorage.storageDir).getAbsoluteFile();
		images.mkdirs();
		// The image folder has to exist under the external storage root that the app reads.
		ShadowEnvironment.setExternalStorageDirectory(images.getParentFile().toPath());
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		// Without a registered handler the capture intent would not resolve, and no photo request
		// would start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		click(R.id.count_later_btn);
		IntentForResult photo = shadowOf(fatsu).getNextStartedActivityForResult();
		is(7, photo.requestCode);
		Uri out = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		is("com.renrorix.software.dwd.android.fileprovider", out.getAuthority());
		// The delete only succeeds if the app made the image file before starting the camera under
		// request code 7.
		assertTrue(new File(Uri.parse(fatsu.imageUri).getPath()).delete());
	}

	@Test
	public void b7_healthExtrasSavedToSettingsAndDayRecord()
	{
		s.setHealthyRecommendations(true);
		s.setHealthyRecommendationsMainDisplay(false);
		start(null);
		click(R.id.extra_btn);
		AlertDialog dialog = fragment("heDialog");
		// One press on up is written to settings at once, before the dialog is confirmed; the
		// positive button copies the data to today's record.
		dialog.findViewById(R.id.up_btn).performClick();
		String first = app.getResources().getStringArray(R.array.extras_options)[0];
		assertTrue(s.getHealthyRecommendationsData().startsWith(first + "=1=8!"));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		is(s.getHealthyRecommendationsData(), record(cd()).getHealthRecommendations());
	}

	@Test
	public void b8_bankDialogSetsManualOverride()
	{
		s.setWeeklyStatus(true);
		s.setWeeklyMethod(BudgetType.POINTS_BANK);
		start(null);
		click(R.id.bank_value);
		AlertDialog dialog = fragment("editBankDialog");
		((Switch) dialog.findViewById(R.id.man_switch)).setChecked(true);
		((EditText) dialog.findViewById(R.id.edit_bank_et)).setText("12");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(s.isManualOverride());
		is("12.0", text(R.id.bank_value));
		click(R.id.bank_value);
		dialog = fragment("editBankDialog");
		((Switch) dialog.findViewById(R.id.man_switch)).setChecked(false);
		// Switching manual off puts the computed bank of 49.0 back into the field.
		is("49.0", ((EditText) dialog.findViewById(R.id.edit_bank_et)).getText());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(s.isManualOverride());
		is("49.0", text(R.id.bank_value));
	}

	@Test
	public void b9_activityLogLongPressRemoves()
	{
		s.setActivityMethod(1);
		s.setActivityValue(2f);
		db.insertActivity(new DiaryItemRecord(new Date(), "Walk", 2f));
		start(null);
		click(R.id.activityPlace);
		AlertDialog log = fragment("activityLogDialog");
		ListView list = find(log.getWindow().getDecorView(), ListView.class);
		// A long press opens a chooser; picking its first entry and confirming the log leaves no
		// activities and a shown value of "0.0".
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(latest()).clickOnItem(0);
		press(log, AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.getActivities().isEmpty());
		is("0.0", text(R.id.activityVal));
	}

	@Test
	public void b11_recordActivityAfterFirstNoticeWithFavourite()
	{
		s.setActivityCalculatorType(1);
		s.setWwSystem(0);
		start(null);
		menu(R.id.record_activity);
		// The first use shows a general-settings notice; accepting it clears the first-time flag
		// so the second call opens the calculator.
		assertTrue(shadowOf(latest()).getMessage().toString().startsWith(fatsu.getString(R.string.first_general_settings)));
		press(latest(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(s.isGeneralSettingsFirst());
		menu(R.id.record_activity);
		AlertDialog calc = fragment("ActivityPointsDialog");
		((TextView) calc.findViewById(R.id.description_txt)).setText("Run");
		((EditText) calc.findViewById(R.id.calories_et)).setText("300");
		// The neutral button records 300 calories as −3 points, so the status becomes 29 + 3 = 32
		// and "Run" is saved as a favourite.
		press(calc, AlertDialog.BUTTON_NEUTRAL);
		is(-3f, db.getDiaryTotalPoints(cd()));
		is(32f, s.getStatus());
		assertTrue(db.favoriteActivityExists("Run"));
	}

	@Test
	public void b3_b12_b14_openDiaryHistoryAndSettings()
	{
		start(null);
		click(R.id.daily_diary_but);
		Intent diary = shadowOf(fatsu).getNextStartedActivity();
		// The diary list gets the count day as epoch millis in "DIARY_DATE_LONG".
		is(DiaryListActivity.class.getName() + s.parseDate(cd()).getTime(), diary.getComponent().getClassName() + diary.getLongExtra("DIARY_DATE_LONG", 0));
		menu(R.id.weekly_diary_menu);
		is(History.class.getName(), shadowOf(fatsu).getNextStartedActivity().getComponent().getClassName());
		menu(R.id.config_option);
		IntentForResult config = shadowOf(fatsu).getNextStartedActivityForResult();
		is(Config.class.getName() + 1, config.intent.getComponent().getClassName() + config.requestCode);
		eat(cd(), 4f);
		s.setDefaultPoints(30f);
		// Coming back from settings recomputes the status from the new default and the diary, 30 −
		// 4 = 26, and writes 30 into today's record.
		shadowOf(fatsu).receiveResult(config.intent, -1, null);
		is(26f, s.getStatus());
		is(30f, record(cd()).getDpa());
	}

	@Test
	public void b13_recordWeightChecksAllowance()
	{
		s.setWeightTarget(75f);
		s.setFixedDpa(false);
		s.setWeightUnits(0);
		s.setHeightMeters(1.8f);
		s.setAgeParam(30);
		s.setGender(0);
		s.setWeight(82f);
		start(null);
		menu(R.id.record_weight);
		AlertDialog dialog = fragment("recordWeightDialog");
		EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
		// The weight dialog starts from the current weight.
		is("82.0", input.getText());
		input.setText("80");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		is(80f, record(cd()).getWeight());
		is(-5f, s.getWeightLossWidgetData());
		// A weight change that alters the allowance asks to update it; accepting sets the default
		// points to 40.
		is(fatsu.getString(R.string.dpa_update_title), shadowOf(latest()).getTitle());
		press(latest(), AlertDialog.BUTTON_POSITIVE);
		is(40f, s.getDefaultPoints());
		menu(R.id.record_weight);
		dialog = fragment("recordWeightDialog");
		find(dialog.getWindow().getDecorView(), EditText.class).setText("");
		// An empty entry stores −1 as the weight.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		is(-1f, s.getWeight());
	}

	@Test
	public void b15_resetDay()
	{
		s.setForceDescription(false);
		start(null);
		count("5");
		menu(R.id.reset);
		is(fatsu.getString(R.string.reset_warning), shadowOf(latest()).getMessage());
		// Resetting empties today's diary and puts both the status and the record back to 29.
		press(latest(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(db.getDiaryForDay(cd()).isEmpty());
		is(29f, s.getStatus());
		is(29f, record(cd()).getAmount());
	}

	@Test
	public void b16_manualRollover()
	{
		s.setAutomaticRollover(false);
		s.setCountDate(day(-1));
		s.setStatus(20f);
		s.setWeight(70f);
		eat(day(-1), 9f);
		start(null);
		// menuTitle asserts the item is enabled while the count date lags a day behind.
		menuTitle(R.string.man_rollover);
		is(day(0), cd());
		// Yesterday's record keeps the status of 20 and the weight of 70 from before the rollover,
		// while today starts again at 29.
		is(20f, record(day(-1)).getAmount());
		is(70f, record(day(-1)).getWeight());
		is("29.0", text(R.id.points));
		// Once the count date is today, the manual rollover item is disabled.
		assertFalse(item(R.string.man_rollover).isEnabled());
	}

	@Test
	public void b17_setAndCancelSimplyFillingDay()
	{
		s.setForceDescription(false);
		s.setSimplyFillingEnabled(true);
		start(null);
		count("3");
		menuTitle(R.string.set_simplyfilling_day);
		is(fatsu.getString(R.string.simply_warning), shadowOf(latest()).getMessage());
		// Accepting keeps the one counted row and sets the status to 0, showing the simply-filling
		// marker.
		press(latest(), AlertDialog.BUTTON_POSITIVE);
		is(1, db.getDiaryForDay(cd()).size());
		is(0f, s.getStatus());
		is(View.VISIBLE, fatsu.findViewById(R.id.simply_tv).getVisibility());
		// Cancelling clears the flag and the day's rows, and the points go back to 29.
		menuTitle(R.string.cancel_simplyfilling_day);
		assertFalse(s.isSimplyFillingDay());
		assertTrue(db.getDiaryForDay(cd()).isEmpty());
		is("29.0", text(R.id.points));
	}

	@Test
	public void b18_automaticDailyAndWeeklyRolloverOnResume()
	{
		s.setCountDate(day(-1));
		s.setStatus(25f);
		eat(day(-1), 4f);
		s.setHealthyRecommendationsData("Water=3=8!");
		s.setWeeklyStatus(true);
		s.setWeeklyDefault(40f);
		s.setWeeklyRolloverDate(day(-1));
		db.insertActivity(new DiaryItemRecord(s.parseDate(day(-2)), "Swim", 3f));
		// Resuming alone runs both rollovers: yesterday's count date and a weekly date of
		// yesterday are both due.
		start(null);
		is(day(0), cd());
		is(25f, record(day(-1)).getAmount());
		is("29.0", text(R.id.points));
		// Only the middle count of the health data is zeroed; its other parts stay.
		is("Water=0=8!", s.getHealthyRecommendationsData());
		// The weekly date moves from yesterday to day(6), seven days on, and the weekly value
		// restarts at 40.
		is(day(6), s.getWeeklyRolloverDate());
		is("40.0", text(R.id.weekly_value));
		assertTrue(db.getActivities().isEmpty());
		is(String.format(fatsu.getString(R.string.day_of_week), AppHelpers.getDayOfWeekIndex(s, Calendar.getInstance())),
				fatsu.getActionBar().getTitle());
	}

	@Test
	public void b19_restoreBackupFromViewIntent() throws Exception
	{
		s.setDefaultPoints(31f);
		// The name carries the backup date format and the ".wwdbackup.txt" suffix.
		File backup = tmp.newFile(DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.backupformat).format(new Date()) + ".wwdbackup.txt");
		new BackupHelper(db, s, app).backup(backup);
		// Changed after the backup, so a restored 31 proves the file was read.
		s.setDefaultPoints(26f);
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(backup)));
		press(shown(null, fatsu.getString(R.string.restore_validate_msg)), AlertDialog.BUTTON_POSITIVE);
		is(31f, s.getDefaultPoints());
		assertTrue(fatsu.isFinishing());
	}

	@Test
	public void b20_ratingPromptNeedsPlayInstallWeightLossAndHundredItems()
	{
		// Each pass adds one more item, so the fourth start (i = 3) is the first to meet every
		// condition at 102 items.
		for (int i = 0; i < 99; i++) eat(day(-3), 0.5f);
		dayRecord(-3, 20f, 80f);
		dayRecord(-2, 20f, 79f);
		String rate = app.getString(R.string.rate_app);
		String[] installers = {"com.android.vending", "com.android.vending", null, "com.android.vending"};
		// i = 0 has 99 items; i = 1 has 100 but day −1 weighs 81, above the 79 before it; i = 2
		// has no Play installer; i = 3 has 102 items, weight 78 and Play, and shows the prompt.
		for (int i = 0; i < 4; i++) {
			// Checks that the previous start showed no prompt.
			assertNull(shown(rate, null));
			app.getPackageManager().setInstallerPackageName(app.getPackageName(), installers[i]);
			start(null);
			eat(day(-3), 0.5f);
			dayRecord(-1, 20f, i == 0 ? 81f : 78f);
		}
		assertTrue(s.isRateDisplayed());
		press(shown(rate, null), AlertDialog.BUTTON_POSITIVE);
		// Accepting opens the store page for this package.
		is("market://details?id=" + app.getPackageName(), shadowOf(fatsu).getNextStartedActivity().getDataString());
	}

	@Test
	public void b21_widgetsAndWatchGetNewStatus()
	{
		s.setForceDescription(false);
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(FatsuSmallWidgetProvider.class, R.layout.minimal_widget);
		start(null);
		count("3");
		// The widget text is the new status with a leading space.
		is(" 26.0", ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.minimal_msg)).getText());
		GoogleApiClient watch = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
		float sent = -1;
		// The watch gets the status in the data item at path "/status".
		for (DataItem item : Wearable.DataApi.getDataItems(watch).await()) {
			if (item.getUri().getPath().equals("/status")) sent = DataMapItem.fromDataItem(item).getDataMap().getFloat("status");
		}
		is(26f, sent);
	}

	@Test
	public void rules_overspendGoesToWeeklyActivityOrBankAndStatusFollowsDiary()
	{
		s.setStatus(2f);
		s.setWeeklyCount(4f);
		s.setActivityMethod(1);
		s.setActivityValue(6f);
		// Starting from 2 with 7 spent, the asserted result is −5 status, the weekly 4 used up and
		// activity down from 6 to 5.
		s.updateStatus(7f, db);
		is("-5.0 0.0 5.0", s.getStatus() + " " + s.getWeeklyCount() + " " + s.getActivityValue());
		s.setActivityConsumeOrder(1);
		s.setWeeklyCount(4f);
		// With consume order 1, activity goes first: −12 status, activity 5 to 0, then weekly 4 to
		// 2 for the remaining 2.
		s.updateStatus(7f, db);
		is("-12.0 2.0 0.0", s.getStatus() + " " + s.getWeeklyCount() + " " + s.getActivityValue());
		// A negative amount gives points back; the asserted result is status 2, weekly 2 and
		// activity 12.
		s.updateStatus(-14f, db);
		is("2.0 2.0 12.0", s.getStatus() + " " + s.getWeeklyCount() + " " + s.getActivityValue());
		s.setWeeklyMethod(BudgetType.POINTS_BANK);
		s.setBankStatus(10f);
		s.updateStatus(4f, db);
		s.setManualOverride(true);
		s.updateStatus(1f, db);
		// With manual override on, the asserted result is status −3 and bank 8.
		is("-3.0 8.0", s.getStatus() + " " + s.getBankStatus());
		eat(cd(), 12f);
		// With 12 in today's diary the status becomes 29 − 12 = 17, whatever amount is passed.
		s.updateStatus(0.5f, db);
		is(17f, s.getStatus());
	}

	@Test
	public void rules_dailyAndWeeklyRollover()
	{
		s.setCountDate(day(-2));
		s.setStatus(6f);
		eat(day(-2), 25f);
		eat(day(0), 3f);
		// Returns true when the count date is behind today.
		assertTrue(s.performRollover(db));
		// The old day's record is taken from its diary, 29 − 25 = 4, not from the stored status of
		// 6.
		is(4f, record(day(-2)).getAmount());
		// The new status counts today's diary, 29 − 3 = 26.
		is(day(0) + 26.0, cd() + s.getStatus());
		s.setWeeklyRolloverDate(day(1));
		// A weekly reset is due only once its date is today or earlier.
		assertFalse(s.isWeeklyResetRequired());
		s.setWeeklyRolloverDate(day(0));
		assertTrue(s.isWeeklyResetRequired());
		s.setWeeklyRolloverDate(day(-10));
		s.setWeeklyDefault(30f);
		s.setWeeklyCount(-5f);
		s.setActivityValue(4f);
		s.setBankStatus(-2f);
		s.executeWeeklyRollover();
		// From day(−10) the date moves on by two weeks to day(4); the weekly count is set back to
		// the default, activity goes to 0 and the bank to 30.
		is(day(4) + " 30.0 0.0 30.0", s.getWeeklyRolloverDate() + " " + s.getWeeklyCount() + " " + s.getActivityValue() + " " + s.getBankStatus());
	}

	@Test
	public void rules_weeklyRecalculationCountsOnlyThisWeek()
	{
		// A rollover date of day(3) puts the week's start at day(−4), so the record at day(−6)
		// falls outside it.
		s.setWeeklyRolloverDate(day(3));
		s.setWeeklyDefault(20f);
		s.setMaxAccumulate(4f);
		dayRecord(-6, -9f, 70f);
		dayRecord(-2, 6f, 70f);
		dayRecord(-1, -3f, 70f);
		dayRecord(0, 10f, 70f);
		db.insertActivity(new DiaryItemRecord(new Date(), "Walk", 2f));
		s.setWeeklyMethod(BudgetType.POINTS_BANK);
		WeeklyPointsCalculator.recalculateWeeklyPoints(s, db);
		// The bank method yields 23 from the days in this week, the walk and the cap of 4.
		is(23f, s.getBankStatus());
		s.setWeeklyMethod(BudgetType.WEEKLY_BUDGET);
		WeeklyPointsCalculator.recalculateWeeklyPoints(s, db);
		is(17f, s.getWeeklyCount());
	}
}
