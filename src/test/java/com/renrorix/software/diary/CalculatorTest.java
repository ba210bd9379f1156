/*
 * Drives CalcActivity through Robolectric, writing AppSettings before each activity is built so
 * the activity reads them when it starts. Products and scan accounts go into the Parse store under
 * names made unique with System.nanoTime, so tests sharing that store don't see each other's rows.
 * A scan is played by answering the ZXing SCAN intent with a code, and photos by running
 * ScanCameraActivity with a back camera registered. Every step that posts work is followed by
 * idling the main looper before the assertions.
 */
package com.renrorix.software.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.remote.service.api.RemoteService;
import com.renrorix.software.dwd.infra.CameraPreview;
import com.renrorix.software.dwd.infra.ScanCameraActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** F1-F6: the points calculator, barcode scanning on the product store, scan credits, the account picker. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest
{
	private Application app;
	private AppSettings settings;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		settings = new AppSettings(app);
		// true marks the calculator help as already seen, so no help dialog covers the screen; f2
		// turns it off to see the dialog on first start.
		settings.setCalcHelp(true);
		// Granted so the camera screens start without a permission request.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// AsyncTasks then run on the calling thread, so their work is done by the time execute
		// returns and the assertions that follow can see it.
		ShadowPausedAsyncTask.overrideExecutor((Executor) Runnable::run);
	}

	private static void idle()
	{
		// Runs everything posted to the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CalcActivity calculator(int type, int precision)
	{
		// type picks the points formula and precision the rounding step: 0 gives halves, 1 tenths
		// and 2 whole points, as the expected results below show.
		settings.setDefaultCalc(type);
		settings.setCalcPrecision(precision);
		CalcActivity a = Robolectric.buildActivity(CalcActivity.class).setup().get();
		idle();
		return a;
	}

	/**
	 * The assertions read the result right after setText, so the calculator must recompute from
	 * the text change itself without any idling.
	 */
	private static void type(Activity a, int id, String text)
	{
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v)
	{
		return ((TextView) v).getText().toString();
	}

	private static String shown(Activity a)
	{
		return text(a.findViewById(R.id.pts_res));
	}

	@Test
	public void f1_formulaPrecisionPortionAndResultReturned()
	{
		CalcActivity a = calculator(0, 0);
		type(a, R.id.calories_et, "120");
		type(a, R.id.fat_et, "10");
		assertEquals("3.0", shown(a)); // 2.4 + 0.83 in halves
		// The optional button reveals the portion fields that scale the result.
		a.findViewById(R.id.optional_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.portion_data_layout).getVisibility());
		// A part of 50 out of a 100 portion halves the amount before rounding.
		type(a, R.id.portion_et, "100");
		type(a, R.id.part_of_portion_et, "50");
		assertEquals("1.5", shown(a)); // 1.62 in halves

		// Counting returns the shown value as the string extra "value" with RESULT_OK and finishes
		// the calculator.
		a.findViewById(R.id.count_action).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1.5", shadowOf(a).getResultIntent().getStringExtra("value"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void f2_helpShownOnceByItselfAndFromMenu()
	{
		// false means the help has not been shown yet, so this start opens it by itself.
		settings.setCalcHelp(false);
		calculator(0, 0);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(app.getString(R.string.calculator_help_msg), text(shadowOf(help).getView()));

		// Clearing the shadow's record makes a null possible below, which proves the second start
		// opened no help.
		ShadowAlertDialog.reset();
		CalcActivity again = calculator(0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The help menu item shows the same message on demand.
		again.onOptionsItemSelected(new RoboMenuItem(R.id.calc_help));
		assertEquals(app.getString(R.string.calculator_help_msg), text(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()));
	}

	/** A scan account in the Parse store, signed up as the app's own sign-up does it. */
	private static String account(int credits, int contributions, int updates)
	{
		// nanoTime keeps each account name unique across tests and runs.
		String name = "t10-" + System.nanoTime() + "@example.com";
		ParseUser user = new ParseUser();
		user.setUsername(name);
		user.setPassword("generalpass");
		user.put("scancredits", credits);
		user.put("contribution", contributions);
		user.put("contrib_update", updates);
		// Signing up also signs the user in; logOut ends that session so the test starts with no
		// current user.
		user.signUpInBackground(e -> { });
		ParseUser.logOut();
		return name;
	}

	/**
	 * Every product has the same nutrition values: 200 calories, 12 fat, 3 fiber and a 40 g
	 * serving. Only the code and the second serving change, and 0 is passed where a test needs no
	 * second serving.
	 */
	private static void product(String upc, double serving2) throws Exception
	{
		ParseObject p = new ParseObject("upc_db_us");
		p.put("upc", upc);
		p.put("calories", 200.0);
		p.put("fat", 12.0);
		p.put("fiber", 3.0);
		p.put("serving", 40.0);
		p.put("serving2", serving2);
		p.put("serving2Note", "bar");
		p.put("serving_size_unit", "g");
		// save() blocks until the row is stored, so the scan that follows can find it.
		p.save();
	}

	private ActivityController<CalcActivity> scanner(String accountName)
	{
		// Turns on barcode scanning with the Google platform and the us scan country; f6 passes a
		// null account name so that the activity asks for one.
		settings.setBarcodeEnable(true);
		settings.setPlatform(AppSettings.Platform.Google);
		settings.setScanCountry("us", "USA - Canada");
		settings.setAccountName(accountName);
		// the host's part: the barcode scanner app is installed
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.google.zxing.client.android";
		info.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		// Registering an activity for the SCAN intent lets IntentIntegrator find a scanner app, so
		// the scan button starts the scan instead of offering to install one.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), info);
		// Returns the controller rather than the activity, so f6 can pause and resume it around a
		// result.
		ActivityController<CalcActivity> c = Robolectric.buildActivity(CalcActivity.class).setup();
		idle();
		return c;
	}

	private static View action(CalcActivity a, int id)
	{
		// The scan views live in the action view of the scanner menu item, not in the activity
		// layout, so they are found through the menu the activity keeps.
		return a.menu.findItem(R.id.scanner).getActionView().findViewById(id);
	}

	/** Clicks the scan button; the scanner app answers with the code it read. */
	private static void scan(CalcActivity a, String upc)
	{
		action(a, R.id.scan_view).performClick();
		// The scan must have started an activity for result; its intent is reused below so the
		// answer reaches onActivityResult with the same request code.
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", started.intent.getAction());
		// SCAN_RESULT and SCAN_RESULT_FORMAT are the extras the ZXing scanner returns, here
		// carrying a UPC_A code.
		Intent answer = new Intent().putExtra("SCAN_RESULT", upc).putExtra("SCAN_RESULT_FORMAT", "UPC_A");
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, answer);
		idle();
	}

	private static List<ParseObject> find(String table, String key, Object value)
	{
		List<ParseObject> found = new ArrayList<>();
		// The caller reads the list at once, so the query callback must have run before
		// findInBackground returns.
		ParseQuery.<ParseObject>getQuery(table).whereEqualTo(key, value).findInBackground((list, e) -> found.addAll(list));
		return found;
	}

	private static int storedCredits(String accountName)
	{
		// get(0) throws when no user has that name.
		return find("_User", "username", accountName).get(0).getInt("scancredits");
	}

	/** Runs the camera screen as started, takes and keeps two shots; gives back its result. */
	private static Intent photograph(Intent started)
	{
		// the device: a back camera, whose surface the system creates
		Camera.CameraInfo back = new Camera.CameraInfo();
		// Camera 0 is registered as a back camera so the camera screen has one to open.
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ScanCameraActivity cam = Robolectric.buildActivity(ScanCameraActivity.class, started).setup().get();
		// Robolectric creates no real surface, so the preview's surfaceCreated callbacks are
		// called by hand. The loop iterates over a copy so a callback that changes the list cannot
		// break it.
		ViewGroup frame = cam.findViewById(R.id.flLockPreviewContainer);
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof CameraPreview) {
				SurfaceView preview = (SurfaceView) frame.getChildAt(i);
				for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks()))
					cb.surfaceCreated(preview.getHolder());
			}
		// Each round takes a picture and confirms it; two rounds give the two photos that f4
		// expects as nutritionalImage and productImage.
		for (int shot = 0; shot < 2; shot++) {
			cam.findViewById(R.id.grab_img).performClick();
			idle();
			cam.findViewById(R.id.okBtn).performClick();
		}
		// After the second confirmation the screen must finish with RESULT_OK and return the
		// photos in its result.
		assertTrue(cam.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
		return shadowOf(cam).getResultIntent();
	}

	@Test
	public void f3_scannedProductFillsFieldsAndCostsACredit() throws Exception
	{
		// A leading 0 plus nanoTime gives a code no other test uses; f4 and the serving test use 1
		// and 2.
		String upc = "0" + System.nanoTime();
		product(upc, 0);
		String name = account(10, 0, 0);
		CalcActivity a = scanner(name).get();
		// Before the scan, the badge shows the account's 10 credits.
		assertEquals("10", text(action(a, R.id.scan_tview)));
		scan(a, upc);

		// The product's doubles are written as text, so the field shows 200.0 rather than 200.
		assertEquals("200.0", text(a.findViewById(R.id.calories_et)));
		assertEquals("12.0", text(a.findViewById(R.id.fat_et)));
		assertEquals("40.0", text(a.findViewById(R.id.portion_et)));
		assertEquals("4.5", shown(a)); // 4 + 1 - 0.6 in halves
		// One scan costs one credit, both on the badge and in the stored user.
		assertEquals("9", text(action(a, R.id.scan_tview)));
		assertEquals(9, storedCredits(name));
	}

	@Test
	public void f4_unknownProductSuggestedWithTwoPhotosUploaded()
	{
		// No product is saved for this code, so the scan finds nothing and the app suggests adding
		// it.
		String upc = "1" + System.nanoTime();
		String name = account(10, 0, 0);
		CalcActivity a = scanner(name).get();
		scan(a, upc);

		AlertDialog suggest = (AlertDialog) ShadowDialog.getLatestDialog();
		// Accepting the suggestion starts ScanCameraActivity for result.
		suggest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ScanCameraActivity.class.getName(), started.intent.getComponent().getClassName());
		Intent photos = photograph(started.intent);

		// Handing the photos back makes the app upload a raw_data row with the code, the scan
		// country, the account and both images as ParseFiles.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, photos);
		idle();
		List<ParseObject> raw = find("raw_data", "upc", upc);
		assertEquals(1, raw.size());
		assertEquals("us", raw.get(0).getString("countryCode"));
		assertEquals(name, raw.get(0).getString("account_name"));
		assertTrue(raw.get(0).get("nutritionalImage") instanceof ParseFile);
		assertTrue(raw.get(0).get("productImage") instanceof ParseFile);
		assertEquals(app.getString(R.string.thank_helping), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void f5_buyingCreditsUnpaidLeavesCreditsAsTheyWere()
	{
		// Registers two offers, a one-time bundle and a subscription; the pay dialog shows the
		// bundle's price and the subscription's description.
		RemoteService.Store.offer("scan_credits_bundle_v1", "inapp", "$1.99", "50 scans", "Fifty barcode scans");
		RemoteService.Store.offer("unlimited_scan_credits_v1", "subs", "$4.99", "Unlimited", "Unlimited scans");
		String name = account(0, 0, 0);
		CalcActivity a = scanner(name).get();
		assertEquals("0", text(action(a, R.id.scan_tview)));

		// With 0 credits, the scan button opens the pay dialog instead of the scanner.
		action(a, R.id.scan_view).performClick();
		idle();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("$1.99", text(pay.findViewById(R.id.credits_tv)));
		assertEquals("Unlimited scans", text(pay.findViewById(R.id.subs_tv)));
		// The purchase ends in an error alert, and the credits stay at 0 both on the badge and in
		// the store.
		pay.findViewById(R.id.buy_credits).performClick();
		idle();
		AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(said.isShowing());
		assertTrue(shadowOf(said).getMessage().toString().startsWith("Error: Error purchasing"));
		assertEquals("0", text(action(a, R.id.scan_tview)));
		assertEquals(0, storedCredits(name));
	}

	@Test
	public void f6_accountPickerResultStoresTheAccountName()
	{
		// With no account name set, the activity starts a picker for result with request code 11
		// as it opens.
		ActivityController<CalcActivity> c = scanner(null);
		CalcActivity a = c.get();
		IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(11, picker.requestCode);
		String name = "t10-picked-" + System.nanoTime() + "@example.com";
		// Pausing before the result and resuming after it follows the order Android uses when an
		// activity returns to its caller.
		c.pause();
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
		c.resume();
		idle();
		// The picked name is stored in settings, and a new user with that name is created.
		assertEquals(name, settings.getAccountName());
		assertEquals(10, storedCredits(name)); // signed up with its first credits
		assertEquals("10", text(action(a, R.id.scan_tview)));
	}

	private void check(int type, int precision, String expected, int[] fields, String... values)
	{
		CalcActivity a = calculator(type, precision);
		// fields and values are paired by index, so values must have at least fields.length items.
		for (int i = 0; i < fields.length; i++)
			type(a, fields[i], values[i]);
		// The type in the message tells which formula failed.
		assertEquals("type " + type, expected, shown(a));
	}

	@Test
	public void eachFormulaRecomputesFromItsOwnFields()
	{
		// Precision 1 rounds to tenths. Each call builds a new CalcActivity, so the formulas don't
		// share typed fields.
		check(1, 1, "2.0", new int[]{R.id.protein_et, R.id.carbs_et, R.id.fat_et, R.id.fiber_et}, "10.9375", "9.2105", "3.8889", "12.5");
		check(2, 1, "3.0", new int[]{R.id.calories_et, R.id.sat_fat_et}, "140", "4.05");
		check(3, 1, "3.0", new int[]{R.id.sat_fat_et, R.id.kj_et}, "4.05", "580"); // kJ typed last
		check(4, 1, "3.0", new int[]{R.id.protein_et, R.id.carbs_et, R.id.fat_et}, "10.99", "9.17", "3.89");
		check(4, 1, "2.0", new int[]{R.id.protein_et, R.id.carbs_et, R.id.fat_et, R.id.fiber_et}, "10.99", "9.17", "3.89", "34.48"); // fiber lowers
		check(6, 1, "4.0", new int[]{R.id.protein_et, R.id.calories_et, R.id.sat_fat_et, R.id.sugar_et}, "5", "100", "2", "10"); // 4.30 whole, sugar last
	}

	@Test
	public void precisionStepsAndAMissingFieldBlocksCounting()
	{
		CalcActivity a = calculator(5, 1);
		type(a, R.id.calories_et, "200");
		// A formula with a missing field shows 0 instead of a partial value and blocks counting
		// until that field is filled.
		assertEquals("0", shown(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.err_res).getVisibility());
		assertFalse(a.findViewById(R.id.count_action).isEnabled());
		type(a, R.id.fat_et, "10");
		assertEquals("4.4", shown(a)); // 3.3 + 1.1 in tenths
		assertTrue(a.findViewById(R.id.count_action).isEnabled());
		type(a, R.id.fat_et, "."); // the start of ".5" counts as missing until a digit follows
		assertEquals("0", shown(a));
		assertFalse(a.findViewById(R.id.count_action).isEnabled());
		// The same 200 and 10 give 4.4 in tenths but 4.0 with precision 2, which counts whole
		// points.
		check(5, 2, "4.0", new int[]{R.id.calories_et, R.id.fat_et}, "200", "10");
	}

	@Test
	public void foundProductServingChoiceAndRephotograph() throws Exception
	{
		String upc = "2" + System.nanoTime();
		// A second serving of 60 adds a second radio button, labelled from serving2, the unit and
		// serving2Note.
		product(upc, 60);
		CalcActivity a = scanner(account(5, 0, 0)).get();
		scan(a, upc);
		assertEquals("60.0 g(bar)", text(a.findViewById(R.id.servings2_rb)));
		// The first serving, 40, is filled in as the eaten part by default.
		assertEquals("40.0", text(a.findViewById(R.id.part_of_portion_et)));
		a.findViewById(R.id.servings2_rb).performClick();
		assertEquals("60.0", text(a.findViewById(R.id.part_of_portion_et)));
		assertEquals("6.5", shown(a)); // 4.4 * 60 / 40 in halves

		// The edit button restarts the camera screen with editmode true, to photograph a known
		// product again.
		action(a, R.id.scan_edit).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertTrue(started.intent.getBooleanExtra("editmode", false));
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, photograph(started.intent));
		idle();
		// The new photos add one raw_data row for the code and show the update thank-you.
		assertEquals(1, find("raw_data", "upc", upc).size());
		assertEquals(app.getString(R.string.thank_helping_update), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contributionsBecomeCreditsAndUnsignedSubscriptionIsRefused() throws Exception
	{
		String giver = account(3, 2, 1);
		CalcActivity a = scanner(giver).get();
		assertEquals("15", text(action(a, R.id.scan_tview))); // 3 + 2*5 + 1*2
		assertEquals(15, storedCredits(giver));
		// The update count is zeroed once converted; its 1 update gave 2 credits.
		assertEquals(0, find("_User", "username", giver).get(0).getInt("contrib_update"));

		RemoteService.Store.offer("unlimited_scan_credits_v1", "subs", "$4.99", "Unlimited", "Unlimited scans");
		String token = "t10-token-" + System.nanoTime();
		RemoteService.Store.setOwned("unlimited_scan_credits_v1", token); // no valid signature
		try {
			// An account with -1 credits and an owned subscription whose signature fails is
			// refused: 0 credits are shown and stored, and a toast reports it.
			String unlimited = account(-1, 0, 0);
			CalcActivity b = scanner(unlimited).get();
			assertEquals("0", text(action(b, R.id.scan_tview)));
			assertEquals(0, storedCredits(unlimited));
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("subscribtion invalid"));
		} finally {
			// Consuming the owned token in finally removes the subscription again, so it cannot
			// leak into later tests even when an assertion fails.
			RemoteService.Stub.asInterface(null).consumePurchase(3, app.getPackageName(), token);
		}
	}
}
