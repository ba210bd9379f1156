/*
 * Exchanges sync data between the local database and cloud storage. A "sync required" flag,
 * mirrored in AppSettings, marks local changes. exportSync writes and uploads a new file only
 * while the flag is set. importSync downloads a file and applies it unless it was already the last
 * one imported. checkSyncConflict compares the name storage reports with that flag. Flag changes
 * have effect only while sync is enabled, and setDatabase must be called before any export or
 * import.
 */
package com.renrorix.software.dwd.sync;

import android.content.Context;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.listener.StatusCallback;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.BackupSync;
import com.renrorix.software.dwd.util.DropboxManager;

import java.io.File;
import java.util.Date;

public class SyncHandler {
	
	
	/**
	 * Loaded from settings in the constructor; the two favorites flags start false and are not
	 * read from settings.
	 */
	private boolean requiredSync = false;
	private boolean requiredFavoritesSync = false;
	private boolean requiredFavoritesActivitiesSync = false;
	boolean enabled = false;
	String syncFileName;
	DropboxManager storage;
	/**
	 * BackupSync receives this during export and import, so it stays null until setDatabase is
	 * called.
	 */
	DatabaseManager database = null;
	AppSettings settings ;
	Context context;
	public SyncHandler(AppSettings set, Context context, DropboxManager dropbox){
		enabled = set.isSyncEnabled();
		settings = set;
		this.context = context;
		storage = dropbox;
		requiredSync = settings.isRequiredSync();
		
		
	}
	
	public void setDatabase(DatabaseManager database){
		this.database = database;
	}
	
	
	public void setSyncActive(boolean enabled){
		AppLog.logDebug("SyncHandler is set to:" + enabled );
		this.enabled = enabled;
	}
	public static enum SyncResult{
		SYNC_OK,
		SYNC_NOT_REQUIRED,
		SYNC_ERROR
	}
	/**
	 * Returns SYNC_NOT_REQUIRED when nothing is pending. Otherwise it deletes local sync files,
	 * writes a new one and uploads it. On success it clears the flag and passes the new file name
	 * to cleanFolder.
	 */
	public  SyncResult exportSync(){
		SyncResult result = SyncResult.SYNC_ERROR;
		if (isRequiredSync()){
			syncFileName = buildSyncFileName();
			
			// Deleting the earlier local sync files keeps only the file about to be written.
			File [] syncFiles = context.getFilesDir().listFiles(new SyncFileFilter(this));
			AppLog.logDebug("Found "+syncFiles.length + " old sync files");
			for (File f : syncFiles){
				AppLog.logDebug("deleting "+f.getName());
				f.delete();
			}
					
			File output  = new File (context.getFilesDir(),syncFileName);
			boolean success = exportSyncFile(output);
			// A sync file that failed to write is not uploaded, and the sync counts as failed.
			long res = success ? storage.uploadFileSync(output.getAbsolutePath(), "sync") : 0;
			if (res > 0){
				result = SyncResult.SYNC_OK;
				// Has no effect while sync is disabled.
				setRequiredSync(false);
				storage.cleanFolder(settings.getDeviceName(), "sync", syncFileName);
			}
			else{
				AppLog.logError(AppHelpers.LogCategory.DROPBOX, "Failed to save sync file to dropbox,"+ output.getName());
				result = SyncResult.SYNC_ERROR;
			}
			
		}
		else
			result = SyncResult.SYNC_NOT_REQUIRED;
		
		AppLog.logDebug(context.getString(R.string.export_sync_data));
		return result;
	}
	
	
	private boolean exportSyncFile( File file){
		BackupSync backup = new BackupSync(database,settings,context);
		return backup.syncToFile(file);
	}
	private boolean importSyncFile( File file){
		BackupSync backup = new BackupSync(database,settings,context);
		return backup.syncFromFile(file);
	}
	
