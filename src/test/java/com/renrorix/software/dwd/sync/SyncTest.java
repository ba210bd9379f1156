package com.renrorix.software.dwd.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.RadioButton;

import com.dropbox.client2.DropboxAPI;
import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.Fatsu;
import com.renrorix.software.diary.R;
import com.renrorix.software.diary.WwdApplication;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dietwatcher.data.Favorite;
import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dietwatcher.data.FoodItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** H1: two devices meet in the Dropbox stand-in's /sync folder through the main screen's sync button. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File remote;
	private WwdApplication app;
	private AppSettings settings;
	private DatabaseManager db;

	@Before
	public void setUp() throws Exception
	{
		DropboxAPI.setRoot(folder.newFolder("dropbox"));
		remote = new File(folder.getRoot(), "dropbox/sync");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = (WwdApplication) RuntimeEnvironment.getApplication();
		db = app.getFoodDatabase();
		settings = new AppSettings(app);
		// What the settings screen does: Dropbox linked, sync on, a device name (DeviceNameChangedListener).
		settings.setDropboxConnect(true);
		settings.setSyncEnabled(true);
		settings.setDeviceName("A");
		app.getDataService().setSyncActive(true);
	}

	@After
	public void tearDown()
	{
		DropboxAPI.setRoot(null);
	}

	@Test
	public void h1_exportOnDeviceA_importOnDeviceB() throws Exception
	{
		settings.setAge(41);
		db.addItem(new FoodItem("Oat bar", 3f, true, false));
		Favorite walk = new Favorite();
		walk.setName("Walk");
		walk.setDuration(30);
		walk.setIntensity(2);
		walk.setCalories(150);
		db.addFavoriteActivity(walk);
		Calendar twoDaysAgo = Calendar.getInstance();
		twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
		DataRecord day = new DataRecord(twoDaysAgo.getTimeInMillis(), 21f, 26f, 0f, "A's day");
		db.addDayRecord(day);
		DiaryItemRecord apple = new DiaryItemRecord(twoDaysAgo.getTime(), "Apple", 1.5f);
		db.insertDiaryItem(apple);

		Fatsu fatsu = Robolectric.buildActivity(Fatsu.class).setup().get();
		pressSync(fatsu);
		assertEquals(app.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
		String[] uploaded = remote.list();
		assertEquals(1, uploaded.length);
		assertTrue(uploaded[0], uploaded[0].startsWith("A.") && uploaded[0].endsWith(".sync"));

		// Device B: another name, none of A's data, a change of its own.
		settings.setDeviceName("B");
		settings.setAge(30);
		db.deleteFavoriteItems();
		db.clearActivityFav();
		db.deleteDayRecordAndDiary(day.getTimeMillis());
		db.insertDiaryItem(new DiaryItemRecord(new Date(), "Tea", 0.5f));

		pressSync(fatsu);
		AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.sync_conflict), shadowOf(conflict).getTitle().toString());
		((RadioButton) conflict.findViewById(R.id.remote_file)).setChecked(true);
		conflict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
		assertEquals(uploaded[0], settings.getLastSync());
		assertEquals(41, settings.getAge());
		assertEquals("B", settings.getDeviceName());
		ArrayList<FoodEntry> favourites = db.getItemsByFavourite(true);
		assertEquals("Oat bar", favourites.get(0).getName());
		ArrayList<Favorite> activities = db.getFavoriteActivities();
		assertEquals("Walk", activities.get(0).getName());
		assertEquals(150, activities.get(0).getCalories());
		DataRecord back = db.getDayRecordByDate(day.getTimeMillis());
		assertNotNull(back);
		assertEquals("A's day", back.getLabel());
		ArrayList<DiaryItemRecord> diary = db.getDiaryForDay(apple.getDate());
		assertEquals("Apple", diary.get(0).getNote());
		assertEquals(1.5f, diary.get(0).getAmount(), 0.001f);
	}

	@Test
	public void conflictDialog_noChoiceOnlyWarns_localChoiceReplacesTheOtherDevicesFile() throws Exception
	{
		assertTrue(new File(remote, "A.1.sync").getParentFile().mkdirs());
		assertTrue(new File(remote, "A.1.sync").createNewFile());
		settings.setDeviceName("B");
		db.insertDiaryItem(new DiaryItemRecord(new Date(), "Tea", 0.5f));
		Fatsu fatsu = Robolectric.buildActivity(Fatsu.class).setup().get();

		pressSync(fatsu);
		AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
		conflict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.no_selection), ShadowToast.getTextOfLatestToast());
		assertEquals(1, remote.list().length);

		pressSync(fatsu);
		conflict = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) conflict.findViewById(R.id.local_file)).setChecked(true);
		conflict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
		String[] left = remote.list();
		assertEquals(1, left.length);
		assertTrue(left[0], left[0].startsWith("B."));
		assertEquals("", settings.getLastSync());
	}

	@Test
	public void conflictDialog_remoteFileGoneBeforeTheChoiceFailsTheSync() throws Exception
	{
		assertTrue(new File(remote, "A.1.sync").getParentFile().mkdirs());
		assertTrue(new File(remote, "A.1.sync").createNewFile());
		settings.setDeviceName("B");
		db.insertDiaryItem(new DiaryItemRecord(new Date(), "Tea", 0.5f));
		Fatsu fatsu = Robolectric.buildActivity(Fatsu.class).setup().get();

		pressSync(fatsu);
		// Device A replaces its file while the dialog is open.
		assertTrue(new File(remote, "A.1.sync").delete());
		AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) conflict.findViewById(R.id.remote_file)).setChecked(true);
		conflict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.sync_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("", settings.getLastSync());
	}

	@Test
	public void failedUploadKeepsTheChangeForTheNextSync() throws Exception
	{
		settings.setDropboxConnect(false);
		db.insertDiaryItem(new DiaryItemRecord(new Date(), "Tea", 0.5f));
		ActivityController<Fatsu> controller = Robolectric.buildActivity(Fatsu.class).setup();

		pressSync(controller.get());
		assertEquals(app.getString(R.string.sync_failed), ShadowToast.getTextOfLatestToast());

		settings.setDropboxConnect(true);
		controller.pause().resume();
		pressSync(controller.get());
		assertEquals(app.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, remote.list().length);

		pressSync(controller.get());
		assertEquals(app.getString(R.string.sync_noneed_old_data), ShadowToast.getTextOfLatestToast());
	}

	private static void pressSync(Fatsu fatsu)
	{
		fatsu.findViewById(R.id.sync_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
