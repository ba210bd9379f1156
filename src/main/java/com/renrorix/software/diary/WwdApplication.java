/*
 * Builds the shared services once per process, in order: the log buffer, then the Dropbox store,
 * then the sync handler, then the database, which is handed back to the sync handler. It then
 * starts loading the food list on a background thread, so screens can block on awaitFoodItems
 * instead of querying the database themselves.
 */
package com.renrorix.software.diary;

import android.app.Application;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dwd.sync.SyncHandler;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.DropboxManager;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.FutureTask;

/**
 * The application: owns the log buffer, the Dropbox store, the sync handler, the database and the cached
 * food list, and the diary entry copied for pasting.
 */
public class WwdApplication extends Application
{
	private DropboxManager store;
	private SyncHandler sync;
	private DatabaseManager db;
	/**
	 * The entry kept for pasting; null until setSession is called.
	 */
	private DiaryItemRecord session;
	private FutureTask<ArrayList<FoodEntry>> foodItems;

	@Override
	public void onCreate()
	{
		super.onCreate();
		AppLog.setBuffer(new Vector(), true);
		store = new DropboxManager();
		sync = new SyncHandler(new AppSettings(this), this, store);
		db = new DatabaseManager(this, sync);
		// SyncHandler and DatabaseManager refer to each other, so the database is built with the
		// handler and then set into it. The handler has no database until this call runs.
		sync.setDatabase(db);
		rebuildFoodCache();
	}

	public DatabaseManager getFoodDatabase() { return db; }

	public SyncHandler getDataService() { return sync; }

	public DropboxManager getStore() { return store; }

	public DiaryItemRecord getSession() { return session; }

	public void setSession(DiaryItemRecord record) { session = record; }

	/** Loads the food list again in the background (its keys follow the ignore-accents setting). */
	public void rebuildFoodCache()
	{
		// Each call replaces the task, so later awaitFoodItems calls wait for the newest load,
		// while a caller already blocked on the old task still gets the old list.
		foodItems = new FutureTask<ArrayList<FoodEntry>>(db::getAllFoodItems);
		new Thread(foodItems).start();
	}

	/** Blocks until the food list is loaded; null when loading failed. */
	public ArrayList<FoodEntry> awaitFoodItems()
	{
		try {
			return foodItems.get();
		} catch (Exception e) {
			AppLog.logException(LogCategory.DB_ERROR, "food items loading failed", e);
			// Interruption and any exception thrown by getAllFoodItems both end here, so callers
			// must handle null.
			return null;
		}
	}
}