	/**
	 * Builds "<device>.<milliseconds>.sync", for example "Phone.123456.sync" for device " Phone ".
	 * An empty name becomes "na". A name of only spaces is trimmed to empty, so the file name then
	 * starts with ".".
	 */
	private String buildSyncFileName(){
		String deviceName = settings.getDeviceName();
		
		if (deviceName.length() == 0){
			// The name of the file should have device identifier.
			AppLog.logInfoCategory(AppHelpers.LogCategory.SYNC, "Device name undefined ");
			
			deviceName = "na"; 
		}
		else{
			deviceName = deviceName.trim();
		}
		
		return deviceName + "."+(new Date()).getTime() +".sync";
	}
	
	/**
	 * Does nothing when sync is disabled or the value is unchanged. Clearing the flag also clears
	 * both favorites flags, and those do not call back here when cleared, so the calls cannot
	 * loop.
	 */
	public void setRequiredSync(boolean requiredSync){
		AppLog.logDebug("setRequiredSync " + requiredSync);
		if (enabled && this.requiredSync != requiredSync){
			this.requiredSync =  requiredSync;
			settings.setRequiredSync(requiredSync);
			if (!requiredSync){
				setRequiredFavoritesSync(false);
				setRequiredFavoritesActivitiesSync(false);
			}
		}
	}
	
	public boolean isRequiredSync(){
		return requiredSync;
	}
	/*
	 * Update the flag in settings and set the general sync flag as well.
	 */
	public void setRequiredFavoritesSync(boolean required){
		AppLog.logDebug("setRequiredSync " + required);
		if (enabled){
			if (this.requiredFavoritesSync != required){
				this.requiredFavoritesSync =  required;
				settings.setRequiredFavoritesSync(required);
					
			}
			if (required)
				setRequiredSync(true);
		}
	}
	
	/*
	 * Update the flag in settings and set the general sync flag as well.
	 */
	public void setRequiredFavoritesActivitiesSync(boolean required){
		AppLog.logDebug("setRequiredFavoritesActivitiesSync " + required);
		if (enabled){
			if (this.requiredFavoritesActivitiesSync != required){
				this.requiredFavoritesActivitiesSync=  required;
				settings.setRequiredFavoritesActivitiesSync(required);
					
			}
			if (required)
				setRequiredSync(true);
		}
	}
	
	/**
	 * When offline, nothing is requested and the callback is never called.
	 */
	public void checkSyncConflict( StatusCallback callback){
		if (AppHelpers.isOnline(context)){
			
			storage.syncFile(settings.getDeviceName(),new ConflictCheckCallback(this, callback));
		}
	}
	
	/**
	 * Skips a null name or one equal to the last imported sync. For example, importing the same
	 * name twice gives SYNC_NOT_REQUIRED the second time. The file is downloaded into the cache
	 * directory.
	 */
	public SyncResult importSync( String file){
		SyncResult result ;
		if (file!=null && !file.equals(settings.getLastSync())){
			AppLog.logInfo("Sync file is "+ file);
			File downloaded = storage.downloadSyncFile(file, context.getCacheDir());
			if (downloaded != null){
				boolean success = importSyncFile(downloaded);
				if (success){
					// Recording the name prevents the same file from being imported again and from
					// being reported as a conflict.
					settings.setLastSync(file);
					result = SyncResult.SYNC_OK;
					setRequiredSync(false);
				}
				else
					result = SyncResult.SYNC_ERROR;
			}
			else{
				AppLog.logInfo("File "+file +" is not available ");
				result = SyncResult.SYNC_ERROR;
			}
		}
		else{
			result = SyncResult.SYNC_NOT_REQUIRED;
		}
		AppLog.logDebug(context.getString(R.string.import_sync_data));
		return result;
	}
	
	public boolean hasSyncFile(String name){
		return storage.cleanSyncFolder(name);
	}
	public boolean deleteData(String from,String to, String fileName){
		return storage.cleanFolder(from, to, fileName);
	}

}
