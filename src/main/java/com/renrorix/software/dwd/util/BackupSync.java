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

import org.dtools.ini.a_2;
import org.dtools.ini.d;
import org.dtools.ini.e;
import org.dtools.ini.f;
import org.dtools.ini.g;
import org.dtools.ini.h;
import org.dtools.ini.i;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class BackupSync {

	DatabaseManager database;
	AppSettings settings;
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

		// Only the file-write success path sets this to true; an IOException or ParseException
		// anywhere before it leaves false.
		boolean ret = false;

		long startTime = new Date().getTime();
		a_2 ini = new a_2();
		try {

			Date now = new Date();
			// Formatting and re-parsing with the constant format drops every field the format does
			// not carry. With a date-only format this moves the limit onto a day boundary.
			String currentDateStr = settings.getConstantDateFormat().format(now);

			Date currentDate = settings.getConstantDateFormat().parse(currentDateStr);
			// 10 * 24 * 3600 = 864,000 is int math, and the long literal widens the last step,
			// giving 864,000,000 ms. Keep the long factor if the day count grows, because 25 days
			// of int math would overflow.
			long daysBackTime = 10 * 24 * 3600 * 1000l;
			long dateLimit = currentDate.getTime() - daysBackTime ;
			
			ArrayList<DataRecord> dayRecords = database.getDayRecordsFrom(dateLimit,false);
			AppLog.logInfo("Syncing data older then " + new Date (dateLimit).toString());

			LogLevel loglevel = AppLog.getLevel();
			AppLog.setLevel(LogLevel.INFO);
			
			writeSettings(ini);

			if (settings.isRequiredFavoritesSync()) {
				writeFavorites(ini);
			}
			
			if (settings.isRequiredFavoritesActivitiesSync()) {
				writeFavoriteActivities(ini);
			}
			
			// Diary items are taken from the same day list, so they cover exactly the days written
			// to DATA_RECORDS.
			writeDataRecords(ini, dayRecords);
			writeDiaryItems(ini, dayRecords);
			
			AppLog.setLevel(loglevel);

			g f = new g(ini, file);
			f.a();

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
		a_2 ini = new a_2();
		try {
			writeBasicsInfo(ini);
			writeSettings(ini);
			writeFavorites(ini);
			writeMealRecords(ini);
			ArrayList<DataRecord> dayRecords = database.getDayRecordsDesc();
			writeDataRecords(ini, dayRecords);
			writeAllDiaryItems(ini);
			writeFavoriteActivities(ini);

			g f = new g(ini, file);
			f.a();

		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
		long endTime = new Date().getTime();
		AppLog.logTrace(LogCategory.BKUP_REST, "Backup took " + (endTime - startTime) + " ms");

		return true;
	}

	private void writeMealRecords(e ini) {
		i section = ini.b("MEAL_RECORDS");
		ArrayList<Meal> meals = database.getMeals(true);

		AppLog.logTrace(LogCategory.BKUP_REST,"Backuping " + meals.size() + " Meal Records");
		// Keys are the list positions "0", "1", and so on. The restore side iterates the keys
		// without interpreting them.
		for (int i = 0 ; i<meals.size() ; i++) {
			Meal entry =  meals.get(i);
			section.a(BackupSync.stringItem(String.valueOf(i), entry.serialize()));
		}
		section.b("**************************************************");
	}

	public boolean restoreFromFile(File file) {

		long startTime = new Date().getTime();

		try  {

			a_2 ini = new a_2();
			f fileReader = new f(ini, 	file );
			fileReader.a();

			// Settings must be read before the points-list check so that the backed-up selection
			// is the one launched.
			restoreSettings(ini);

			if (settings.getSelectedPointsList()>=0) {
				Intent points = new Intent(context, DBActivity.class);
				points.putExtra("option", settings.getSelectedPointsList());
				((Activity)context).startActivityForResult(points, 0);
				AppLog.logInfo("Restoring points list " + settings.getSelectedPointsList());
			} else {
				AppLog.logError(LogCategory.BKUP_REST, "Restoring points list failed since option is illegal");
			}
			
			// All table restores share one transaction, and success is marked only after every
			// restore returns.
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
		} catch (d pException) {
			AppLog.logError(LogCategory.BKUP_REST, "Failed to read "+  file.getName() + ":" + pException.getMessage()  + " as ini backup");
			return false;
		} 
		
		long endTime = new Date().getTime();
		AppLog.logTrace(LogCategory.BKUP_REST, "Restore took " + (endTime - startTime) + " ms");

		return true;
	}

	private void restoreMealRecords(e ini) {
		i section = ini.c("MEAL_RECORDS");

		if (section != null) {
			// Existing non-favorite meals are cleared only when the section exists. A file without
			// it leaves all meals untouched.
			database.deleteNonFavoriteMeals();
			Collection<String> keys = section.c();

			for (String key : keys) {
				Meal fi = new Meal();
				fi.restore(section.d(key).f());
				// A meal whose name database.nameExists reports is skipped, so the existing entry
				// is kept.
				if (!database.nameExists(fi.getName()))
					database.insertMeal(fi);
			}

			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring "+ section.e() + " Meal Record");
		}
	}

	
	private void writeDataRecords(e ini, ArrayList<DataRecord> dayRecords ) {
		i section = ini.b("DATA_RECORDS");
		
		for (int i = 0 ; i<dayRecords.size() ; i++) {
			DataRecord entry =  dayRecords.get(i);
			section.a(BackupSync.stringItem(String.valueOf(i), entry.serialize()));
		}
		AppLog.logTrace(LogCategory.BKUP_REST,"Backuping " + dayRecords.size() + " Data Records");
		section.b("**************************************************");
	}

	private void importSyncDataRecords(e ini) {
		i section = ini.c("DATA_RECORDS");
		
		if (section != null) {
		Collection<String> keys = section.c();
	
			for (String key : keys) {
				DataRecord dr = new DataRecord();
				dr.deserialize(section.d(key).f());
			
				// Deleting the day and its diary first makes an incoming day replace the local one
				// instead of duplicating it. Days absent from the file are kept.
				database.deleteDayRecordAndDiary(dr.getTimeMillis());
				database.addDayRecord(dr);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Import from sync "+ section.e() + " Data Records");
			
			// Diary items are read only when DATA_RECORDS exists, and they are inserted without a
			// delete because their days were already cleared above.
			section = ini.c("DIARY_ITEMS");
			if (section != null) {
				keys = section.c();

				for (String key : keys) {
					DiaryItemRecord fi = new DiaryItemRecord();
					fi.deserialize(section.d(key).f());
					database.insertDiaryItem(fi);
				}
				
				AppLog.logTrace(LogCategory.BKUP_REST, "Import from sync  " + section.e() + " Diary Records");
			} else {
				AppLog.logError(LogCategory.BKUP_REST,"Missing Diary Records section");
			}
		} else {
			AppLog.logError(LogCategory.BKUP_REST,"Missing Day Records section");
		}
	}

	private void restoreDataRecords(e ini) {
		i section = ini.c("DATA_RECORDS");

		if (section != null) {
			// Unlike the sync import, a full restore wipes all history first. A missing section
			// leaves the history as it was.
			database.deleteAllHistory();

			Collection<String> keys = section.c();

			for (String key : keys) {
				DataRecord fi = new DataRecord();
				fi.deserialize(section.d(key).f());
				database.addDayRecord(fi);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring "+ section.e() + " Data Records");
		} else {
			AppLog.logError(LogCategory.BKUP_REST,"Missing DataRecords section");
		}
	}

	private void writeDiaryItems(e ini, ArrayList<DataRecord> dayRecords ) {
		i section = ini.b("DIARY_ITEMS");
		int accum = 0;
		for (DataRecord data : dayRecords) {
			String strDate = settings.getConstantDateFormat().format(data.getDate());
			ArrayList<DiaryItemRecord> diaryItems = database.getDiaryForDay(strDate);
			AppLog.logTrace(LogCategory.BKUP_REST, "Backuping " + diaryItems.size() + " Diary items");
			for (int i = 0 ; i<diaryItems.size() ; i++) {
				DiaryItemRecord entry =  diaryItems.get(i);
				// The running offset keeps keys unique across days. For example, three items on
				// the first day take 0–2, and the next day starts at 3.
				section.a(BackupSync.stringItem(String.valueOf(accum+i), entry.serialize()));
			}
			accum += diaryItems.size();
		}
		section.b("**************************************************");
	}
	private void writeAllDiaryItems(e ini ) {
		i section = ini.b("DIARY_ITEMS");
		ArrayList<DiaryItemRecord> diaryItems = database.getDiaryItemsAsc();

			AppLog.logTrace(LogCategory.BKUP_REST, "Backuping " + diaryItems.size() + " Diary items");
			for (int i = 0 ; i<diaryItems.size() ; i++) {
				DiaryItemRecord entry =  diaryItems.get(i);
				section.a(BackupSync.stringItem(String.valueOf(i), entry.serialize()));
			}
		
		section.b("**************************************************");
	}

	private void writeFavoriteActivities(e ini) {
		i section = ini.b("FAVORITE_ACTIVITY_ITEMS");
		ArrayList<Favorite> fav = database.getFavoriteActivities();
		AppLog.logTrace(LogCategory.BKUP_REST, "Backuping " + fav.size() + " Favorite activity items");

		for (int i = 0 ; i<fav.size() ; i++) {
			Favorite food =  fav.get(i);
			section.a(BackupSync.stringItem(String.valueOf(i), food.serialize()));
		}
		
		section.b("**************************************************");
	}

	private void restoreFavoriteActivities(e ini) {
		i section = ini.c("FAVORITE_ACTIVITY_ITEMS");
		if (section != null) {
			// Used by both restore and sync; the existing activity favorites are cleared only when
			// the section is present.
			database.clearActivityFav();
			Collection<String> keys = section.c();

			for (String key : keys) {
				Favorite item = new Favorite();
				// Entries whose deserialize returns false are dropped silently.
				if (item.deserialize(section.d(key).f()))
				database.addFavoriteActivity(item);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring " + section.e() + " Favorites activities");
		} else 
			AppLog.logError(LogCategory.BKUP_REST, "Missing favorites activities section");
		
	}
	private void restoreDiaryItems(e ini) {
		i section = ini.c("DIARY_ITEMS");

		if (section != null) {
			database.deleteAllDiary();
			Collection<String> keys = section.c();

			for (String key : keys) {
				DiaryItemRecord fi = new DiaryItemRecord();
				// Items that fail to deserialize are skipped rather than aborting the restore.
				if (fi.deserialize(section.d(key).f()))
				database.insertDiaryItem(fi);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring " + section.e() + " DiaryItems");
		} else
			AppLog.logError(LogCategory.BKUP_REST, "Missing diary items section") ;
	}

	private void writeFavorites(e ini) {
		i section = ini.b("FAVORITES");
		ArrayList<FoodEntry> favorites = database.getItemsByFavourite(true);

			AppLog.logTrace(LogCategory.BKUP_REST,"Backuping " + favorites.size() + " Food items");
			for (int i = 0 ; i<favorites.size() ; i++) {
				FoodEntry entry =  favorites.get(i);
				section.a(BackupSync.stringItem(String.valueOf(i), entry.serialize()));
			}
	
		section.b("**************************************************");
	}

	private void restoreFavorites(e ini) {
		i section = ini.c("FAVORITES");

		if (section != null) {
			// Non-favorite items are removed, and every item in the file is then added.
			database.deleteNonFavoriteItems();
			Collection<String> keys = section.c();

			for (String key : keys) {
				FoodItem fi = new FoodItem();
				fi.restore(section.d(key).f());
				database.addItem(fi);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring " + section.e() + " Food items");
		} else
			AppLog.logError(LogCategory.BKUP_REST,"Missing favorites section");
	}

	private void syncFavorites(e ini) {
		i section = ini.c("FAVORITES");

		if (section != null) {
			// Sync removes the current favorites and then upserts by name: an existing name is
			// updated in place, otherwise the item is added.
			database.deleteFavoriteItems();
			Collection<String> keys = section.c();

			for (String key : keys) {
				FoodItem fi = new FoodItem();
				fi.restore(section.d(key).f());

				if (database.nameExists(fi.getName()))
					database.updateItemByName(fi, fi.getName());
				else database.addItem(fi);
			}
			AppLog.logTrace(LogCategory.BKUP_REST, "Restoring " + section.e() + " Food items");
		} else
			AppLog.logError(LogCategory.BKUP_REST,"Missing favorites section");
	}

	private void writeBasicsInfo(e ini) {
		i section = ini.b("BASICS_INFO");

		// This section is written only by the full backup and never by the sync file.
		h time = new h("BACKUP_TIME");
		time.d(settings.getSimpleDateFormat().format(new Date()));
		section.a(time);

		// database schema version
		h db_ver = new h("DB_VERSION");
		db_ver.a(21L);
		section.a(db_ver);

		h app_ver = new h("APP_VERSION");
		app_ver.d(settings.getVersionInfo());
		section.a(app_ver);

		section.b(null);
		ini.a(section);

	}

	/**
	 * Write settings to backup
	 */
	private void writeSettings(e ini) {
		AppLog.logTrace(LogCategory.BKUP_REST, "Backuping settings ");

		i section = ini.b("SETTINGS");

		settings.writeToBundle(section);

		section.b(" ");
	}

	/**
	 * Restore settings from backup
	 */
	private void restoreSettings(e ini) {
		AppLog.logTrace(LogCategory.BKUP_REST,"Restore settings ");
		i section = ini.c("SETTINGS");
		// The section may be null when the file has no SETTINGS; it is passed on unchanged.
		settings.readFromBundle(section);
	}

	public static h intItem(String key, int value) {
		return stringItem(key,String.valueOf(value));
	}
	
	public static h boolItem(String key, boolean value) {
		return stringItem(key,String.valueOf(value));
	}
	
	/**
	 * Stored as String.valueOf text, for example 1.5f becomes "1.5", and readFloat parses it back
	 * with Float.valueOf.
	 */
	public static h floatItem(String key, float value) {
		return stringItem(key,String.valueOf(value));
	}
	

	public  static h stringItem(String key, String value) {
		h item  = new h(key);
		item.d(value);
		return item;
	}
	
	/**
	 * A null item or unparsable text returns default_val. For example "abc" is logged and the
	 * default is returned.
	 */
	public static float readFloat(h item, float default_val) {
		if (item != null) {
			try {
			default_val = Float.valueOf(item.f());
			}catch (NumberFormatException e) {
				AppLog.logError(LogCategory.PARSE_ERROR,item.f()+" not float - cannot restore");
			}
		}
		return default_val;
	}
	public static int readInt(h item, int default_val) {
		if (item != null) {
			try {
			// Integer parsing rejects "3.0", so a value written by floatItem falls back to the
			// default here.
			default_val = Integer.valueOf(item.f());
			}catch (NumberFormatException e) {
				AppLog.logError(LogCategory.PARSE_ERROR,item.f()+" not int - cannot restore");
			}
		}
		return default_val;
	}
	public static boolean readBoolean(h item, boolean default_val) {
		if (item != null) {
			try {
			// Boolean.valueOf never throws: any text other than "true", ignoring case, yields
			// false rather than the default.
			default_val = Boolean.valueOf(item.f());
			}catch (NumberFormatException e) {
				AppLog.logError(LogCategory.PARSE_ERROR,item.f()+" not boolean - cannot restore");
			}
		}
		return default_val;
	}
	public static String readString(h item, String default_val) {
		if (item != null) {
			// An empty stored string is returned as is; only a null item yields the default.
			default_val = item.f();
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
			a_2 ini = new a_2();
			f fileReader = new f(ini, file );
			fileReader.a();

			LogLevel loglevel = AppLog.getLevel();
			AppLog.setLevel(LogLevel.INFO);
			
			restoreSettings(ini);
			syncFavorites(ini);
			restoreFavoriteActivities(ini);
			importSyncDataRecords(ini);
			
			AppLog.setLevel(loglevel);
			
		} catch (IOException e) {
			AppLog.logError(LogCategory.BKUP_REST, "Failed to read " + file.getName() + ":"+ e.getMessage() + " as ini sync file");
			e.printStackTrace();
			return false;
		} catch (d pException) {
			AppLog.logError(LogCategory.BKUP_REST, "Failed to read "+  file.getName() + ":" + pException.getMessage()  + " as ini sync file");
			return false;
		} 
		
		long endTime = new Date().getTime();
		AppLog.logInfoCategory(LogCategory.BKUP_REST, "Syncing  took " + (endTime - startTime) + " ms");

		return true;
	}

}
