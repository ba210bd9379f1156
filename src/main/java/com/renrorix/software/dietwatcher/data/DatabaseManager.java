/*
 * Wraps one writable SQLite database and offers typed reads, inserts, updates and deletes over its
 * tables: day records (history), single food items, meals, a dated diary, an activity log,
 * favourite activities and an error log. The constructor opens the database through the nested
 * SQLiteOpenHelper, which builds the tables for a new file and steps older schemas forward one
 * version at a time. Most writes to synced data then raise a flag on the shared SyncHandler, so
 * another component knows a sync is due. Callers can group writes by calling beginTransaction,
 * then setTransactionSuccessful, then endTransaction, in that order.
 */
package com.renrorix.software.dietwatcher.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.renrorix.software.dwd.sync.SyncHandler;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.DateFormats;
import com.renrorix.software.dwd.util.LogEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * All methods share the single database handle opened in the constructor. Only some methods are
 * synchronized on this instance, so the lock orders calls between those methods alone.
 */
public class DatabaseManager {

    /**
     * Kept so ensureDatabase can replace it; calling getWritableDatabase on it creates or upgrades
     * the file.
     */
    private DatabaseHelper dbHelper;

    /**
     * Null only when the constructor got a null context. Every method uses it without a null
     * check, so ensureDatabase must run first in that case.
     */
    private SQLiteDatabase database;
    /**
     * Receives setRequiredSync, setRequiredFavoritesSync and setRequiredFavoritesActivitiesSync
     * after writes. It is used without null checks, so it must be set before any such write.
     */
    public SyncHandler listener;

    // these should match order of columns in db declarations
    private static final String[] DATA_RECORDS_COLS = new String[]{"datetime", "points", "weight", "dpa", "note", "typeDay", "health_recommendation"};
    private static final String TABLE_HISTORY = "history";
    /**
     * Exists only while upgradeHistory runs. That method creates it, fills it through
     * insertTempDayRecord and renames it to history.
     */
    private static final String TABLE_HISTORY_TMP = "history_tmp";
    public static final String DPA = "dpa";
    public static final String NOTE = "note";
    public static final String TYPE_DAY = "typeDay";
    public static final String POINTS_KEY = "points";
    public static final String WEIGHT_KEY = "weight";
    public static final String DATETIME = "datetime";
    public static final String HEALTH_REC = "health_recommendation";

    public static final String ID = "id";
    public static final String MEAL_NAME = "meal_name";
    public static final String MEAL_VALUE = "meal_value";
    public static final String MEAL_FAVORITE = "favourite";
    public static final String MEALS_TABLE = "meals";
    public static final String MEAL_SUPERFOOD = "super_food";
    public static final String MEAL_ITEMS = "meal_items";

    public static final String ERRLOG_TABLE = "errlog";
    public static final String ERRCODE = "error_code";

    public static final String ACTIVITIES_LOG_TABLE = "activitylog";
    public static final String DIARY_DAY_KEY = "diaryday";
    public static final String DIARY_TIME = "diarytime";
    /**
     * Holds the same text as POINTS_KEY; this one is used for the diary and activity tables,
     * POINTS_KEY for history.
     */
    public static final String POINTS = "points";
    public static final String ITEM_NAME = "item_name";
    public static final String DIARY_TABLE = "diary";
    public static final String DISPLAY_ICON = "display_icon";
    public static final String ITEMS_TABLE = "items";

    public static final String DB_FILE = "fatsu.db";
    public static final String ITEM_VALUE = "item_value";
    /**
     * Same column name as MEAL_FAVORITE: items and meals each store their favourite flag under
     * "favourite".
     */
    public static final String ITEM_FAVOURITE = "favourite";
    /**
     * Handed to SQLiteOpenHelper, which calls onUpgrade when this exceeds the version stored in
     * the file. The upgrade chain stops after the step from 20. A file already at 21 that reached
     * onUpgrade would fall into the branch that drops and recreates every table.
     */
    public static final int DATABASE_VERSION = 21;
    public static final String ITEM_SUPER_FOOD = "super_food";


    /**
     * With a null context the error is logged and all three fields stay null. Otherwise
     * getWritableDatabase creates or upgrades the file before the constructor returns.
     */
    public DatabaseManager(Context context, SyncHandler listener) {
        if (context == null) {
            AppLog.logError(LogCategory.DB_ERROR, "Trying to start DATABASE MANAGER with null context");
            return;
        }
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        this.listener = listener;
    }

