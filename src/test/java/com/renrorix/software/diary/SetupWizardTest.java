/*
 * Drives SetupWizardActivity's pages and the dialogs behind their list rows, and reads the results
 * from the wizard's own AppSettings and database. start builds the wizard from an optional intent
 * and keeps its prefs in s. row lays out a ListView so its child views exist before a row is
 * clicked. The static helpers act on whichever dialog was shown last, so each step must open its
 * dialog before typing or pressing. fling sends a down, move and up sequence across a list to
 * swipe between pages. Tests that use Dropbox root it at a temporary folder, and the After hook
 * clears that root again.
 */
package com.renrorix.software.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.dropbox.client2.DropboxAPI;
import com.renrorix.software.dietwatcher.data.Favorite;
import com.renrorix.software.dwd.util.AppHelpers.InputMode;
import com.renrorix.software.dwd.util.WeeklyMenuLabels;
import java.io.File;
import java.util.Date;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** G10: the setup wizard's pages, their options' dialogs, next / back / swipe and finish. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest
{
	SetupWizardActivity w;
	/**
	 * The same instance the wizard uses, so values set here before a dialog opens are the ones
	 * that dialog reads.
	 */
	AppSettings s;

	void start(Intent intent)
	{
		w = Robolectric.buildActivity(SetupWizardActivity.class, intent).setup().get();
		s = w.prefs;
		idle();
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * A ListView only creates child views after measure and layout; the 1000 by 3000 layout is
	 * tall enough for the rows used here, and pos counts children from the first visible row.
	 */
	View rowView(int list, int pos)
	{
		ListView l = (ListView) w.findViewById(list);
		l.measure(0, 0);
		l.layout(0, 0, 1000, 3000);
		return l.getChildAt(pos);
	}

	/**
	 * Passes the laid-out row view and uses pos as both position and id.
	 */
	void row(int list, int pos)
	{
		((ListView) w.findViewById(list)).performItemClick(rowView(list, pos), pos, pos);
		idle();
	}

	void pick(int spinner, int pos) { ((Spinner) w.findViewById(spinner)).setSelection(pos); idle(); }

	static AlertDialog dlg() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
	/**
	 * Unchecked cast to whatever view type the caller assigns the result to.
	 */
	static <T extends View> T in(int id) { return (T) dlg().findViewById(id); }
	static void type(int id, String text) { ((EditText) in(id)).setText(text); idle(); }
	static String text(int id) { return ((TextView) in(id)).getText().toString(); }
	static void press(int id) { in(id).performClick(); idle(); }
	static void ok() { dlg().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); }

	/**
	 * Events at t, t+20 and t+40 ms along a horizontal line at y 100, with one move at the
	 * midpoint between fromX and toX.
	 */
	void fling(int list, float fromX, float toX)
	{
		View l = w.findViewById(list);
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void g10_firstRunWizardPagesOptionsAndFinish()
	{
		// On first run Fatsu asks whether setup is required; confirming that question starts the
		// wizard for a result.
		Fatsu fatsu = Robolectric.buildActivity(Fatsu.class).setup().get();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && fatsu.getString(R.string.is_setup_required).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.IntentForResult asked;
		// Skips any other activities Fatsu started until the intent aimed at the wizard, which
		// must use request code 1.
		do
			asked = shadowOf(fatsu).getNextStartedActivityForResult();
		while (!new ComponentName(fatsu, SetupWizardActivity.class).equals(asked.intent.getComponent()));
		assertEquals(1, asked.requestCode);
		start(asked.intent);
		ViewFlipper pages = (ViewFlipper) w.findViewById(R.id.wizard_pages);

		boolean rollover = s.isAutomaticRollover();
		// Row 1 of the general list toggles automatic rollover, both in the settings and in the
		// row's checkbox.
		row(R.id.general_list, 1);
		assertEquals(!rollover, s.isAutomaticRollover());
		assertEquals(!rollover, ((CheckBox) rowView(R.id.general_list, 1).findViewById(R.id.cChecked)).isChecked());
		// Position 6 of the calculator spinner stores system 2.
		pick(R.id.default_calc_spinner, 6);
		assertEquals(2, s.getWwSystem());
		w.findViewById(R.id.wizard_next).performClick();
		// A swipe from x 100 to 500, after next moved to page 1, advances to page 2.
		fling(R.id.interface_list, 100, 500);
		assertEquals(2, pages.getDisplayedChild());

		// With the fixed allowance off and target index 1, the calculator shows 36; OK saves it as
		// the default points, and the row shows 36.0.
		row(R.id.allowance_list, 0);
		((CheckBox) in(R.id.use_fixed)).setChecked(false);
		((Spinner) in(R.id.dpa_target_spinner)).setSelection(1);
		idle();
		assertEquals("36", text(R.id.dpa_res));
		ok();
		assertEquals(36f, s.getDefaultPoints(), 0);
		assertEquals("36.0", ((TextView) rowView(R.id.allowance_list, 0).findViewById(R.id.editBox)).getText().toString());

		// A swipe from 500 to 100 goes back one page.
		fling(R.id.allowance_list, 500, 100);
		assertEquals(1, pages.getDisplayedChild());
		w.findViewById(R.id.wizard_finish).performClick();
		assertTrue(w.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		// Handing the wizard's OK result back to Fatsu makes it set its status to the new
		// allowance, 36.
		shadowOf(fatsu).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals(36f, fatsu.settings.getStatus(), 0);
	}

	/** The daily allowance dialog's other wizards, each from the calculator the user picked. */
	@Test
	public void dpaWizardsComputeAndSaveTheirValue()
	{
		// start(null) opens the wizard with no launching intent, as when it is reached from
		// settings.
		start(null);
		s.setFixedDpa(false);
		// With these stored inputs, 70 in the weight field and nursing off, calculator 0 gives 24,
		// which OK saves.
		s.setGender(1); s.setAge(1); s.setHeight(2); s.setDailyRoutine(1);
		pick(R.id.weight_units_spinner, 0);
		pick(R.id.default_calc_spinner, 0);
		row(R.id.allowance_list, 0);
		type(R.id.weight_edittxt, "70");
		((CheckBox) in(R.id.nurmom)).setChecked(false);
		assertEquals("24", text(R.id.dpa_res));
		ok();
		assertEquals(24f, s.getDefaultPoints(), 0);

		// New inputs with target 1 on calculator 5 and a weight of 80 give 38.
		s.setGender(0); s.setAge(0); s.setGrHeight(1); s.setDailyRoutine(2); s.setDpaTarget(1);
		pick(R.id.default_calc_spinner, 5);
		row(R.id.allowance_list, 0);
		type(R.id.weight_edittxt, "80");
		assertEquals("38", text(R.id.dpa_res));
		ok();
		assertEquals(38f, s.getDefaultPoints(), 0);

		// Calculator 1 shows 40 from the stored age and height before any edit; clearing the
		// weight shows the missing-field text, and OK keeps the earlier 38.
		s.setAgeParam(30); s.setHeightMeters(180); s.setDpaTarget(0);
		pick(R.id.default_calc_spinner, 1);
		row(R.id.allowance_list, 0);
		assertEquals("40", text(R.id.dpa_res));
		type(R.id.weight_edittxt, "");
		assertEquals(w.getString(R.string.missing_field), text(R.id.dpa_res));
		ok();
		assertEquals(38f, s.getDefaultPoints(), 0);

		// Calculator 2 shows 23 with these inputs; switching to a fixed value that is not a number
		// gives the dpa_err toast and keeps 38.
		s.setAdvancedString("il"); s.setGender(1); s.setIslAge(1); s.setIslWeight(3);
		pick(R.id.default_calc_spinner, 2);
		row(R.id.allowance_list, 0);
		assertEquals("23", text(R.id.dpa_res));
		((CheckBox) in(R.id.use_fixed)).setChecked(true);
		type(R.id.fixed_dpa, "lots");
		ok();
		assertEquals(w.getString(R.string.dpa_err), ShadowToast.getTextOfLatestToast());
		assertEquals(38f, s.getDefaultPoints(), 0);
	}

	@Test
	public void weightGoalAndBmiSaveAndRejectBadDates()
	{
		start(null);
		long day = 86400000L;
		String today = s.getSimpleDateFormat().format(new Date());
		String later = s.getSimpleDateFormat().format(new Date(System.currentTimeMillis() + 30 * day));
		// Row 3's goal dialog fills today's date as the start; a goal date equal to today is
		// rejected with a toast and leaves the target at -1.
		row(R.id.allowance_list, 3);
		assertEquals(today, text(R.id.start_date));
		type(R.id.goal_weight, "65");
		type(R.id.goal_date, today);
		ok();
		assertEquals(w.getString(R.string.weight_date_error), ShadowToast.getTextOfLatestToast());
		assertEquals(-1f, s.getWeightTarget(), 0);
		// A goal date 30 days ahead is accepted, and reopening the dialog shows it again.
		row(R.id.allowance_list, 3);
		type(R.id.goal_weight, "65");
		type(R.id.goal_date, later);
		ok();
		assertEquals(65f, s.getWeightTarget(), 0);
		row(R.id.allowance_list, 3);
		assertEquals(later, text(R.id.goal_date));

		pick(R.id.weight_units_spinner, 0);
		row(R.id.allowance_list, 4);
		type(R.id.weight_et, "80");
		type(R.id.height_editmeters, "1.80");
		// 80 / 1.80² = 80 / 3.24 ≈ 24.69, shown with one decimal as 24.7.
		assertEquals("24.7", text(R.id.bmi_res));
		((CheckBox) in(R.id.display_on_charts)).setChecked(true);
		// OK stores the chart flag, the weight and the height in meters.
		ok();
		assertTrue(s.isBmiDisplayEnable());
		assertEquals(80f, s.getLastActivityWeight(), 0);
		assertEquals(1.8f, s.getHeightMeters(), 0.001f);
	}

	@Test
	public void languageColoursAndResetDefaults()
	{
		start(null);
		// Item 2 of the language list stores "de"; after OK a dialog says a restart is needed.
		row(R.id.general_list, 0);
		shadowOf(dlg()).clickOnItem(2);
		ok();
		assertEquals("de", s.getSelectedLocale());
		assertEquals(w.getString(R.string.change_locale_restart), shadowOf(dlg()).getMessage().toString());

		// Row 3 of the interface list opens the colour dialog; its noon button edits that range,
		// and start 11 with end 15 relabel the button as "11-15".
		row(R.id.interface_list, 3);
		AlertDialog colours = dlg();
		((CheckBox) in(R.id.colors_disable_chk)).setChecked(true);
		press(R.id.noon_btn);
		type(R.id.start_btn, "11");
		type(R.id.end_btn, "15");
		press(R.id.ok_btn);
		assertEquals(w.getString(R.string.noon) + " 11-15", ((TextView) colours.findViewById(R.id.noon_btn)).getText().toString());
		// In 12-hour format, start 12 with PM selected and the kept end 15 give the label
		// "12PM-3PM".
		s.set12HourFormat(true);
		colours.findViewById(R.id.noon_btn).performClick();
		type(R.id.start_btn, "12");
		((Spinner) in(R.id.start_spinner_ampm)).setSelection(1);
		press(R.id.ok_btn);
		assertEquals(w.getString(R.string.noon) + " 12PM-3PM", ((TextView) colours.findViewById(R.id.noon_btn)).getText().toString());
		// An empty start keeps the range editor open; cancelling leaves the previous range in
		// place.
		colours.findViewById(R.id.noon_btn).performClick();
		type(R.id.start_btn, "");
		type(R.id.end_btn, "4");
		press(R.id.ok_btn);
		assertTrue(dlg().isShowing());
		press(R.id.cancel_btn);
		assertEquals(w.getString(R.string.noon) + " 12PM-3PM", ((TextView) colours.findViewById(R.id.noon_btn)).getText().toString());
		// The positive button saves the colour flag and the range at index 1, 12 to 15.
		colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(s.isColorDiary());
		assertEquals(12, s.getDailyColorsArray()[1].low);
		assertEquals(15, s.getDailyColorsArray()[1].high);

		// Row 7 of the general list resets defaults, seen here as the add-entry action going back
		// to UNDEFINED.
		s.setDefaultAddEntryAction(InputMode.values()[1]);
		row(R.id.general_list, 7);
		assertEquals(InputMode.UNDEFINED, s.getDefaultAddEntryAction());
	}

	@Test
	public void extrasFavouritesAndWeeklyOptions()
	{
		// Empty recommendations data, so the saved string holds only the extra added below.
		new AppSettings(getApplication()).setHealthyRecommendationsData("");
		start(null);
		row(R.id.health_list, 0);
		AlertDialog extras = dlg();
		((CheckBox) in(R.id.healthy_recommendations_cb)).setChecked(true);
		// The last kind in the spinner with a max of 2 but no name is refused with a missing-data
		// toast; once "Nuts" is typed, ex_ok accepts it.
		press(R.id.add_extra_btn);
		Spinner kinds = in(R.id.extras_config_spinner);
		kinds.setSelection(kinds.getCount() - 1);
		idle();
		type(R.id.ex_max_et, "2");
		press(R.id.ex_ok);
		assertEquals(w.getString(R.string.missing_data), ShadowToast.getTextOfLatestToast());
		type(R.id.ex_name_et, "Nuts");
		press(R.id.ex_ok);
		extras.findViewById(R.id.extra_done_btn).performClick();
		assertTrue(s.isHealthyRecommendations());
		// The extras are saved as one string in this exact form.
		assertEquals("Nuts=0=2!", s.getHealthyRecommendationsData());

		Favorite run = new Favorite();
		run.setName("Run"); run.setIntensity(1); run.setDuration(30);
		w.database.addFavoriteActivity(run);
		// Health row 1 lists favourite activities; the row's remove button deletes from the
		// database, and the name-only option stores display mode 1.
		row(R.id.health_list, 1);
		ListView favourites = in(R.id.favActList);
		favourites.measure(0, 0);
		favourites.layout(0, 0, 1000, 1000);
		favourites.getChildAt(0).findViewById(R.id.favorite_remove).performClick();
		press(R.id.display_only_name_rb);
		ok();
		assertEquals(0, w.database.getFavoriteActivities().size());
		assertEquals(1, s.getFavoriteActivityDisplay());

		// Weekly status checked with empty points leaves it off, while 35 turns it on; an empty
		// max-accumulate value then brings a warning, and the row text matches describeWeeklyMenu.
		s.setWeeklyStatus(false);
		row(R.id.allowance_list, 1);
		((CheckBox) in(R.id.weekly_status_chkbox)).setChecked(true);
		type(R.id.default_weekly_points_et, "");
		ok();
		assertFalse(s.isWeeklyStatus());
		row(R.id.allowance_list, 1);
		((CheckBox) in(R.id.weekly_status_chkbox)).setChecked(true);
		type(R.id.default_weekly_points_et, "35");
		ok();
		assertTrue(s.isWeeklyStatus());
		assertEquals(35f, s.getWeeklyDefault(), 0);
		row(R.id.allowance_list, 1);
		type(R.id.max_accumulate_et, "");
		ok();
		assertTrue(shadowOf(dlg()).getMessage().toString().endsWith(w.getString(R.string.empty_value_warning)));
		assertEquals(WeeklyMenuLabels.describeWeeklyMenu(w, s),
				((TextView) rowView(R.id.allowance_list, 1).findViewById(R.id.cText1)).getText().toString());
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void dropboxOff() { DropboxAPI.setRoot(null); }

	@Test
	public void syncNeedsDropboxAndAUsableDeviceName() throws Exception
	{
		File remote = new File(tmp.getRoot(), "sync");
		remote.mkdirs();
		new File(remote, "old_1.sync").createNewFile();
		new File(remote, "other_1.sync").createNewFile();
		DropboxAPI.setRoot(tmp.getRoot());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		start(null);
		// Opening the sync row turns sync and Dropbox connect on; with no key stored, confirming
		// "my phone" ends with sync off and the row unchecked.
		row(R.id.health_list, 3);
		assertTrue(s.isSyncEnabled());
		assertTrue(s.isDropboxConnect());
		((EditText) shadowOf(dlg()).getView()).setText("my phone");
		ok();
		assertFalse(s.isSyncEnabled());
		assertFalse(((CheckBox) rowView(R.id.health_list, 3).findViewById(R.id.cChecked)).isChecked());
		row(R.id.health_list, 3);
		// Declining the dialog also leaves sync off.
		dlg().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(s.isSyncEnabled());
		s.setDropboxKey("token");
		s.setDeviceName("old");
		((WwdApplication) w.getApplication()).getStore().connect(w, 10);
		row(R.id.health_list, 3);
		((EditText) shadowOf(dlg()).getView()).setText("phone1");
		ok();
		assertTrue(s.isSyncEnabled());
		assertEquals("phone1", s.getDeviceName());
		assertFalse(new File(remote, "old_1.sync").exists());
		assertTrue(new File(remote, "other_1.sync").exists());
		assertEquals(Intent.ACTION_VIEW, shadowOf(w).getNextStartedActivity().getAction());
	}

	@Test
	public void barcodeOptionSignsInWithTheChosenAccount()
	{
		new AppSettings(getApplication()).setPlatform(AppSettings.Platform.Google);
		start(null);
		// Row 6 of the general list holds the barcode option, tried here with the platform set to
		// Google.
		row(R.id.general_list, 6);
		AlertDialog barcode = dlg();
		((CheckBox) in(R.id.barcode_enable)).setChecked(true);
		// Enabling it starts an account chooser with request code 7; the returned account name is
		// stored, shown before a colon in the scan text, and the payment button appears.
		ShadowActivity.IntentForResult chooser = shadowOf(w).getNextStartedActivityForResult();
		assertEquals(7, chooser.requestCode);
		shadowOf(w).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.org"));
		idle();
		assertEquals("me@example.org", s.getAccountName());
		assertTrue(((TextView) barcode.findViewById(R.id.scan_tv)).getText().toString().startsWith("me@example.org:"));
		assertEquals(View.VISIBLE, barcode.findViewById(R.id.payment_btn).getVisibility());
		barcode.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(s.isBarcodeEnable());
	}

	/** Back and next stop at the ends; finish rebuilds the food cache only if ignore-accents changed. */
	@Test
	public void pageEndsAndFinishRebuildsFoodCacheOnAccentsChange()
	{
		WwdApplication app = (WwdApplication) getApplication();
		start(null);
		ViewFlipper pages = (ViewFlipper) w.findViewById(R.id.wizard_pages);
		// Back on the first page stays on page 0, and five presses of next stop on page 3, the
		// last one.
		w.findViewById(R.id.wizard_back).performClick();
		assertEquals(0, pages.getDisplayedChild());
		for (int i = 0; i < 5; i++)
			w.findViewById(R.id.wizard_next).performClick();
		assertEquals(3, pages.getDisplayedChild());

		// Toggling row 5 twice returns it to its old value, so finish keeps the same food cache; a
		// single toggle makes finish rebuild it.
		Object cache = app.awaitFoodItems();
		row(R.id.general_list, 5);
		row(R.id.general_list, 5);
		w.findViewById(R.id.wizard_finish).performClick();
		assertSame(cache, app.awaitFoodItems());
		start(null);
		row(R.id.general_list, 5);
		w.findViewById(R.id.wizard_finish).performClick();
		assertNotSame(cache, app.awaitFoodItems());
	}
}
