/*
 * Drives the settings screen (Config) under Robolectric by tapping rows of its options list by
 * position, then acting on the latest dialog or on the next intent it starts. Every test builds a
 * fresh Config after writing data through the shared DatabaseManager and AppSettings. setUp grants
 * storage permission, reports storage as mounted, makes AsyncTasks run inline and roots DropboxAPI
 * at a temporary folder, so backups, uploads and listings are plain files the tests can inspect.
 * The backup tests share three helpers: seed writes known values, wipe overwrites them, and
 * assertRestored rereads everything to prove a restore brought those values back.
 */
package com.renrorix.software.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dropbox.client2.DropboxAPI;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dietwatcher.data.Favorite;
import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dietwatcher.data.FoodItem;
import com.renrorix.software.dietwatcher.data.Meal;
import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** G1–G9 and G11: the settings screen (Config), its rows, backup and restore, version info. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * Gives each test its own folder, used as the Dropbox root and as the place a chosen backup
	 * file is moved to.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WwdApplication app;
	private DatabaseManager db;
	private AppSettings settings;
	private File dropbox;

	@Before
	public void setUp() throws Exception
	{
		app = (WwdApplication) RuntimeEnvironment.getApplication();
		db = app.getFoodDatabase();
		settings = new AppSettings(app);
		// Granting write permission and reporting storage as mounted lets the backup tests find
		// their file under the external storage dwd folder.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs AsyncTask work on the calling thread, so after idle() any backup, export, restore
		// or upload has already finished when the assertions run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		dropbox = tmp.newFolder("dropbox");
		// Points the Dropbox client at the temp folder; the tests later look for uploads as files
		// under its backup subfolder.
		DropboxAPI.setRoot(dropbox);
	}

	private static void idle()
	{
		// Runs every pending main-looper task; each UI action is followed by this so that dialogs
		// and started activities exist before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Config startConfig()
	{
		return Robolectric.buildActivity(Config.class).setup().get();
	}

	/**
	 * Row indexes as the tests use them: 0 setup wizard, 1 theme, 2 support, 3 backup panel, 4
	 * bundled lists, 5 recommend, 6 advanced command, 7 version info.
	 */
	private static void tapRow(Config config, int row)
	{
		ListView list = config.findViewById(R.id.configOptionsList);
		shadowOf(list).performItemClick(row);
		idle();
	}

	private static AlertDialog dialog()
	{
		// Returns the most recently shown dialog cast to AlertDialog; callers open one first,
		// since nothing here checks for null.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		idle();
	}

	private static Intent chosen(Activity activity)
	{
		// Fails with a NullPointerException if nothing was started; otherwise it asserts a chooser
		// and unwraps the intent it carries, so tests check the real send intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void g1_settingsListRows()
	{
		Config config = startConfig();
		ListView list = config.findViewById(R.id.configOptionsList);
		// Exactly eight rows, matching indexes 0 to 7 used across these tests.
		assertEquals(8, list.getAdapter().getCount());
		tapRow(config, 0);
		assertEquals(SetupWizardActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void g2_themeDarkOrLight()
	{
		Config config = startConfig();
		tapRow(config, 1);
		AlertDialog picker = dialog();
		// Reads the current theme first so the test always picks the opposite one, and the change
		// is visible whichever theme is the default.
		boolean wasDark = AppSettings.getDefaultTheme(config) == android.R.style.Theme_Holo;
		picker.findViewById(wasDark ? R.id.theme_light : R.id.theme_dark).performClick();
		// The theme is already saved when the option is clicked, before the positive button;
		// pressing that button then shows a restart notice.
		assertEquals(!wasDark, AppSettings.getDefaultTheme(config) == android.R.style.Theme_Holo);
		click(picker, DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains(config.getString(R.string.restart_required)));
	}

	@Test
	public void g3_supportPageOrMailWithDataExport() throws Exception
	{
		db.insertDiaryItem(new DiaryItemRecord(new Date(), "Export porridge", 6f));
		Config config = startConfig();
		tapRow(config, 2);
		// Item 0 of the support dialog opens a page with ACTION_VIEW; item 1 writes an export file
		// and offers it in a mail.
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(config).getNextStartedActivity().getAction());
		tapRow(config, 2);
		shadowOf(dialog()).clickOnItem(1);
		idle();
		Intent mail = chosen(config);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("dw_data.txt", stream.getLastPathSegment());
		// Reads the attachment through the stream Uri's path, which works here because it names a
		// local file.
		String text = new String(Files.readAllBytes(new File(stream.getPath()).toPath()), "UTF-8");
		// The export must hold a status line, the error log, the history and diary sections, and
		// the diary entry inserted above.
		for (String part : new String[] {"STATUS:", "Error log", "History data", "Diary data", "Export porridge"}) {
			assertTrue(part, text.contains(part));
		}
	}

	/** Settings, a day (a two-line note with a dollar sign), its diary (one entry without a name), a favourite item, a meal and a favourite activity. */
	private void seed()
	{
		// One day back in milliseconds (24 × 60 × 60 × 1000 = 86400000), so the seeded day is not
		// today.
		long day = System.currentTimeMillis() - 86400000L;
		settings.setDefaultPoints(31f);
		settings.setStatus(12.5f);
		settings.setSelectedPointsList(2);
		// The note's newline and dollar sign, and the later entry with an empty name, check that
		// restore brings such text back unchanged.
		db.addDayRecord(new DataRecord(day, 4f, 71f, 31f, "day\nnote $5"));
		db.insertDiaryItem(new DiaryItemRecord(new Date(day), "Porridge $2", 6f));
		// One minute after the first entry, so the ascending read in assertRestored puts "Porridge
		// $2" first and the empty note second.
		db.insertDiaryItem(new DiaryItemRecord(new Date(day + 60000L), "", 2f));
		db.addItem(new FoodItem("Apple pie", 5f, true, false));
		Meal meal = new Meal("Lunch box", 7f, true, false);
		meal.addEntry(new FoodItem("Rice", 3f, false, false));
		db.insertMeal(meal);
		Favorite walk = new Favorite();
		walk.setName("Walk");
		walk.setIntensity(1);
		walk.setCalories(2);
		walk.setDuration(30);
		db.addFavoriteActivity(walk);
	}

	private void wipe()
	{
		// Every value seed wrote is overwritten with a different one and the tables are emptied,
		// so only a successful restore can make assertRestored pass.
		settings.setDefaultPoints(20f);
		settings.setStatus(1f);
		settings.setSelectedPointsList(-1);
		db.deleteAllHistory();
		db.deleteAllDiary();
		db.deleteFavoriteItems();
		db.clearActivityFav();
		for (Object meal : db.getMeals(false)) {
			db.removeEntry((FoodEntry) meal);
		}
	}

	private void assertRestored()
	{
		// A new AppSettings is built so values are reread after the restore instead of coming from
		// the instance the test wrote through.
		settings = new AppSettings(app);
		assertEquals(31f, settings.getDefaultPoints(), 0.001f);
		assertEquals(12.5f, settings.getStatus(), 0.001f);
		ArrayList<DataRecord> days = db.getDayRecordsDesc();
		assertEquals(1, days.size());
		assertEquals(4f, days.get(0).getAmount(), 0.001f);
		assertEquals("day\nnote $5", days.get(0).getLabel());
		ArrayList<DiaryItemRecord> diary = db.getDiaryItemsAsc();
		assertEquals(2, diary.size());
		assertEquals("Porridge $2", diary.get(0).getNote());
		assertEquals(6f, diary.get(0).getAmount(), 0.001f);
		assertEquals("", diary.get(1).getNote());
		assertEquals(2f, diary.get(1).getAmount(), 0.001f);
		assertEquals("Apple pie", ((FoodEntry) db.getItemsByFavourite(true).get(0)).getName());
		ArrayList<Meal> meals = db.getMeals(true);
		assertEquals(1, meals.size());
		assertEquals("Lunch box", meals.get(0).getName());
		assertEquals("Rice", meals.get(0).getEntries().get(0).getName());
		ArrayList<Favorite> activities = db.getFavoriteActivities();
		assertEquals(1, activities.size());
		assertEquals("Walk", activities.get(0).getName());
		assertEquals(30, activities.get(0).getDuration());
	}

	/**
	 * Set by backup so a test can later press restore on the same panel without reopening it.
	 */
	private AlertDialog panel;

	/** Opens the backup panel (kept in panel), presses its backup button; returns the file written. */
	private File backup(Config config)
	{
		tapRow(config, 3);
		panel = dialog();
		panel.findViewById(R.id.bkup_but).performClick();
		idle();
		// Exactly one file with the .wwdbackup.txt suffix is expected in the dwd folder of
		// external storage.
		File[] files = new File(Environment.getExternalStorageDirectory(), "dwd").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".wwdbackup.txt"));
		return files[0];
	}

	@Test
	public void g4_backupToFileAndShareIt()
	{
		seed();
		Config config = startConfig();
		File file = backup(config);
		assertTrue(file.length() > 0);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent share = chosen(config);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.parse("file://" + file.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void g5_restoreNewestLocalFile()
	{
		seed();
		Config config = startConfig();
		backup(config);
		wipe();
		// With a local backup present, restore runs straight away and then opens DBActivity with
		// option 2.
		panel.findViewById(R.id.restore_but).performClick();
		idle();
		assertRestored();
		Intent lists = shadowOf(config).getNextStartedActivity();
		assertEquals(DBActivity.class.getName(), lists.getComponent().getClassName());
		assertEquals(2, lists.getIntExtra("option", -1));
	}

	@Test
	public void g5_restoreChosenFile() throws Exception
	{
		seed();
		Config config = startConfig();
		File file = backup(config);
		File chosen = new File(tmp.getRoot(), file.getName());
		// With the file moved out of dwd, restore asks for a file through ACTION_GET_CONTENT.
		assertTrue(file.renameTo(chosen));
		wipe();
		panel.findViewById(R.id.restore_but).performClick();
		Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The picker's MIME type must match the type guessed from the backup's name, so the file
		// can be chosen.
		assertTrue(ClipDescription.compareMimeTypes(URLConnection.guessContentTypeFromName(file.getName()), pick.getType()));
		// The moved file's Uri comes back as an activity result; Config asks for confirmation, and
		// confirming restores the data and finishes Config.
		shadowOf(config).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		idle();
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertRestored();
		assertTrue(config.isFinishing());
	}

	@Test
	public void g4g5_backupUploadedToDropboxAndRestoredFromItsList()
	{
		seed();
		// With Dropbox connected and a key stored, item 0 of the dialog after backup uploads the
		// file, and restore lists the remote backups.
		settings.setDropboxConnect(true);
		settings.setDropboxKey("stored-token");
		Config config = startConfig();
		File file = backup(config);
		shadowOf(dialog()).clickOnItem(0);
		idle();
		// The upload is stored under backup/ with the local file name.
		assertTrue(new File(dropbox, "backup/" + file.getName()).isFile());
		// Deleting the local copy means the data can only come back from the Dropbox list.
		assertTrue(file.delete());
		wipe();
		panel.findViewById(R.id.restore_but).performClick();
		idle();
		shadowOf(dialog()).clickOnItem(0);
		idle();
		assertRestored();
	}

	@Test
	public void g5_dropboxBackupGoneBeforeTheChoiceRestoresNothing()
	{
		seed();
		settings.setDropboxConnect(true);
		settings.setDropboxKey("stored-token");
		Config config = startConfig();
		File file = backup(config);
		shadowOf(dialog()).clickOnItem(0);
		idle();
		panel.findViewById(R.id.restore_but).performClick();
		idle();
		// The backup is removed from Dropbox while its list is open.
		assertTrue(new File(dropbox, "backup/" + file.getName()).delete());
		// Drains every started intent so the final check sees only what the list choice starts.
		while (shadowOf(config).getNextStartedActivity() != null) {
		}
		shadowOf(dialog()).clickOnItem(0);
		idle();
		// The removed remote file starts nothing, in particular not the DBActivity a successful
		// restore opens.
		assertNull(shadowOf(config).getNextStartedActivity());
	}

	@Test
	public void g5_chosenFileThatIsNoBackupRestoresNothing()
	{
		seed();
		Config config = startConfig();
		// Request code 11 carries picked files; a cancel, a name without the backup suffix and a
		// backup name with no file behind it must all pass without any dialog.
		config.onActivityResult(11, Activity.RESULT_CANCELED, null);
		config.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/notes.txt")));
		config.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/mine.wwdbackup.txt")));
		idle();
		assertNull(ShadowAlertDialog.getLatestDialog());
		File file = backup(config);
		wipe();
		// A real backup file brings up the confirmation; the negative button declines, so the
		// wiped tables stay empty and Config stays open.
		config.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(db.getDayRecordsDesc().isEmpty());
		assertFalse(config.isFinishing());
	}

	@Test
	public void g4g5_dropboxNotLinkedOrEmpty()
	{
		// Connect is on but no key is stored, so the upload ends in a failed-connection toast and
		// nothing reaches the Dropbox folder.
		settings.setDropboxConnect(true);
		Config config = startConfig();
		backup(config);
		shadowOf(dialog()).clickOnItem(0);
		idle();
		assertEquals(config.getString(R.string.dropbox_failed_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(0, dropbox.list().length);

		// With a key stored but an empty Dropbox folder, restore only reports that there are no
		// files.
		settings.setDropboxKey("stored-token");
		config = startConfig();
		tapRow(config, 3);
		dialog().findViewById(R.id.restore_but).performClick();
		idle();
		assertEquals(config.getString(R.string.dropbox_empty_files), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void g6_bundledListsRow()
	{
		Config config = startConfig();
		tapRow(config, 4);
		assertEquals(DBActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void g7_recommendTheApp()
	{
		Config config = startConfig();
		tapRow(config, 5);
		Intent send = chosen(config);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).length() > 0);
	}

	private void advanced(Config config, String command)
	{
		// Opens the advanced-command row, types the command into the dialog's EditText and
		// confirms it.
		tapRow(config, 6);
		AlertDialog dialog = dialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText(command);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void g8_advancedCommands()
	{
		long day = System.currentTimeMillis() - 86400000L;
		settings.setDefaultPoints(26f);
		db.addDayRecord(new DataRecord(day, 4f, 70f, 26f, ""));
		db.insertDiaryItem(new DiaryItemRecord(new Date(day), "Soup", 20f));
		db.addItem(new FoodItem("Kept favourite", 1f, true, false));
		db.addItem(new FoodItem("Plain item", 1f, false, false));
		Config config = startConfig();

		// Surrounding spaces are trimmed before the command is matched and stored. Repair
		// recomputes the day's amount: the day has a 26 allowance and a 20-point diary entry, and
		// ends at 6, which is 26 − 20, instead of the saved 4.
		advanced(config, " Repair ");
		assertEquals(6f, ((DataRecord) db.getDayRecordsDesc().get(0)).getAmount(), 0.001f);
		assertEquals("Repair", new AppSettings(app).getAdvancedString());

		// delete_points asks for confirmation and then removes only the items not marked
		// favourite.
		advanced(config, "delete_points");
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(db.getItemsByFavourite(false).isEmpty());
		assertEquals(1, db.getItemsByFavourite(true).size());

		settings.setStatus(3f);
		// delete_history clears days and diary and resets status to the default points, 26, not
		// the 3 set just before.
		advanced(config, "delete_history");
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(db.getDayRecordsDesc().isEmpty());
		assertTrue(db.getDiaryItemsAsc().isEmpty());
		assertEquals(26f, new AppSettings(app).getStatus(), 0.001f);

		settings.setAutomaticRollover(false);
		// autoroll turns automatic rollover on, and the stored value shows it.
		advanced(config, "autoroll");
		assertTrue(new AppSettings(app).isAutomaticRollover());
	}

	@Test
	public void g9_versionInfoShowsVersionAndCloses() throws Exception
	{
		Config config = startConfig();
		tapRow(config, 7);
		Intent intent = shadowOf(config).getNextStartedActivity();
		// Robolectric does not launch started activities, so the intent from row 7 is used to
		// build VersionInfoActivity directly.
		VersionInfoActivity info = Robolectric.buildActivity(VersionInfoActivity.class, intent).setup().get();
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertTrue(((TextView) info.findViewById(R.id.version_text)).getText().toString().contains(version));
		info.findViewById(R.id.ok_btn).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void g11_dropboxLinkResultComesBackToConfig()
	{
		// The controller is kept so the activity can be paused and resumed after the setting
		// changes.
		ActivityController<Config> controller = Robolectric.buildActivity(Config.class).setup();
		Config config = controller.get();
		// dropbox stays null while connect is off; the resume after turning it on binds it to the
		// application's store.
		assertNull(config.dropbox);
		settings.setDropboxConnect(true);
		controller.pause().resume();
		assertSame(app.getStore(), config.dropbox);
		// Request code 10 results, whether OK or cancelled, neither finish Config nor show a
		// dialog.
		config.onActivityResult(10, Activity.RESULT_OK, null);
		config.onActivityResult(10, Activity.RESULT_CANCELED, null);
		assertFalse(config.isFinishing());
		assertNull(ShadowAlertDialog.getLatestDialog());
	}
}