    /**
     * Rebuilds only when database is null, as after a construction with a null context. listener
     * is not touched here, so it keeps whatever the constructor assigned.
     */
    public void ensureDatabase(Context context) {
        if(database == null){
            AppLog.logError(LogCategory.DB_ERROR,"Failed to verify DB,Recreating DB");
            dbHelper = new DatabaseHelper(context);
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Keeps the newest rows by id. With MAX(id) at 5000 the cutoff is 4000, so ids 4000 to 5000
     * remain, 1001 rows at most. Ids come from AUTOINCREMENT and grow with each insertErrorLog, so
     * the highest ids are the latest entries.
     */
    public void trimErrorLog() {
        Cursor cursor;
        cursor = database.rawQuery("SELECT MAX(id) FROM " + ERRLOG_TABLE, null);
        if (cursor.moveToFirst()) {
            int max = cursor.getInt(0);
            cursor.close();
            int deleted = database.delete(ERRLOG_TABLE, ID + " < " + (max - 1000), null);
            AppLog.logDebug("Deleted " + deleted + " from db log");
        }
    }

    /**
     * Reads with SELECT *, so columns are taken by position: id, diaryday, diarytime, item_name,
     * points, display_icon. Both onCreate and the upgrade path leave the diary columns in that
     * order, because display_icon is appended last. The LIMIT keeps the 1000 rows with the latest
     * day strings, ties broken by the highest id. The list is then reordered by
     * DiaryItemTimeComparator, which receives this manager.
     */
    public List getDiaryItems() {
        String q = "SELECT * FROM " + DIARY_TABLE + " ORDER BY "+DIARY_DAY_KEY+" DESC,"+ID+" DESC LIMIT 1000";
        Cursor c = database.rawQuery(q, null);
        List<DiaryItemRecord> drv = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                DiaryItemRecord dr = new DiaryItemRecord();
                dr.setId(c.getInt(0));
                dr.setDate(c.getString(1));
                dr.setTime(c.getString(2));
                // The item_name column is carried in the record's note field, and display_icon
                // goes into its category.
                dr.setNote(c.getString(3));
                dr.setAmount(c.getFloat(4));
                dr.setCategory(c.getInt(5));
                drv.add(dr);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        Collections.sort(drv, new DiaryItemTimeComparator(this));
        return drv;
    }
    /**
     * Changes only the time string of one diary row, found by id. An unknown id updates nothing
     * but still raises the sync flag. Only constraint failures are caught, and the statement is
     * closed either way.
     */
    public void updateDiaryTime(int id,String dateTime) {

        SQLiteStatement stmt=null;
        try {
            stmt = database.compileStatement("UPDATE "+DIARY_TABLE+"  SET "+DIARY_TIME+" = ?  WHERE "+ID+"= ? ");
            stmt.bindString(1, dateTime);
            stmt.bindLong(2,id);
            stmt.execute();
            listener.setRequiredSync(true);
        } catch (SQLiteConstraintException ex) {
            AppLog.logError(LogCategory.DB_ERROR, "ERROR:ConstraintException:Failed to update dir time " + ex.getMessage());
        }finally {
            if(stmt !=null)
            stmt.close();
        }
    }

    /**
     * Finds the row by its datetime key and overwrites every other history column. Bind indexes
     * follow the SET list, dpa first, with the key as parameter 7. Label and health recommendation
     * must be non-null: bindString throws IllegalArgumentException on null, and that is not caught
     * here.
     */
    public void updateDayRecord(DataRecord dayRecord) {

        SQLiteStatement stmt=null;
        try {
            AppLog.logDebug("Updating dr to:"+dayRecord.toDisplayString());
            stmt = database.compileStatement("UPDATE "+TABLE_HISTORY+"  SET "+DPA+" =? ,"+POINTS_KEY+" = ? , "+WEIGHT_KEY+" = ? , "+NOTE+" = ? , "+TYPE_DAY+" = ? , "+HEALTH_REC+" = ? WHERE "+DATETIME+"= ? ");
            stmt.bindDouble(1, dayRecord.getDpa());
            stmt.bindDouble(2, dayRecord.getAmount());
            stmt.bindDouble(3, dayRecord.getWeight());
            stmt.bindString(4, dayRecord.getLabel());
            stmt.bindLong(5, dayRecord.getKindCode());
            stmt.bindString(6, dayRecord.getHealthRecommendations());
            stmt.bindLong(7,dayRecord.getTimeMillis());

            stmt.execute();
            listener.setRequiredSync(true);
        } catch (SQLiteConstraintException ex) {
            AppLog.logError(LogCategory.DB_ERROR, "ERROR:ConstraintException:Failed to update " + dayRecord.toString() + " " + ex.getMessage());
        }finally {
            if(stmt !=null)
            stmt.close();
        }
    }

    /**
     * Refuses a datetime already in history, returning false without writing. The schema does not
     * make datetime unique, so this check is what keeps one row per key. Being synchronized, two
     * concurrent calls of this method cannot both pass the check and insert the same key. The
     * insert lists points before dpa, unlike the SET order in updateDayRecord.
     */
    public synchronized boolean addDayRecord(DataRecord dayRecord) {
        SQLiteStatement stmt = null;
        boolean result = false;
        if (!dayRecordExists(dayRecord.getTimeMillis())) {
            try {
                stmt = database.compileStatement("insert into " + TABLE_HISTORY + "("+DATETIME+","+POINTS_KEY+","+WEIGHT_KEY+","+DPA+","+NOTE+","+TYPE_DAY+","+HEALTH_REC+") values (?,?,?,?,?,?,?)");
                stmt.bindLong(1, dayRecord.getTimeMillis());
                stmt.bindDouble(2, dayRecord.getAmount());
                stmt.bindDouble(3, dayRecord.getWeight());
                stmt.bindDouble(4, dayRecord.getDpa());
                stmt.bindString(5, dayRecord.getLabel());
                stmt.bindLong(6, dayRecord.getKindCode());
                stmt.bindString(7, dayRecord.getHealthRecommendations());
                // executeInsert returns the new row id, or -1 when SQLite inserted nothing. Only a
                // real row id yields true and raises the sync flag.
                long rowCount = stmt.executeInsert();
                if (rowCount == -1) {
                    AppLog.logError(LogCategory.DB_ERROR, "Fail to Insert " + dayRecord.getDate().toString() + " " + dayRecord.getAmount() + " " + dayRecord.getWeight());
                } else {
                    result = true;
                    AppLog.logDebug("Insert " + dayRecord.getDate().toString() + " " + dayRecord.getAmount() + " " + dayRecord.getWeight());
                    listener.setRequiredSync(true);
                }
            } catch (SQLiteException ex) {
                AppLog.logError(LogCategory.DB_ERROR, "Fail to Insert DayRecord . " + ex.getMessage());
            } finally {
                if (stmt != null)
                    stmt.close();
            }

        }
        return result;
    }

    /**
     * Same insert as addDayRecord, but into history_tmp and with no existence check. If
     * history_tmp does not exist, the SQLiteException is logged and false is returned. Every row
     * inserted raises the sync flag.
     */
    public synchronized boolean insertTempDayRecord(DataRecord dayRecord) {
        SQLiteStatement stmt = null;
        boolean result = false;
        try {
            stmt = database.compileStatement("insert into " + TABLE_HISTORY_TMP + " ("+DATETIME+","+POINTS_KEY+","+WEIGHT_KEY+","+DPA+","+NOTE+","+TYPE_DAY+","+HEALTH_REC+") values (?,?,?,?,?,?,?)");
            stmt.bindLong(1, dayRecord.getTimeMillis());
            stmt.bindDouble(2, dayRecord.getAmount());
            stmt.bindDouble(3, dayRecord.getWeight());
            stmt.bindDouble(4, dayRecord.getDpa());
            stmt.bindString(5, dayRecord.getLabel());
            stmt.bindLong(6, dayRecord.getKindCode());
            stmt.bindString(7,dayRecord.getHealthRecommendations());
            long rowCount = stmt.executeInsert();
            if (rowCount == -1) {
                AppLog.logError(LogCategory.DB_ERROR, "Fail to Insert " + dayRecord.getDate().toString() + " " + dayRecord.getAmount() + " " + dayRecord.getWeight());
            } else {
                result = true;
                AppLog.logDebug("Insert " + dayRecord.getDate().toString() + " " + dayRecord.getAmount() + " " + dayRecord.getWeight());
                listener.setRequiredSync(true);
            }
        } catch (SQLiteException ex) {
            AppLog.logError(LogCategory.DB_ERROR, "Fail to Insert DayRecord . " + ex.getMessage());
        } finally {
            if (stmt != null)
                stmt.close();
        }

        return result;
    }
    /**
     * A datetime of -1 is treated as an unset key and rejected. The key is written into the where
     * clause as a decimal number, so every history row with that datetime is removed. Zero
     * deletions only produce an error log.
     */
    public void deleteDayRecord(long dateTime) {
        if(dateTime==-1){
            AppLog.logError(LogCategory.DB_ERROR,"ERROR:deleteDataRecord Asked to delete -1 datetime");
            return;
        }
        int deleted = database.delete(TABLE_HISTORY, DATETIME + " = " + dateTime, null);
        if (deleted == 0) {
            AppLog.logError(LogCategory.DB_ERROR, "ERROR:Failed to delete record from history");
        } else {
            AppLog.logInfo(new Date(dateTime).toString() + " deleted from " + TABLE_HISTORY);
        }
    }

    /**
     * Deletes the history row, then the diary rows of the same calendar day. The diary key is this
     * datetime formatted with the constantsdf pattern, so it matches only diary rows whose
     * diaryday was stored in that same format. For example, two diary rows on that day give
     * deletedDiaryItems 2. The diary delete runs even when no history row matched.
     */
    public void deleteDayRecordAndDiary(long dateTime) {
        if(dateTime==-1){
            AppLog.logError(LogCategory.DB_ERROR,"ERROR:deleteDataRecord Asked to delete -1 datetime");
            return;
        }
        int deleted = database.delete(TABLE_HISTORY, DATETIME + " = " + dateTime, null);
        if (deleted == 0) {
            AppLog.logError(LogCategory.DB_ERROR, "ERROR:Failed to delete "+new Date(dateTime).toString()+" record from " + TABLE_HISTORY);
        } else {
            AppLog.logInfo(new Date(dateTime).toString() + " deleted from " + TABLE_HISTORY);
        }
        int deletedDiaryItems = database.delete(DIARY_TABLE,DIARY_DAY_KEY +"= \""+ DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.constantsdf).format(new Date(dateTime))+ "\"", null);
        AppLog.logInfo(deletedDiaryItems+" from "+new Date(dateTime).toString()+" were deleted from "+DIARY_TABLE);
    }

    /**
     * Opens the bracket of begin, writes, setTransactionSuccessful, endTransaction. The writes in
     * between commit only if setTransactionSuccessful was called before endTransaction; otherwise
     * they roll back.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }


    /**
     * The inTransaction check makes an extra call harmless. deleteNullItems runs after this level
     * of the transaction has ended, so it runs even when the bracketed work was rolled back.
     */
    public void endTransaction() {
        if (database.inTransaction()) {
            database.endTransaction();
        }
        deleteNullItems();
    }

    /**
     * Removes items rows whose item_name is NULL and returns how many went; 0 is the normal case.
     */
    public int deleteNullItems() {
        int deleted = database.delete(ITEMS_TABLE, ITEM_NAME + " is NULL ", null);
        if (deleted != 0) {
            AppLog.logError(LogCategory.DB_ERROR, "Found null food items and deleted " + (deleted));
        }else{
            AppLog.logDebug(deleted+" No null food items found ");
        }
        return deleted;
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * Runs a raw statement and swallows any SQLException, logging it with the query text, so
     * callers get no sign of failure. The constraint catch has to come first because
     * SQLiteConstraintException is a subclass of SQLException.
     */
    public void execSql(String query) {
        try {
            database.execSQL(query);
        } catch (SQLiteConstraintException e) {
            AppLog.logError(LogCategory.DB_ERROR, "SQLiteConstraintException ERROR:execSql error " + query + " " + e.getMessage());
        } catch (SQLException e) {
            AppLog.logError(LogCategory.DB_ERROR, "SQLException ERROR:execSql error " + query + " " + e.getMessage());
        }
    }

    /**
     * Every "?" in the template is replaced by name as given, so name must already be the full
     * values text. For example, name "'apple', 52" gives insert into items (item_name,item_value)
     * values ( 'apple', 52 ) ;. The SUPER_FOOD and DUAL_SYSTEM template takes three values, the
     * third going into super_food.
     */
    public void insertItem(String name, ItemType type) {
        try {
            switch (type) {

                case NAME_VALUE:
                    execSql("insert into items (item_name,item_value) values ( ? ) ;".replace("?", name));
                    break;
                case DUAL_SYSTEM:
                case SUPER_FOOD:
                    execSql("insert into items (item_name,item_value,super_food) values ( ? ) ;".replace("?", name));
                    break;
            }
        } catch (SQLiteConstraintException ex) {
            AppLog.logError(LogCategory.DB_ERROR, "ERROR:ConstraintException:Failed to update " + name + " " + ex.getMessage());
        }
    }
    /**
     * Dispatches by runtime type to the name-keyed update for meals or for items. name is the
     * currently stored name, so the entry's own name may differ, and the update then acts as a
     * rename. Entries of any other type are ignored.
     */
    public void updateFood(FoodEntry item,String name){
        if (item instanceof Meal) {
            updateMealByName((Meal)item,name);
        }else if(item instanceof FoodItem){
            updateItemByName((FoodItem)item,name);
    }
    }
    /**
     * Finds the row by id rather than by name, so it still works after a rename. favourite takes
     * getCheckedValue, super_food takes getArchivedValue, and the meal's entries are stored as the
     * text from serializeEntries. No sync flag is raised for meals.
     */
    public void updateMealById(Meal item,long mealId){
        SQLiteStatement stmt=null;
        try {
            stmt = database.compileStatement("UPDATE "+MEALS_TABLE+"  SET "+MEAL_NAME+" = ?,"+MEAL_VALUE+" = ?,"+MEAL_FAVORITE+" =?,"+MEAL_SUPERFOOD+" =?,"+MEAL_ITEMS+" =? WHERE "+ID+"= ? ");
            stmt.bindString(1, item.getName().trim());
            stmt.bindDouble(2, item.getCalories());
            stmt.bindLong(3, item.getCheckedValue());
            stmt.bindLong(4, item.getArchivedValue());
            stmt.bindString(5,item.serializeEntries());
            stmt.bindLong(6,mealId);
            stmt.execute();
        } catch (SQLiteConstraintException ex) {
            AppLog.logError(LogCategory.DB_ERROR, "ERROR:ConstraintException:Failed to update " + mealId + " with name " + item.getName() + " " + ex.getMessage());
        }finally {
            if(stmt !=null)
                stmt.close();
        }
    }
    /**
     * The stored name is trimmed but the lookup name is not, so name must be passed exactly as
     * stored, with any spaces it has.
     */
    public void updateMealByName(Meal item,String name){
        SQLiteStatement stmt=null;
        try {
            stmt = database.compileStatement("UPDATE "+MEALS_TABLE+"  SET "+MEAL_NAME+" = ?,"+MEAL_VALUE+" = ?,"+MEAL_FAVORITE+" =?,"+MEAL_SUPERFOOD+" =?,"+MEAL_ITEMS+" =? WHERE "+MEAL_NAME+"= ? ");
            stmt.bindString(1, item.getName().trim());
            stmt.bindDouble(2, item.getCalories());
            stmt.bindLong(3, item.getCheckedValue());
            stmt.bindLong(4, item.getArchivedValue());
            stmt.bindString(5,item.serializeEntries());
            stmt.bindString(6,name);
            stmt.execute();
        } catch (SQLiteConstraintException ex) {
            AppLog.logError(LogCategory.DB_ERROR, "ERROR:ConstraintException:Failed to update " + name + " with new name " + item.getName() + " " + ex.getMessage());
        }finally {
            if(stmt !=null)
                stmt.close();
        }
    }

    /**
     * Rename-capable update keyed by the old name. item_name is the items primary key, so renaming
     * to a name already present throws a constraint exception; it is logged and the row stays
     * unchanged. On success the favourites sync flag is raised, not the general one.
     */
    public void updateItemByName(FoodItem item,String name){
        SQLiteStatement stmt=null;
        try {
            stmt = database.compileStatement("UPDATE "+ITEMS_TABLE+"  SET "+ITEM_NAME+" = ?,"+ITEM_VALUE+" = ?,"+ITEM_FAVOURITE+" =?,"+ITEM_SUPER_FOOD+" =? WHERE "+ITEM_NAME+"= ? ");
            stmt.bindString(1, item.getName().trim());
            stmt.bindDouble(2, item.getCalories());
            stmt.bindDouble(3, item.getCheckedValue());
            stmt.bindDouble(4, item.getArchivedValue());
            stmt.bindString(5,name);
            stmt.execute();
            listener.setRequiredFavoritesSync(true);
        } catch (SQLiteConstraintException ex) {
            AppLog.logError(LogCategory.DB_ERROR, "ERROR:ConstraintException:Failed to update " + name + " with new name " + item.getName() + " " + ex.getMessage());
        }finally {
            if(stmt !=null)
            stmt.close();
        }
    }
    /**
     * Sets only points on history rows with this datetime, leaving the other columns as they are,
     * then raises the sync flag.
     */
    public void updatePoints(long datetime, float points) {
        SQLiteStatement stmt = database.compileStatement("UPDATE history  SET points = ?  WHERE datetime= ? ");
        stmt.bindDouble(1, points);
        stmt.bindLong(2, datetime);
        stmt.execute();
        AppLog.logInfo("Update history:" + datetime + " " + DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.constantsdf).format(new Date(datetime)) + " to points:" + points);
        listener.setRequiredSync(true);
        stmt.close();
    }

    /**
     * Weight counterpart of updatePoints; it touches only weight and logs at debug level rather
     * than info.
     */
    public void updateWeight(long datetime, float weight) {
        SQLiteStatement stmt = database.compileStatement("UPDATE history  SET weight = ?  WHERE datetime= ? ");
        stmt.bindDouble(1, weight);
        stmt.bindLong(2, datetime);
        stmt.execute();
        AppLog.logDebug("Update history:" + datetime + " " + DateFormats.getInstance().getFormat(DateFormats.DateFormatKey.constantsdf).format(new Date(datetime)) + " to weight:" + weight);
        listener.setRequiredSync(true);
        stmt.close();
    }

    /**
     * Returns false without touching the database when the name is null. The name is trimmed
     * before the insert, so " apple" and "apple" collide on the item_name primary key. A collision
     * throws SQLiteConstraintException, which is logged; the statement is closed and false is
     * returned.
     */
    public boolean addItem(FoodItem dr) {
        SQLiteStatement stmt = null;
        boolean result = false;
        if (dr.getName() != null) {
            stmt = database.compileStatement("insert into items(item_name,item_value,favourite,super_food) values (?,?,?,?)");
            stmt.bindString(1, dr.getName().trim());
            stmt.bindDouble(2, dr.getCalories());
            stmt.bindLong(3, dr.getCheckedValue());
            stmt.bindLong(4, dr.getArchivedValue());
            try {
                long rowCount = stmt.executeInsert();
                if (rowCount != -1) {
                    result = true;
                    AppLog.logDebug("Insert " + dr.getName() + " " + dr.getCalories());
                    listener.setRequiredFavoritesSync(true);
                } else {
                    AppLog.logError(LogCategory.DB_ERROR, "Failed to Insert " + dr.getName() + " " + dr.getCalories());
                }
            } catch (SQLiteConstraintException e) {
                if (e.getMessage().contains("column item_name is not unique")) {
                    AppLog.logError(LogCategory.DB_ERROR, "Failed to Insert " + dr.getName() + " " + dr.getCalories() + " " + e.getMessage());
                    stmt.close();
                    return result;
                } else {
                    AppLog.logError(LogCategory.DB_ERROR, "Failed to Insert " + dr.getName() + " " + dr.getCalories() + " " + e.getMessage());
                    stmt.close();
                    return result;
                }
            }
            stmt.close();
        }
        return result;
    }

    /**
     * True when at least one history row has this datetime. The key is passed as its decimal text,
     * for example 86400000 as "86400000". A hit is logged at error level, so every duplicate that
     * addDayRecord rejects leaves an error log entry.
     */
    public boolean dayRecordExists(long key) {
        String[] columns = new String[]{DATETIME};
        String where = DATETIME + " = ? ";

        String[] whereArgs = new String[]{key + ""};
        Cursor c = null;
        boolean dbhasIt = false;
        c = database.query(TABLE_HISTORY, columns, where, whereArgs, null, null, null);
        if (c.moveToFirst()) {
            AppLog.logError(LogCategory.DB_ERROR, key + " already exists");
            dbhasIt = true;
        }
        c.close();
        return dbhasIt;
    }

    /**
     * Items and meals share one namespace: a name found in either table counts as existing. Both
     * cursors are closed on either branch.
     */
    public boolean nameExists(String name) {
        String[] columns = new String[]{ITEM_NAME};
        String where = ITEM_NAME + " = ? ";
        String[] whereArgs = new String[]{name};
        boolean dbhasIt = false;
        Cursor c = null;
        c = database.query(ITEMS_TABLE, columns, where, whereArgs, null, null, null);
        Cursor meals = database.query(MEALS_TABLE, new String[]{MEAL_NAME}, MEAL_NAME + " = ? ", whereArgs, null, null, null);

        if (c.moveToFirst() || meals.moveToFirst()) {
            AppLog.logError(LogCategory.DB_ERROR, name + " already exists");
            dbhasIt = true;
            c.close();
            meals.close();
        }else{
            AppLog.logDebug(name +" not exists");
            c.close();
            meals.close();
        }
        return dbhasIt;
    }

    /**
     * Deletes by exact stored name, from meals for a Meal and from items otherwise. The favourites
     * sync flag is raised whether or not a row matched.
     */
    public void removeEntry(FoodEntry food) {
        SQLiteStatement stmt;
        if(food instanceof Meal)
        { stmt = database.compileStatement("delete from meals where meal_name = ?");}
        else
        { stmt = database.compileStatement("delete from items where item_name = ?");}
        stmt.bindString(1, food.getName());
        AppLog.logInfo("Deleting " + food.getName());
        stmt.execute();
        listener.setRequiredFavoritesSync(true);
    }

    /**
     * Negative ids are rejected with a log. AUTOINCREMENT ids start at 1, so every id read from
     * this table is positive.
     */
    public void deleteDiaryItem(long diaryId) {
        if(diaryId < 0){
            AppLog.logError(LogCategory.DIARY_LIST_ERROR,"Trying to remove -1 diary id , critical error,Aborting action...");
        }else {
            SQLiteStatement stmt;
            stmt = database.compileStatement("delete from diary where id = ?");
            stmt.bindLong(1, diaryId);
            AppLog.logInfo("Delete diary " + diaryId);
            stmt.execute();
            listener.setRequiredSync(true);
        }
    }

    /**
     * Deletes one activitylog row by id; negative ids are rejected. No sync flag is raised.
     */
    public void deleteEntry(long id) {
        if(id < 0){
            AppLog.logError(LogCategory.DB_ERROR,"Trying to remove -1 activity id , critical error,Aborting action...");
        }else {
            SQLiteStatement stmt;
            stmt = database.compileStatement("delete from activitylog where id = ?");
            stmt.bindLong(1, id);
            AppLog.logInfo("Delete Activity " + id);
            stmt.execute();
        }
    }
    /**
     * Deletes one activity_fav row by id, rejecting negative ids. No sync flag is raised here,
     * unlike addFavoriteActivity.
     */
    public void deleteFavoriteActivity(long id) {
        if(id < 0){
            AppLog.logError(LogCategory.DB_ERROR,"Trying to remove -1 favorite activity id , critical error,Aborting action...");
        }else {
            SQLiteStatement stmt;
            stmt = database.compileStatement("delete from activity_fav where id = ?");
            stmt.bindLong(1, id);
            AppLog.logInfo("Delete favorite activity " + id);
            stmt.execute();
        }
    }



    /**
     * Selects the insert shape in insertItem. NAME_VALUE fills name and value; SUPER_FOOD and
     * DUAL_SYSTEM also fill super_food.
     */
    public enum ItemType {NAME_VALUE, SUPER_FOOD, DUAL_SYSTEM}

    /**
     * Calls AppLog.flushTo with this manager before querying, so whatever it writes into errlog is
     * part of the result. Rows come newest first by datetime. The row id is copied into flags and
     * error_code into level.
     */
    public List getErrorLogs() {
        AppLog.getInstance().flushTo(this);
        String[] columns = new String[]{ID, ERRCODE, DATETIME, "msg"};
        List<LogEntry> errors = new ArrayList<>();
        Cursor c;
        c = database.query(ERRLOG_TABLE, columns,
                null, null, null, null, DATETIME + " desc");

        if (c.moveToFirst()) {
            do {
                LogEntry error = new LogEntry();
                error.flags = c.getInt(0);
                error.level = c.getInt(1);
                error.time = new Date(c.getLong(2));
                error.message = c.getString(3);
                errors.add(error);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return errors;
    }

    /**
     * Stores level as error_code, the time as epoch millis, and the message; returns the new id,
     * or -1 on failure. A null message makes bindString throw, which is not caught. trimErrorLog
     * counts back from the growing ids written here.
     */
    public long insertErrorLog(LogEntry error) {
        SQLiteStatement stmt = database.compileStatement("insert into " + ERRLOG_TABLE + " (error_code,datetime,msg) values (?,?,?)");
        stmt.bindLong(1, error.level);
        stmt.bindLong(2, error.time.getTime());
        stmt.bindString(3, error.message);
        long id = stmt.executeInsert();

        if (id == -1) {
            AppLog.logDebug("Failed to logerror");
        }
        stmt.close();
        return id;
    }

    /**
     * The record's note goes into item_name and its amount into points. Returns the new row id, or
     * -1 on failure.
     */
    public long insertActivity(DiaryItemRecord record) {
        SQLiteStatement stmt = database.compileStatement("insert into " + ACTIVITIES_LOG_TABLE + " (" + DIARY_DAY_KEY + "," + DIARY_TIME + "," + ITEM_NAME + "," + POINTS + ") values (?,?,?,?)");
        stmt.bindString(1, record.getDate());
        stmt.bindString(2, record.getTime());
        stmt.bindString(3, record.getNote());
        stmt.bindDouble(4, record.getAmount());
        long id = stmt.executeInsert();
        if (id == -1) {
            AppLog.logError(LogCategory.DB_ERROR, "ERROR:Failed to addActivityItem " + record.getNote());
        } else {
            AppLog.logDebug("Insert Activity Item ,ROWID:" + id + " " + record.getDateAndTime() + "," + record.getNote() + "," + record.getAmount());
        }
        stmt.close();
        return id;
    }

    /**
     * A where clause of "1" matches every row, and delete then reports how many rows were removed;
     * that count is logged.
     */
    public void clearActivityLog() {
        int deleted = database.delete(ACTIVITIES_LOG_TABLE, "1", null);
        AppLog.logDebug("Deleted " + deleted + " records from " + ACTIVITIES_LOG_TABLE);
    }

    /**
     * The same full-table delete, applied to the favourite activities.
     */
    public void clearActivityFav() {
        int deleted = database.delete(ACTIVITY_FAV_TABLE, "1", null);
        AppLog.logDebug("Deleted " + deleted + " records from " + ACTIVITY_FAV_TABLE);
    }

    /**
     * Ordered by diaryday ascending, then diarytime ascending, then item_name descending; the desc
     * applies only to the last term.
     */
    public ArrayList getActivities() {
        ArrayList<DiaryItemRecord> activities = new ArrayList<>();
        Cursor c;
        c = database.query(ACTIVITIES_LOG_TABLE,
                new String[]{ID, DIARY_DAY_KEY, DIARY_TIME, ITEM_NAME, POINTS},
                null,
                null,
                null,
                null,
                DIARY_DAY_KEY + "," + DIARY_TIME + "," + ITEM_NAME + " desc");

        if (c.moveToFirst()) {
            do {
                DiaryItemRecord dr = new DiaryItemRecord();
                dr.setId(c.getInt(0));
                dr.setDate(c.getString(1));
                dr.setTime(c.getString(2));
                dr.setNote(c.getString(3));
                dr.setAmount(c.getFloat(4));
                activities.add(dr);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return activities;
    }

    /**
     * bindString throws IllegalArgumentException when date, time or note is null; that is caught
     * and logged, and id stays -1. The sync flag is raised after the try in every case, including
     * a failed insert.
     */
    public long insertDiaryItem(DiaryItemRecord record) {
        SQLiteStatement stmt = database.compileStatement("insert into " + DIARY_TABLE + "(" + DIARY_DAY_KEY + "," + DIARY_TIME + "," + ITEM_NAME + "," + POINTS + "," + DISPLAY_ICON + ") values (?,?,?,?,?)");
        long id = -1;
        try {
            stmt.bindString(1, record.getDate());
            stmt.bindString(2, record.getTime());
            stmt.bindString(3, record.getNote());
            stmt.bindDouble(4, record.getAmount());
            stmt.bindLong(5, record.getCategory());
            id = stmt.executeInsert();
            if (id == -1) {
                AppLog.logError(LogCategory.DB_ERROR, "ERROR:Failed to addDiaryItem " + record.getNote());
            } else {
                AppLog.logDebug("Insert Diary Item:" + record.toString());
            }
            stmt.close();
        } catch (IllegalArgumentException e) {
            AppLog.logException(LogCategory.SYNC, "Critical error when adding diary item", e);
        }
        listener.setRequiredSync(true);
        return id;
    }

    /**
     * On success the new row id is written back into the meal, so later calls such as
     * updateMealById can find the row. The name is stored untrimmed, unlike in the update methods.
     */
    public long insertMeal(Meal meal) {
        SQLiteStatement stmt = database.compileStatement("insert into " + MEALS_TABLE + "(" + MEAL_NAME + "," + MEAL_VALUE + "," + MEAL_ITEMS + "," + MEAL_FAVORITE + "," + MEAL_SUPERFOOD + ") values (?,?,?,?,?)");
        stmt.bindString(1, meal.getName());
        stmt.bindDouble(2, meal.getCalories());
        stmt.bindString(3, meal.serializeEntries());
        stmt.bindLong(4, meal.getCheckedValue());
        stmt.bindLong(5, meal.getArchivedValue());
        long id = stmt.executeInsert();
        if (id == -1) {
            AppLog.logError(LogCategory.DB_ERROR, "ERROR:Failed to add meal record " + meal.toString());
        } else {
            meal.setId(id);
            AppLog.logTrace(LogCategory.MEAL_RECORD, "Inserted meal record ,ROWID:" + id + " " + meal.toString());
        }
        stmt.close();
        return id;
    }

    /**
     * Opens DB_FILE at DATABASE_VERSION. The framework calls onCreate for a new file, and
     * onUpgrade when the stored version is lower.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_FILE, null, DATABASE_VERSION);
        }

        /**
         * Builds in one pass the same tables that the upgrade chain ends with. Only the meals
         * column order differs between the two paths, and every meals query names its columns.
         * history has no unique constraint on datetime, while items use item_name as their primary
         * key.
         */
        public void onCreate(SQLiteDatabase db) {
            // favorite activities table
            db.execSQL("CREATE TABLE " + ACTIVITY_FAV_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    ACT_NAME + " TEXT , " + ACT_DURATION + " INTEGER," + ACT_INTENSITY + " INTEGER," + ACT_CALORIES +" INTEGER  )");
            // history table
            db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DATETIME + " LONG , " + POINTS_KEY + " NUMERIC," + WEIGHT_KEY + " NUMERIC,"+DPA+" NUMERIC DEFAULT -1,"+NOTE+" TEXT,"+TYPE_DAY+" INTEGER DEFAULT 0 ,"+HEALTH_REC+" TEXT )");
            // items table
            db.execSQL("CREATE TABLE " + ITEMS_TABLE + " (item_name LONG PRIMARY KEY, item_value NUMERIC, " + ITEM_FAVOURITE + " INTEGER DEFAULT 0, " + ITEM_SUPER_FOOD + "  INTEGER DEFAULT 0  )");
            // diary table
            db.execSQL("CREATE TABLE " + DIARY_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DIARY_DAY_KEY + " TEXT ," + DIARY_TIME + " TEXT, " + ITEM_NAME + " TEXT, " + POINTS + " NUMERIC,"+DISPLAY_ICON+"  INTEGER DEFAULT 0)");
            // error log

            db.execSQL("CREATE TABLE " + ERRLOG_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,error_code INTEGER , datetime LONG , msg TEXT)");
            // activity log
            db.execSQL("CREATE TABLE " + ACTIVITIES_LOG_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DIARY_DAY_KEY + " TEXT ," + DIARY_TIME + " TEXT, " + ITEM_NAME + " TEXT, " + POINTS + " NUMERIC)");

            // Here super_food sits before meal_items; in upgraded files it comes after meal_items.
            db.execSQL("CREATE TABLE " + MEALS_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"+ MEAL_NAME+" TEXT, "+MEAL_VALUE+
                    " TEXT,"+ MEAL_FAVORITE +" INTEGER DEFAULT 0 , "+MEAL_SUPERFOOD +"  INTEGER DEFAULT 0,  " + MEAL_ITEMS + " TEXT)");

        }

        /**
         * Each branch performs one step and recurses with the next version, so an old file walks
         * the rest of the chain. For example, a file at 17 adds note, then typeDay at 18,
         * health_recommendation at 19 and activity_fav at 20, where the chain stops. Version 6
         * continues at 10, and version 11 does nothing. Any other version, such as 7, 8 or 9,
         * drops every table and calls onCreate, which loses all data.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //handle upgrades
            AppLog.logInfo("Upgrading database, this will drop tables and recreate." + newVersion + " old " + oldVersion);
            // Versions below 6 get a fresh diary table without display_icon, which the step from
            // 16 adds later. Existing diary rows are dropped.
            if (oldVersion < 6) {
                db.execSQL("DROP TABLE IF EXISTS " + DIARY_TABLE);
                db.execSQL("CREATE TABLE " + DIARY_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        DIARY_DAY_KEY + " TEXT ," + DIARY_TIME + " TEXT, " + ITEM_NAME + " TEXT, " + POINTS + " NUMERIC)");
                onUpgrade(db, 6, newVersion);
            } else if (oldVersion == 6) {
                db.execSQL("ALTER TABLE " + ITEMS_TABLE + " ADD COLUMN " + ITEM_FAVOURITE + " INTEGER DEFAULT 0");
                onUpgrade(db, 10, newVersion);
            } else if (oldVersion == 10) {
                db.execSQL("CREATE TABLE " + ERRLOG_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,error_code INTEGER , datetime LONG , msg TEXT)");
                onUpgrade(db, 12, newVersion);
            } else if (oldVersion == 11) {
            } else if (oldVersion == 12) {
                db.execSQL("CREATE TABLE " + ACTIVITIES_LOG_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        DIARY_DAY_KEY + " TEXT ," + DIARY_TIME + " TEXT, " + ITEM_NAME + " TEXT, " + POINTS + " NUMERIC)");

                onUpgrade(db, 13, newVersion);
            } else if (oldVersion == 13) {

                db.execSQL("ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN "+DPA+" NUMERIC DEFAULT -1");

                onUpgrade(db, 14, newVersion);
            } else if (oldVersion == 14) {
                // Reads the items column names to see whether super_food already exists, because
                // ALTER TABLE ADD COLUMN fails on a duplicate name.
                Cursor c;
                c = db.query(ITEMS_TABLE,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);

                String[] columns = c.getColumnNames();
                boolean skipCreation = false;
                for (String col : columns) {
                    if (col.equals(ITEM_SUPER_FOOD)) {
                        skipCreation = true;
                    }
                }
                if (!skipCreation) { // we can create
                    db.execSQL("ALTER TABLE " + ITEMS_TABLE + " ADD COLUMN " + ITEM_SUPER_FOOD + " NUMERIC DEFAULT 0");
                } else {
                    AppLog.logInfoCategory(LogCategory.DB, "Skipping super_food creation - already here");
                }
                onUpgrade(db, 15, newVersion);
            } else if (oldVersion == 15) {
                // Created without super_food; the step from 16 appends it after meal_items.
                db.execSQL("CREATE TABLE " + MEALS_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"+ MEAL_NAME+" TEXT, "+MEAL_VALUE+
                                             " TEXT,"+ MEAL_FAVORITE +" INTEGER DEFAULT 0 ,"  + MEAL_ITEMS + " TEXT)");
                AppLog.logInfoCategory(LogCategory.DB, "Creating meals table" );
                onUpgrade(db, 16, newVersion);
            }else if (oldVersion == 16) {
                // Both columns are added in one step, so a file at 16 gains super_food on meals
                // and display_icon on diary together.
                db.execSQL("ALTER TABLE " + MEALS_TABLE + " ADD COLUMN " + MEAL_SUPERFOOD + " NUMERIC DEFAULT 0");
                db.execSQL("ALTER TABLE " + DIARY_TABLE + " ADD COLUMN " + DISPLAY_ICON + " NUMERIC DEFAULT 0");

                AppLog.logInfoCategory(LogCategory.DB, "Adding Super food to Meals" );
                AppLog.logInfoCategory(LogCategory.DB, "Adding Icon To Diary " );
                onUpgrade(db, 17, newVersion);
            }else if (oldVersion == 17) {
                db.execSQL("ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + NOTE + " TEXT ");
                AppLog.logInfoCategory(LogCategory.DB, "Adding Note to DataRecords" );
                onUpgrade(db, 18, newVersion);
            }else if (oldVersion == 18) {
                db.execSQL("ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + TYPE_DAY + " INTEGER DEFAULT 0 ");
                AppLog.logInfoCategory(LogCategory.DB, "Adding type to DataRecords" );
                onUpgrade(db, 19, newVersion);
            }else if (oldVersion == 19) {
                // Appended last, so history ends with the same column order as onCreate: id,
                // datetime, points, weight, dpa, note, typeDay, health_recommendation.
                db.execSQL("ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + HEALTH_REC + " STRING TEXT ");
                AppLog.logInfoCategory(LogCategory.DB, "Adding HEALTH_RECOMMENDATIONS to DataRecords" );
                onUpgrade(db, 20, newVersion);
            }else if (oldVersion == 20) {
                // No recursion here: the step from 20 to 21 is the last one and ends at
                // DATABASE_VERSION.
                db.execSQL("CREATE TABLE " + ACTIVITY_FAV_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        ACT_NAME + " TEXT , " + ACT_DURATION + " INTEGER," + ACT_INTENSITY + " INTEGER," + ACT_CALORIES +" INTEGER  )");
            }else {
                // Reached for versions the branches above do not handle. activity_fav is dropped
                // too, so onCreate can create it again without a table-exists error.
                db.execSQL("DROP TABLE IF EXISTS "+ACTIVITY_FAV_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
                db.execSQL("DROP TABLE IF EXISTS " + ITEMS_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + DIARY_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + ACTIVITIES_LOG_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + ERRLOG_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + MEALS_TABLE);
                onCreate(db);
            }
        }
    }




    /**
     * Empties history completely and logs the count.
     */
    public void deleteAllHistory() {
        int deleted = database.delete(TABLE_HISTORY, "1", null);
        AppLog.logTrace(LogCategory.DB,"Deleted " + deleted + " records from " + TABLE_HISTORY);
    }

    /**
     * Deletes only items whose favourite is exactly 0. deleteFavoriteItems removes those at 1, so
     * rows with any other value survive both calls.
     */
    public void deleteNonFavoriteItems() {
        int deleted = database.delete(ITEMS_TABLE, ITEM_FAVOURITE + "=0", null);
        AppLog.logTrace(LogCategory.DB,"Deleted " + deleted + " (non favorites) records from " + ITEMS_TABLE);
    }
    public void deleteFavoriteItems() {
        int deleted = database.delete(ITEMS_TABLE, ITEM_FAVOURITE + "=1", null);
        AppLog.logTrace(LogCategory.DB,"Deleted " + deleted + " (favorites) records from " + ITEMS_TABLE);
    }

    /**
     * Meals counterpart: removes meals whose favourite is 0 and keeps the favourites.
     */
    public void deleteNonFavoriteMeals(){
        int deleted = database.delete(MEALS_TABLE, MEAL_FAVORITE + "=0", null);
        AppLog.logTrace(LogCategory.DB,"Deleted " + deleted + " (non favorites) records from " + MEALS_TABLE);
    }

    public void deleteAllDiary() {
        int deleted = database.delete(DIARY_TABLE, "1", null);
        AppLog.logTrace(LogCategory.DB,"Deleted " + deleted + " records from " + DIARY_TABLE);
    }

    /**
     * Returns AppHelpers.unsetMarker when the day has no diary rows, so callers can tell an empty
     * day from one whose points add up to 0. For example, rows of 3.5 and 2 give 5.5. day must
     * match diaryday exactly as stored.
     */
    public float getDiaryTotalPoints(String day) {
        String query = "select sum(points) as sumPoints,count(*) as numEntries from diary where diaryday= \"" + day + "\"";
        Cursor cursor = database.rawQuery(query, null);
        float sum = AppHelpers.unsetMarker;
        if (cursor.moveToFirst()) {
            int numEntries = cursor.getInt(1);
            if (numEntries > 0) {
                sum = cursor.getFloat(0);
            } else {
                AppLog.logDebug("No entries on " + day + " returning default " + AppHelpers.unsetMarker);
            }
        }
        cursor.close();
        return sum;
    }
    /**
     * Total diary rows across all days; 0 for an empty table.
     */
    public int getDiaryCount(){
        String query = "select count(*) as numEntries from diary";
        Cursor cursor = database.rawQuery(query, null);
        int sum = 0;
        if (cursor.moveToFirst()) {
            int numEntries = cursor.getInt(0);
            if (numEntries > 0) {
                sum = numEntries;
            }
        }
        cursor.close();
        return sum;
    }

    /**
     * Only rows with weight above 0 are returned, so a weight of 0 or -1 is skipped. sort is
     * placed after datetime in the ORDER BY, so it takes "asc" or "desc".
     */
    public ArrayList getDayRecordsSorted(String sort) {
        ArrayList<DataRecord> drv = new ArrayList<>();
        Cursor c;
        c = database.query(TABLE_HISTORY,
                DATA_RECORDS_COLS,
                WEIGHT_KEY+">0",
                null,
                null,
                null,
                DATETIME + " " + sort);

        if (c.moveToFirst()) {
            do {
                DataRecord dr = new DataRecord();
                dr.setTime(c.getLong(0));
                dr.setAmount(c.getFloat(1));
                dr.setWeight(c.getFloat(2));
                dr.setDpa(c.getFloat(3));
                dr.setLabel(c.getString(4));
                dr.setKindCode(c.getInt(5));
                dr.setHealthRecommendations(c.getString(6));
                drv.add(dr);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return drv;
    }


    /**
     * isDownJump true selects rows strictly earlier than start_datetime, false selects rows
     * strictly later; the start row itself is never included. No ORDER BY is given, so rows come
     * back in whatever order SQLite returns.
     */
    public ArrayList getDayRecordsFrom(long start_datetime,boolean isDownJump) {
        ArrayList<DataRecord> drv = new ArrayList<>();
        Cursor c;
        String sign = isDownJump?"<":">";
        c = database.query(TABLE_HISTORY,
                DATA_RECORDS_COLS,
                "datetime"+sign+start_datetime,
                null,
                null,
                null,
                null);
        if (c.moveToFirst()) {
            do {
                DataRecord dr = new DataRecord();
                dr.setTime(c.getLong(0));
                dr.setAmount(c.getFloat(1));
                dr.setWeight(c.getFloat(2));
                dr.setDpa(c.getFloat(3));
                dr.setLabel(c.getString(4));
                dr.setKindCode(c.getInt(5));
                dr.setHealthRecommendations(c.getString(6));
                drv.add(dr);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return drv;
    }

    /**
     * Every history row with no filter, ordered by datetime in the given direction, with one debug
     * log per row.
     */
    public ArrayList getAllDayRecords(String sort) {
        ArrayList<DataRecord> drv = new ArrayList<>();
        Cursor c;
        c = database.query(TABLE_HISTORY,
                DATA_RECORDS_COLS,
                null,
                null,
                null,
                null,
                DATETIME + " " + sort);

        if (c.moveToFirst()) {
            do {
                DataRecord dr = new DataRecord();
                dr.setTime(c.getLong(0));
                dr.setAmount(c.getFloat(1));
                dr.setWeight(c.getFloat(2));
                dr.setDpa(c.getFloat(3));
                dr.setLabel(c.getString(4));
                dr.setKindCode(c.getInt(5));
                dr.setHealthRecommendations(c.getString(6));
                drv.add(dr);
                AppLog.logDebug("Retrieved DR of " + dr.toString());
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return drv;
    }

    /**
     * Returns rows whose datetime is greater than time, which is bound as a parameter, ordered by
     * datetime in the given direction.
     */
    public ArrayList getDayRecordsAfter(String sort,String time) {
        ArrayList<DataRecord> drv = new ArrayList<>();
        Cursor c;
        c = database.query(TABLE_HISTORY,
                DATA_RECORDS_COLS,
                "datetime> ?",
                new String[]{time},
                null,
                null,
                DATETIME + " " + sort);

        if (c.moveToFirst()) {
            do {
                DataRecord dr = new DataRecord();
                dr.setTime(c.getLong(0));
                dr.setAmount(c.getFloat(1));
                dr.setWeight(c.getFloat(2));
                dr.setDpa(c.getFloat(3));
                dr.setLabel(c.getString(4));
                dr.setKindCode(c.getInt(5));
                dr.setHealthRecommendations(c.getString(6));
                drv.add(dr);
                AppLog.logDebug("Retrieved DR of " + dr.toString());
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return drv;
    }


    /**
     * Newest first; upgradeHistory uses this to read every record before copying.
     */
    public ArrayList getDayRecordsDesc() {
        return getAllDayRecords("desc");
    }

    public ArrayList getDiaryItemsAsc() {
        return getDiaryItemsSorted("asc");
    }

    /**
     * sort applies only to diaryday. Within a day, rows go by diarytime ascending and then
     * item_name descending.
     */
    public ArrayList getDiaryItemsSorted(String sort) {
        ArrayList<DiaryItemRecord> drv = new ArrayList<>();
        Cursor c;
        c = database.query(DIARY_TABLE,
                new String[]{ID, DIARY_DAY_KEY, DIARY_TIME, ITEM_NAME, POINTS,DISPLAY_ICON},
                null,
                null,
                null,
                null,
                DIARY_DAY_KEY + " " + sort + "," + DIARY_TIME + "," + ITEM_NAME + " desc");

        if (c.moveToFirst()) {
            do {
                DiaryItemRecord dr = new DiaryItemRecord();
                dr.setId(c.getInt(0));
                dr.setDate(c.getString(1));
                dr.setTime(c.getString(2));
                dr.setNote(c.getString(3));
                dr.setAmount(c.getFloat(4));
                dr.setCategory(c.getInt(5));
                drv.add(dr);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }

        return drv;
    }

    /**
     * Removes every diary row whose diaryday equals dayString exactly, then raises the sync flag
     * even if nothing matched.
     */
    public void deleteDiaryForDay(String dayString) {

            SQLiteStatement stmt;
            stmt = database.compileStatement("delete from diary where diaryday = ?");
            stmt.bindString(1, dayString);
            AppLog.logDebug("Delete all diary items from " + dayString);
            stmt.execute();
            stmt.close();
            listener.setRequiredSync(true);

    }


    /**
     * The trailing asc applies only to item_name; diaryday and diarytime already sort ascending by
     * default.
     */
    public ArrayList getDiaryForDay(String dayString) {
        ArrayList<DiaryItemRecord> drv = new ArrayList<>();
        Cursor c;
        c = database.query(DIARY_TABLE,
                new String[]{ID, DIARY_DAY_KEY, DIARY_TIME, ITEM_NAME, POINTS,DISPLAY_ICON},
                DIARY_DAY_KEY + "= \"" + dayString + "\"",
                null,
                null,
                null,
                DIARY_DAY_KEY + "," + DIARY_TIME + "," + ITEM_NAME + " asc");

        if (c.moveToFirst()) {
            do {
                DiaryItemRecord dr = new DiaryItemRecord();
                dr.setId(c.getInt(0));
                dr.setDate(c.getString(1));
                dr.setTime(c.getString(2));
                dr.setNote(c.getString(3));
                dr.setAmount(c.getFloat(4));
                dr.setCategory(c.getInt(5));
                AppLog.logDebug("Get " + dr.toString());
                drv.add(dr);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }

        return drv;
    }

    /**
     * Merges all items and all meals into one list, then sorts it by FoodEntry's natural order.
     * The per-table ORDER BY therefore only fixes the order before that final sort. Items carry no
     * id, while meals take theirs from the id column.
     */
    public synchronized ArrayList getAllFoodItems() {

        ArrayList<FoodEntry> itemTV = new ArrayList<>();
        long start = System.currentTimeMillis();
        Cursor c;
        c = database.query(ITEMS_TABLE,
                new String[]{ITEM_NAME, ITEM_VALUE, ITEM_FAVOURITE,ITEM_SUPER_FOOD},
                null,
                null,
                null,
                null,
                ITEM_NAME + " ASC");

        if (c.moveToFirst()) {
            do {
                FoodEntry item = new FoodItem();
                item.setName(c.getString(0));
                item.setCalories(c.getFloat(1));
                item.setChecked(c.getInt(2));
                item.setArchived(c.getInt(3));
                itemTV.add(item);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        c = database.query(MEALS_TABLE,
                new String[]{MEAL_NAME, MEAL_VALUE, MEAL_ITEMS, MEAL_FAVORITE,MEAL_SUPERFOOD,ID},
                null,
                null,
                null,
                null,
                MEAL_NAME + " ASC");

        if (c.moveToFirst()) {
            do {
                // The meal_items text is parsed back into the meal's entries, the reverse of
                // serializeEntries.
                FoodEntry meal = new Meal();
                meal.setName(c.getString(0));
                meal.setCalories(c.getFloat(1));
                ((Meal)meal).parseEntries(c.getString(2));
                meal.setChecked(c.getInt(3));
                meal.setArchived(c.getInt(4));
                ((Meal)meal).setId(c.getInt(5));
                itemTV.add(meal);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        Collections.sort(itemTV);
        long end = System.currentTimeMillis();
        AppLog.logTrace(LogCategory.DB,"getAllIFoodItems Size:" + itemTV.size() + " took " + ((end - start) / 1000d) + " ms");
        return itemTV;
    }

    /**
     * Returns the meal with this id, or null when there is none. id is the meals primary key, so
     * the loop sees at most one row.
     */
    public Meal getMealById(long id){
        Meal food = null;
        Cursor c;
        String whereClause = ID+"="+id;
        c = database.query(MEALS_TABLE,
                new String[]{MEAL_NAME, MEAL_VALUE, MEAL_ITEMS, MEAL_FAVORITE,MEAL_SUPERFOOD,ID},
                whereClause,
                null,
                null,
                null,
                MEAL_NAME + " ASC");

        if (c.moveToFirst()) {
            do {
                Meal meal = new Meal();
                meal.setName(c.getString(0));
                meal.setCalories(c.getFloat(1));
                meal.parseEntries(c.getString(2));
                meal.setChecked(c.getInt(3));
                meal.setArchived(c.getInt(4));
                meal.setId(c.getLong(5));
                food = meal;
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return food;
    }

    /**
     * favouritesOnly limits the result to favourite = 1; otherwise every meal is returned. The
     * list is then re-sorted by Meal's natural order.
     */
    public ArrayList getMeals(boolean favouritesOnly){
        ArrayList<Meal> meals = new ArrayList<>();
        Cursor c;
        String whereClause = null;
        if(favouritesOnly){
                 whereClause = MEAL_FAVORITE+"=1";
        }
        c = database.query(MEALS_TABLE,
                new String[]{MEAL_NAME, MEAL_VALUE, MEAL_ITEMS, MEAL_FAVORITE,MEAL_SUPERFOOD,ID},
                whereClause,
                null,
                null,
                null,
                MEAL_NAME + " ASC");

        if (c.moveToFirst()) {
            do {
                Meal meal = new Meal();
                meal.setName(c.getString(0));
                meal.setCalories(c.getFloat(1));
                meal.parseEntries(c.getString(2));
                meal.setChecked(c.getInt(3));
                meal.setArchived(c.getInt(4));
                meal.setId(c.getInt(5));
                meals.add(meal);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        Collections.sort(meals);
        return meals;
    }

    /**
     * Counts items and meals together; for example, 40 items and 5 meals give 45.
     */
    public int countItems() {
        int itemCount = 0;
        Cursor c = database.rawQuery("SELECT count(*) FROM " + ITEMS_TABLE, null);
        if (c.moveToFirst()) {
            do {
                itemCount = c.getInt(0);

            } while (c.moveToNext());
        }

        if (!c.isClosed()) {
            c.close();
        }
        c = database.rawQuery("SELECT count(*) FROM " + MEALS_TABLE, null);
        if (c.moveToFirst()) {
            do {
                itemCount+= c.getInt(0);

            } while (c.moveToNext());
        }

        if (!c.isClosed()) {
            c.close();
        }

        return itemCount;
    }

    /**
     * Adds the aggregate sum of points over the whole activity log to a 0.0 start.
     */
    public float getTotalActivityPoints() {
        float points = 0.0f;
        Cursor c = database.rawQuery("SELECT sum(points) FROM " + ACTIVITIES_LOG_TABLE, null);
        if (c.moveToFirst()) {
            do {
                points += c.getFloat(0);
            } while (c.moveToNext());
        }

        if (!c.isClosed()) {
            c.close();
        }
        return points;
    }

    /**
     * isFav selects favourite = 1, otherwise favourite = 0; items with any other value appear in
     * neither list.
     */
    public ArrayList getItemsByFavourite(boolean isFav) {
        ArrayList<FoodEntry> itemTV = new ArrayList<>();
        Cursor c;
        String where = isFav?ITEM_FAVOURITE+"=1":ITEM_FAVOURITE+"="+0;
        c = database.query(ITEMS_TABLE,
                new String[]{ITEM_NAME, ITEM_VALUE,ITEM_FAVOURITE,ITEM_SUPER_FOOD},
                where,
                null,
                null,
                null,
                ITEM_NAME + " ASC");

        if (c.moveToFirst()) {
            do {
                FoodEntry item = new FoodItem();
                item.setName(c.getString(0));
                item.setCalories(c.getFloat(1));
                item.setChecked(c.getInt(2));
                item.setArchived(c.getInt(3));
                itemTV.add(item);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        Collections.sort(itemTV);
        return itemTV;
    }

    /**
     * Exact match on the datetime key, limited to one row because the column is not unique.
     * Returns null when no row matches.
     */
    public DataRecord getDayRecordByDate(long datetime) {
        Cursor c;
        DataRecord dr = null;
        c = database.query(false, TABLE_HISTORY,
                DATA_RECORDS_COLS,
                DATETIME + " = " + datetime,
                null,
                null,
                null,
                DATETIME + " desc", "1");

        if (c.moveToFirst()) {
            do {
                dr = new DataRecord();
                dr.setTime(c.getLong(0));
                dr.setAmount(c.getFloat(1));
                dr.setWeight(c.getFloat(2));
                dr.setDpa(c.getFloat(3));
                dr.setLabel(c.getString(4));
                dr.setKindCode(c.getInt(5));
                dr.setHealthRecommendations(c.getString(6));
                AppLog.logDebug("Returned dr :"+dr.toString());
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return dr;
    }

    /**
     * Returns the newest history row whose weight is not -1, treating -1 as no weight. A weight of
     * 0 qualifies here, though getDayRecordsSorted skips it. Returns null when no row qualifies.
     */
    public DataRecord getLatestWeightRecord() {
        Cursor c;
        DataRecord dr = null;
        c = database.query(false, TABLE_HISTORY,
                DATA_RECORDS_COLS,
                WEIGHT_KEY + " != -1",
                null,
                null,
                null,
                DATETIME + " desc", "1");

        if (c.moveToFirst()) {
            do {
                dr = new DataRecord();
                dr.setTime(c.getLong(0));
                dr.setAmount(c.getFloat(1));
                dr.setWeight(c.getFloat(2));
                dr.setDpa(c.getFloat(3));
                dr.setLabel(c.getString(4));
                dr.setKindCode(c.getInt(5));
                dr.setHealthRecommendations(c.getString(6));
            } while (c.moveToNext());

        }
        if (!c.isClosed()) {
            c.close();
        }
        return dr;
    }
    /**
     * Rebuilds history through a copy. It reads all rows newest first, creates history_tmp with
     * the current schema, and inserts each record, so ids are reassigned in that order. It then
     * renames history to history_original and history_tmp to history. Everything runs in one
     * transaction, so an SQLException rolls back to the old table. A second run fails at the first
     * rename because history_original already exists, and is rolled back.
     */
    public synchronized void upgradeHistory(){
        try {
            database.beginTransaction();
            AppLog.logInfo("Upgrading history records");
            ArrayList<DataRecord> records = getDayRecordsDesc();
            AppLog.logInfo("Day records retrieved:"+records.size());
            database.execSQL("CREATE TABLE "+ TABLE_HISTORY_TMP +" (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DATETIME + " LONG, " +POINTS_KEY+" NUMERIC,"+WEIGHT_KEY + " NUMERIC,"+DPA+" NUMERIC DEFAULT -1,"+NOTE+" TEXT,"+TYPE_DAY+" INTEGER DEFAULT 0 ,"+HEALTH_REC+" TEXT )");
            AppLog.logInfo("Created temp directory");
            for(DataRecord record:records){
                // A row whose insert fails is only logged inside insertTempDayRecord and does not
                // stop the loop.
                insertTempDayRecord(record);
            }
            AppLog.logInfo("Migrated "+records.size()+" records");
            // history_original keeps the old rows after the swap; nothing here drops it.
            database.execSQL("ALTER TABLE "+ TABLE_HISTORY +" RENAME TO "+ TABLE_HISTORY+"_original;");
            database.execSQL("ALTER TABLE "+TABLE_HISTORY_TMP+" RENAME TO "+ TABLE_HISTORY +";");
            AppLog.logInfo("Migration done with "+ getDayRecordsDesc().size()+" records");
            // Without this call, the endTransaction in the finally block discards every step
            // above.
            database.setTransactionSuccessful();

        }catch(SQLException e){
            AppLog.logError(LogCategory.CRITICAL_SW_BUG,"Migrating Day Records failed because "+e.getMessage());
        }finally{
            database.endTransaction();
        }
    }

    /**
     * These are compile-time constants, so onCreate and onUpgrade above can use them even though
     * they are declared here.
     */
    public static final String ACTIVITY_FAV_TABLE="activity_fav";
    public static final String ACT_NAME ="activity_name";
    public static final String ACT_DURATION = "duration";
    public static final String ACT_INTENSITY = "intensity";
    public static final String ACT_CALORIES="calories";

    /**
     * Inserts without checking for an existing name; favoriteActivityExists is the separate check.
     * Success raises the favourite-activities sync flag.
     */
    public synchronized boolean addFavoriteActivity(Favorite record) {
        SQLiteStatement stmt = null;
        boolean result = false;

            try {
                stmt = database.compileStatement("insert into "+ ACTIVITY_FAV_TABLE+"("+ACT_NAME+","+ACT_DURATION+","+ACT_INTENSITY+","+ ACT_CALORIES +") values (?,?,?,?)");
                stmt.bindString(1, record.getName());
                stmt.bindLong(2, record.getDuration());
                stmt.bindLong(3, record.getIntensity());
                stmt.bindLong(4, record.getCalories());

                long rowCount = stmt.executeInsert();
                if (rowCount == -1) {
                    AppLog.logError(LogCategory.DB_ERROR, "Fail to Insert " + record.getName());
                } else {
                    result = true;
                    AppLog.logDebug("Insert " + record.getName());
                    listener.setRequiredFavoritesActivitiesSync(true);
                }
            } catch (SQLiteException ex) {
                AppLog.logError(LogCategory.DB_ERROR, "Fail to Insert ActivityRecord . " + ex.getMessage());
            } finally {
                if (stmt != null)
                    stmt.close();
            }

        return result;
    }

    /**
     * All favourite activities ordered by name. The columns are read by position in the order of
     * the projection array.
     */
    public ArrayList getFavoriteActivities() {
        ArrayList<Favorite> activities = new ArrayList<>();
        Cursor c;
        c = database.query(ACTIVITY_FAV_TABLE,
                new String[]{ID, ACT_NAME, ACT_DURATION, ACT_INTENSITY,ACT_CALORIES},
                null,
                null,
                null,
                null,
                ACT_NAME + " ASC");

        if (c.moveToFirst()) {
            do {
                Favorite dr = new Favorite();
                dr.setId(c.getInt(0));
                dr.setName(c.getString(1));
                dr.setDuration(c.getInt(2));
                dr.setIntensity(c.getInt(3));
                dr.setCalories(c.getInt(4));
                activities.add(dr);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return activities;
    }

    /**
     * True when a favourite activity has exactly this name; a hit is logged at error level.
     */
    public boolean favoriteActivityExists(String name) {
        String[] columns = new String[]{ACT_NAME};
        String where = ACT_NAME + " = ? ";

        String[] whereArgs = new String[]{name};
        Cursor c = null;
        boolean dbhasIt = false;
        c = database.query(ACTIVITY_FAV_TABLE, columns, where, whereArgs, null, null, null);
        if (c.moveToFirst()) {
            AppLog.logError(LogCategory.DB_ERROR, name + " already exists");
            dbhasIt = true;
        }
        c.close();
        return dbhasIt;
    }

    /**
     * True when the items table has at least one row; meals are not counted.
     */
    public boolean hasItems() {
        boolean result =false;
        String[] columns = new String[]{ITEM_NAME};
        Cursor c = null;
        c = database.query(ITEMS_TABLE, columns, null, null, null, null, null);
        if (c.moveToFirst()) {
            if(c.moveToNext()) {
            }
            result = true;
        }
        if (!c.isClosed()) {
            c.close();
        }

        return result;
    }
}
