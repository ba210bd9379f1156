/*
 * Starts backup and restore of the diary database through BackupSync. Each call logs the file path
 * under the backup/restore category, builds a new BackupSync from the held database manager,
 * settings and context, and returns its boolean result.
 */
package com.renrorix.software.dwd.util;

import android.content.Context;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.dietwatcher.data.DatabaseManager;

import java.io.File;

public class BackupHelper {

    public DatabaseManager store;
    public AppSettings settings;
    public Context context;

/**
 * Keeps the three references so that every backup or restore call passes the same ones to a new
 * BackupSync.
 */
public BackupHelper(DatabaseManager DB, AppSettings prefs,Context ctx){
        store=DB;
        settings=prefs;
        context=ctx;

}
    /**
     * Returns the BackupSync backup result unchanged.
     */
    public boolean backup(File dbfile)
    {
        AppLog.logInfoCategory(AppHelpers.LogCategory.BKUP_REST,"Launching backup from " + dbfile.getAbsolutePath());
        BackupSync bkup=new BackupSync(store,settings,context);
        return bkup.backupToFile(dbfile);

    }
    public boolean restore(File inputfile)
    {

        AppLog.logInfoCategory(AppHelpers.LogCategory.BKUP_REST,"Launching Restore from "+inputfile.getAbsolutePath());
        BackupSync restore=new BackupSync(store,settings,context);

        if (restore.restoreFromFile(inputfile))
        {
            return true;
        } else
            return false;


    }


}
