/*
 * Copies the diary app's data into an INI file and back, with one named section for each kind of
 * record. Each record is stored under a key that counts up from "0", with the record's serialized
 * string as the value. There are two paths: backupToFile and restoreFromFile move everything, and
 * restore clears existing rows of a kind before loading that kind inside one database transaction.
 * syncToFile and syncFromFile move only the settings, the optional favorites and the recent days,
 * and on import they merge into the local data. The static helpers build items and parse their
 * values, falling back to a default when a value is absent or unreadable.
 */
package com.renrorix.software.dwd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.DBActivity;
import com.renrorix.software.dietwatcher.data.DataRecord;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dietwatcher.data.DiaryItemRecord;
import com.renrorix.software.dietwatcher.data.Favorite;
import com.renrorix.software.dietwatcher.data.FoodEntry;
import com.renrorix.software.dietwatcher.data.FoodItem;
import com.renrorix.software.dietwatcher.data.Meal;
import com.renrorix.software.dwd.util.AppLog.LogLevel;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;

import org.dtools.ini.BasicIniFile;
import org.dtools.ini.FormatException;
import org.dtools.ini.IniFile;
import org.dtools.ini.IniFileReader;
import org.dtools.ini.IniFileWriter;
import org.dtools.ini.IniItem;
import org.dtools.ini.IniSection;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class BackupSync {

	DatabaseManager database;
	AppSettings settings;
	/**
	 * restoreFromFile casts this to Activity to start DBActivity, so it must be an Activity
	 * whenever a restore runs.
	 */
	private Context context;

	public BackupSync(DatabaseManager database, AppSettings settings, Context context) {
		super();
		this.database = database;
		this.settings = settings;
		this.context = context;
	}

		/**
		 * Saves settings and the records of the last 10 days from current day
		 */
	public boolean syncToFile(File file) {

		// Stays false unless every section was built and writer.write() returned.
		boolean ret = false;

		long startTime = new Date().getTime();
		BasicIniFile ini = new BasicIniFile();
		try {

			Date now = new Date();
			// Formatting and then parsing "now" drops any field the constant format does not hold,
			// for example the time of day if it holds only a date, so the cutoff lines up with
			// that format's boundary.
			String currentDateStr = settings.getConstantDateFormat().format(now);

			Date currentDate = settings.getConstantDateFormat().parse(currentDateStr);
			// 10 × 24 × 3600 × 1000 = 864,000,000 ms; the trailing l makes the last multiplication
			// long.
			long daysBackTime = 10 * 24 * 3600 * 1000l;
			long dateLimit = currentDate.getTime() - daysBackTime ;
			
			// This one list feeds both DATA_RECORDS and DIARY_ITEMS, so the diary entries written
			// are exactly those of the days written.
			ArrayList<DataRecord> dayRecords = database.getDayRecordsFrom(dateLimit,false);
			AppLog.logInfo("Syncing data older then " + new Date (dateLimit).toString());

			// The previous log level is kept and put back once the sections are written.
			LogLevel loglevel = AppLog.getLevel();
			AppLog.setLevel(LogLevel.INFO);
			
			writeSettings(ini);

			// These flags can leave FAVORITES or FAVORITE_ACTIVITY_ITEMS out of the file; on
			// import a missing section is only logged.
			if (settings.isRequiredFavoritesSync()) {
				writeFavorites(ini);
			}
			
			if (settings.isRequiredFavoritesActivitiesSync()) {
				writeFavoriteActivities(ini);
			}
			
			// DATA_RECORDS must be present for importSyncDataRecords to read DIARY_ITEMS at all.
			writeDataRecords(ini, dayRecords);
			writeDiaryItems(ini, dayRecords);
			
			AppLog.setLevel(loglevel);

			// Nothing reaches the file until all sections are built, so a ParseException from the
			// date step leaves the file unwritten.
			IniFileWriter writer = new IniFileWriter(ini, file);
			writer.write();

			ret = true;
		} catch (final IOException e) {
			AppLog.logException(LogCategory.BKUP_REST, "Failed in syncing to", e);
		} catch (final ParseException e) {
			AppLog.logException(LogCategory.BKUP_REST, "Failed in syncing to", e);
		}
		long endTime = new Date().getTime();
		AppLog.logTrace(LogCategory.BKUP_REST, "Sync to took " + (endTime - startTime) + " ms");


		return ret;
	}

	/**
	 * Full backup also writes BASICS_INFO and MEAL_RECORDS, which the sync file lacks. Returns
	 * false when the file could not be written.
	 */
	public boolean backupToFile(File file) {

		long startTime = new Date().getTime();
		BasicIniFile ini = new BasicIniFile();
		try {
			writeBasicsInfo(ini);
			writeSettings(ini);
			writeFavorites(ini);
			writeMealRecords(ini);
			// Unlike sync, every day record is written, and the diary items are then written in
			// one pass rather than day by day.
			ArrayList<DataRecord> dayRecords = database.getDayRecordsDesc();
			writeDataRecords(ini, dayRecords);
			writeAllDiaryItems(ini);
			writeFavoriteActivities(ini);

			IniFileWriter writer = new IniFileWriter(ini, file);
			writer.write();

		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
		long endTime = new Date().getTime();
		AppLog.logTrace(LogCategory.BKUP_REST, "Backup took " + (endTime - startTime) + " ms");

		return true;
	}

	private void writeMealRecords(IniFile ini) {
		IniSection section = ini.addSection("MEAL_RECORDS");
		ArrayList<Meal> meals = database.getMeals(true);

		AppLog.logTrace(LogCategory.BKUP_REST,"Backuping " + meals.size() + " Meal Records");
		for (int i = 0 ; i<meals.size() ; i++) {
			Meal entry =  meals.get(i);
			// Keys are list positions; the restore side walks the item names and never reads a
			// number from them.
			section.addItem(BackupSync.stringItem(String.valueOf(i), entry.serialize()));
		}
		section.setComment("**************************************************");
	}

	public boolean restoreFromFile(File file) {

		long startTime = new Date().getTime();

		try  {

			BasicIniFile ini = new BasicIniFile();
			IniFileReader fileReader = new IniFileReader(ini, 	file );
			fileReader.read();

			// Settings go first, so getSelectedPointsList below returns the value from the backup.
			restoreSettings(ini);

			if (settings.getSelectedPointsList()>=0) {
				// DBActivity is started with request code 0 and the points list value in the
				// "option" extra; a negative value skips this and logs an error instead.
				Intent points = new Intent(context, DBActivity.class);
				points.putExtra("option", settings.getSelectedPointsList());
				((Activity)context).startActivityForResult(points, 0);
				AppLog.logInfo("Restoring points list " + settings.getSelectedPointsList());
			} else {
				AppLog.logError(LogCategory.BKUP_REST, "Restoring points list failed since option is illegal");
			}
			
			// The five restore steps share one transaction, and setTransactionSuccessful is
			// reached only if none of them throws. The finally block always ends the transaction.
			// The settings and the activity start above sit outside it.
			database.beginTransaction();
			try {
				restoreFavorites(ini);		
				restoreMealRecords(ini);		
				restoreDataRecords(ini);		
				restoreDiaryItems(ini);
				restoreFavoriteActivities(ini);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (IOException e) {
			AppLog.logError(LogCategory.BKUP_REST, "Failed to read " + file.getName() + ":"+ e.getMessage() + " as ini backup");
			e.printStackTrace();
			return false;
		} catch (FormatException pException) {
			AppLog.logError(LogCategory.BKUP_REST, "Failed to read "+  file.getName() + ":" + pException.getMessage()  + " as ini backup");
			return false;
		} 
		
		long endTime = new Date().getTime();
		AppLog.logTrace(LogCategory.BKUP_REST, "Restore took " + (endTime - startTime) + " ms");

		return true;
	}

	private void restoreMealRecords(IniFile ini) {
		IniSection section = ini.getSection("MEAL_RECORDS");

		if (section != null) {
			// Non-favorite meals are cleared first. A meal whose name nameExists already reports,
			// such as an earlier item of this section with the same name, is skipped. The count
			// logged below is the section size, not the number inserted.
			database.deleteNonFavoriteMeals();
			Collection<String> keys = section.getItemNames();

			for (String key : keys) {
				Meal fi = new Meal();
				fi.restore(section.getItem(key).getValue());
				if (!database.nameExists(fi.getName()))
					database.insertMeal(fi);
			}

			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring "+ section.getNumberOfItems() + " Meal Record");
		}
	}

	
	private void writeDataRecords(IniFile ini, ArrayList<DataRecord> dayRecords ) {
		IniSection section = ini.addSection("DATA_RECORDS");
		
		for (int i = 0 ; i<dayRecords.size() ; i++) {
			DataRecord entry =  dayRecords.get(i);
			section.addItem(BackupSync.stringItem(String.valueOf(i), entry.serialize()));
		}
		AppLog.logTrace(LogCategory.BKUP_REST,"Backuping " + dayRecords.size() + " Data Records");
		section.setComment("**************************************************");
	}

	/**
	 * Merges by day. Each incoming day's record and diary are deleted by its time and then
	 * re-added. Local days not in the file stay as they are: local days A and B merged with file
	 * days B and C give A from local, and B and C from the file. Diary items are then inserted
	 * without any deletion, which relies on the per-day deletes just done.
	 */
	private void importSyncDataRecords(IniFile ini) {
		IniSection section = ini.getSection("DATA_RECORDS");
		
		if (section != null) {
		Collection<String> keys = section.getItemNames();
	
			for (String key : keys) {
				DataRecord dr = new DataRecord();
				dr.deserialize(section.getItem(key).getValue());
			
				database.deleteDayRecordAndDiary(dr.getTimeMillis());
				database.addDayRecord(dr);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Import from sync "+ section.getNumberOfItems() + " Data Records");
			
			section = ini.getSection("DIARY_ITEMS");
			if (section != null) {
				keys = section.getItemNames();

				for (String key : keys) {
					DiaryItemRecord fi = new DiaryItemRecord();
					fi.deserialize(section.getItem(key).getValue());
					database.insertDiaryItem(fi);
				}
				
				AppLog.logTrace(LogCategory.BKUP_REST, "Import from sync  " + section.getNumberOfItems() + " Diary Records");
			} else {
				AppLog.logError(LogCategory.BKUP_REST,"Missing Diary Records section");
			}
		} else {
			AppLog.logError(LogCategory.BKUP_REST,"Missing Day Records section");
		}
	}

	private void restoreDataRecords(IniFile ini) {
		IniSection section = ini.getSection("DATA_RECORDS");

		if (section != null) {
			// The whole history is cleared only when the section exists; a missing section leaves
			// the local records intact.
			database.deleteAllHistory();

			Collection<String> keys = section.getItemNames();

			for (String key : keys) {
				DataRecord fi = new DataRecord();
				fi.deserialize(section.getItem(key).getValue());
				database.addDayRecord(fi);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring "+ section.getNumberOfItems() + " Data Records");
		} else {
			AppLog.logError(LogCategory.BKUP_REST,"Missing DataRecords section");
		}
	}

	private void writeDiaryItems(IniFile ini, ArrayList<DataRecord> dayRecords ) {
		IniSection section = ini.addSection("DIARY_ITEMS");
		// accum offsets the keys so they stay unique across days: three items on the first day get
		// keys 0–2, and two on the next day get 3–4. Without it the second day's keys would
		// collide with the first day's.
		int accum = 0;
		for (DataRecord data : dayRecords) {
			// Diary lookups are by date string, so the same constant format used for the cutoff is
			// used here.
			String strDate = settings.getConstantDateFormat().format(data.getDate());
			ArrayList<DiaryItemRecord> diaryItems = database.getDiaryForDay(strDate);
			AppLog.logTrace(LogCategory.BKUP_REST, "Backuping " + diaryItems.size() + " Diary items");
			for (int i = 0 ; i<diaryItems.size() ; i++) {
				DiaryItemRecord entry =  diaryItems.get(i);
				section.addItem(BackupSync.stringItem(String.valueOf(accum+i), entry.serialize()));
			}
			accum += diaryItems.size();
		}
		section.setComment("**************************************************");
	}
	private void writeAllDiaryItems(IniFile ini ) {
		IniSection section = ini.addSection("DIARY_ITEMS");
		ArrayList<DiaryItemRecord> diaryItems = database.getDiaryItemsAsc();

			AppLog.logTrace(LogCategory.BKUP_REST, "Backuping " + diaryItems.size() + " Diary items");
			for (int i = 0 ; i<diaryItems.size() ; i++) {
				DiaryItemRecord entry =  diaryItems.get(i);
				section.addItem(BackupSync.stringItem(String.valueOf(i), entry.serialize()));
			}
		
		section.setComment("**************************************************");
	}

	private void writeFavoriteActivities(IniFile ini) {
		IniSection section = ini.addSection("FAVORITE_ACTIVITY_ITEMS");
		ArrayList<Favorite> fav = database.getFavoriteActivities();
		AppLog.logTrace(LogCategory.BKUP_REST, "Backuping " + fav.size() + " Favorite activity items");

		for (int i = 0 ; i<fav.size() ; i++) {
			Favorite food =  fav.get(i);
			section.addItem(BackupSync.stringItem(String.valueOf(i), food.serialize()));
		}
		
		section.setComment("**************************************************");
	}

	/**
	 * Shared by restore and sync. Existing activity favorites are cleared, then each item is added
	 * only if deserialize returns true; items that fail are dropped silently.
	 */
	private void restoreFavoriteActivities(IniFile ini) {
		IniSection section = ini.getSection("FAVORITE_ACTIVITY_ITEMS");
		if (section != null) {
			database.clearActivityFav();
			Collection<String> keys = section.getItemNames();

			for (String key : keys) {
				Favorite item = new Favorite();
				if (item.deserialize(section.getItem(key).getValue()))
				database.addFavoriteActivity(item);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring " + section.getNumberOfItems() + " Favorites activities");
		} else 
			AppLog.logError(LogCategory.BKUP_REST, "Missing favorites activities section");
		
	}
	private void restoreDiaryItems(IniFile ini) {
		IniSection section = ini.getSection("DIARY_ITEMS");

		if (section != null) {
			database.deleteAllDiary();
			Collection<String> keys = section.getItemNames();

			for (String key : keys) {
				DiaryItemRecord fi = new DiaryItemRecord();
				// Items that fail to deserialize are skipped, so the logged count can be higher
				// than the number inserted.
				if (fi.deserialize(section.getItem(key).getValue()))
				database.insertDiaryItem(fi);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring " + section.getNumberOfItems() + " DiaryItems");
		} else
			AppLog.logError(LogCategory.BKUP_REST, "Missing diary items section") ;
	}

	private void writeFavorites(IniFile ini) {
		IniSection section = ini.addSection("FAVORITES");
		ArrayList<FoodEntry> favorites = database.getItemsByFavourite(true);

			AppLog.logTrace(LogCategory.BKUP_REST,"Backuping " + favorites.size() + " Food items");
			for (int i = 0 ; i<favorites.size() ; i++) {
				FoodEntry entry =  favorites.get(i);
				section.addItem(BackupSync.stringItem(String.valueOf(i), entry.serialize()));
			}
	
		section.setComment("**************************************************");
	}

	private void restoreFavorites(IniFile ini) {
		IniSection section = ini.getSection("FAVORITES");

		if (section != null) {
			// Unlike meals, no name check is made here, so every item in the section is added.
			database.deleteNonFavoriteItems();
			Collection<String> keys = section.getItemNames();

			for (String key : keys) {
				FoodItem fi = new FoodItem();
				fi.restore(section.getItem(key).getValue());
				database.addItem(fi);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring " + section.getNumberOfItems() + " Food items");
		} else
			AppLog.logError(LogCategory.BKUP_REST,"Missing favorites section");
	}

	private void syncFavorites(IniFile ini) {
		IniSection section = ini.getSection("FAVORITES");

		if (section != null) {
			// Items are matched by name: an existing name is updated in place, and any other name
			// is added.
			database.deleteFavoriteItems();
			Collection<String> keys = section.getItemNames();

			for (String key : keys) {
				FoodItem fi = new FoodItem();
				fi.restore(section.getItem(key).getValue());

				if (database.nameExists(fi.getName()))
					database.updateItemByName(fi, fi.getName());
				else database.addItem(fi);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring " + section.getNumberOfItems() + " Food items");
		} else
			AppLog.logError(LogCategory.BKUP_REST,"Missing favorites section");
	}

	private void writeBasicsInfo(IniFile ini) {
		// This section exists only in full backups; nothing in restoreFromFile reads it back.
		IniSection section = ini.addSection("BASICS_INFO");

		IniItem time = new IniItem("BACKUP_TIME");
		time.setValue(settings.getSimpleDateFormat().format(new Date()));
		section.addItem(time);

		// database schema version
		IniItem db_ver = new IniItem("DB_VERSION");
		db_ver.setValue(DatabaseManager.DATABASE_VERSION);
		section.addItem(db_ver);

		IniItem app_ver = new IniItem("APP_VERSION");
		app_ver.setValue(settings.getVersionInfo());
		section.addItem(app_ver);

		section.setComment(null);
		ini.addSection(section);

	}

	/**
	 * Write settings to backup
	 */
	private void writeSettings(IniFile ini) {
		AppLog.logTrace(LogCategory.BKUP_REST, "Backuping settings ");

		IniSection section = ini.addSection("SETTINGS");

		// AppSettings fills the section itself, so its keys are defined there.
		settings.writeToBundle(section);

		section.setComment(" ");
	}

	/**
	 * Restore settings from backup
	 */
	private void restoreSettings(IniFile ini) {
		AppLog.logTrace(LogCategory.BKUP_REST,"Restore settings ");
		IniSection section = ini.getSection("SETTINGS");
		// Used by both restore and sync, and always before any database step.
		settings.readFromBundle(section);
	}

	public static IniItem intItem(String key, int value) {
		// These wrappers store the value as text via String.valueOf, for example floatItem("k",
		// 1.5f) stores "1.5".
		return stringItem(key,String.valueOf(value));
	}
	
	public static IniItem boolItem(String key, boolean value) {
		return stringItem(key,String.valueOf(value));
	}
	
	public static IniItem floatItem(String key, float value) {
		return stringItem(key,String.valueOf(value));
	}
	

	public  static IniItem stringItem(String key, String value) {
		IniItem item  = new IniItem(key);
		item.setValue(value);
		return item;
	}
	
	public static float readFloat(IniItem item, float default_val) {
		if (item != null) {
			try {
			// A null item or text that does not parse returns the default, for example "abc" with
			// default 0f logs an error and gives 0f.
			default_val = Float.valueOf(item.getValue());
			}catch (NumberFormatException e) {
				AppLog.logError(LogCategory.PARSE_ERROR,item.getValue()+" not float - cannot restore");
			}
		}
		return default_val;
	}
	public static int readInt(IniItem item, int default_val) {
		if (item != null) {
			try {
			// Integer.valueOf rejects decimals, so "12.5" falls back to the default.
			default_val = Integer.valueOf(item.getValue());
			}catch (NumberFormatException e) {
				AppLog.logError(LogCategory.PARSE_ERROR,item.getValue()+" not int - cannot restore");
			}
		}
		return default_val;
	}
	public static boolean readBoolean(IniItem item, boolean default_val) {
		if (item != null) {
			try {
			// Boolean.valueOf never throws NumberFormatException: "true" in any case gives true
			// and any other text gives false, so the default applies only when the item is null.
			default_val = Boolean.valueOf(item.getValue());
			}catch (NumberFormatException e) {
				AppLog.logError(LogCategory.PARSE_ERROR,item.getValue()+" not boolean - cannot restore");
			}
		}
		return default_val;
	}
	public static String readString(IniItem item, String default_val) {
		if (item != null) {
			// The stored text is returned as is, even when it is empty.
			default_val = item.getValue();
		}
		return default_val;
	}

	/**
	 * Sync merges without a transaction and leaves meals untouched. A file that cannot be read
	 * returns false.
	 */
	public boolean syncFromFile(File file) {

		
		long startTime = new Date().getTime();
		try  {
			BasicIniFile ini = new BasicIniFile();
			IniFileReader fileReader = new IniFileReader(ini, file );
			fileReader.read();

			// Log level is held at INFO for the import steps and put back afterwards.
			LogLevel loglevel = AppLog.getLevel();
			AppLog.setLevel(LogLevel.INFO);
			
			// Order: settings, then favorites merged by name, then activity favorites replaced,
			// then days merged.
			restoreSettings(ini);
			syncFavorites(ini);
			restoreFavoriteActivities(ini);
			importSyncDataRecords(ini);
			
			AppLog.setLevel(loglevel);
			
		} catch (IOException e) {
			AppLog.logError(LogCategory.BKUP_REST, "Failed to read " + file.getName() + ":"+ e.getMessage() + " as ini sync file");
			e.printStackTrace();
			return false;
		} catch (FormatException pException) {
			AppLog.logError(LogCategory.BKUP_REST, "Failed to read "+  file.getName() + ":" + pException.getMessage()  + " as ini sync file");
			return false;
		} 
		
		long endTime = new Date().getTime();
		AppLog.logInfoCategory(LogCategory.BKUP_REST, "Syncing  took " + (endTime - startTime) + " ms");

		return true;
	}

}
