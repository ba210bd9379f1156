/*
 * Wraps the Dropbox Core API client for the app: it authenticates, uploads local files, lists
 * remote folders, downloads backup and sync files, and deletes old remote files. connect must run
 * first, because it creates the shared DropboxAPI client and the settings object, and sets the
 * connected flag that gates almost every other call. When connect starts the login flow,
 * finishAuthentication must be called once the user returns, so that the token is stored and
 * connected is set. Most network work runs in AsyncTask subclasses, which do the call off the UI
 * thread and pass the result to a callback in onPostExecute. uploadFileSync and downloadSyncFile
 * instead block their caller. listRemoteFiles is the shared listing step behind folder listing,
 * sync-file search and folder cleaning.
 */
package com.renrorix.software.dwd.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.dwd.listener.FileCallback;
import com.renrorix.software.dwd.listener.FlagCallback;
import com.renrorix.software.dwd.listener.ListCallback;
import com.renrorix.software.dwd.listener.StringCallback;
import com.renrorix.software.dwd.listener.ToggleCallback;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.RESTUtility;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.AppKeyPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class DropboxManager {
	
	/**
	 * Created in connect and used by finishAuthentication to store or clear the token, so connect
	 * must be called before finishAuthentication.
	 */
	AppSettings settings;
	
	
	/**
	 * One client shared by every task; connect builds it once and reuses it on later calls.
	 */
	private DropboxAPI mDBApi = null;
	/**
	 * Checked before uploads, listings and downloads. It becomes true when a stored token exists
	 * or when finishAuthentication succeeds.
	 */
	boolean connected = false;
	/**
	 * Set when a new session is built and cleared again in finishAuthentication.
	 */
	boolean authPending=false;
	
	/**
	 * If a client already exists, only marks the manager connected. Otherwise it builds a session,
	 * applies any stored token, and starts the browser login when there is none.
	 */
	public void connect(Activity context,int resultType)
	{
		settings = new AppSettings(context);
		
		String accessToken = settings.getDropboxKey();
	    
	    if(mDBApi!=null && mDBApi.getSession()!=null)
	    {
	    	connected = true;
	    }
	    else
	    {
	    	AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
	        AndroidAuthSession session = new AndroidAuthSession(appKeys);
	        // A stored token lets API calls go through without sending the user to log in again.
	        if(accessToken!=null)
	        session.setOAuth2AccessToken(accessToken);
	        authPending = true;
	        mDBApi = new DropboxAPI(session);
	        
	    	// Without a token the user is sent to the Dropbox login, and connected stays false
	    	// until finishAuthentication succeeds.
	    	if(accessToken==null)
	    	{
	    		// No stored token: start the OAuth flow, finished later in finishAuthentication
	    		((AndroidAuthSession) mDBApi.getSession()).startOAuth2Authentication(context);
	    		connected = false;
	    	}
	    	else
	    		connected = true;
	    	
	    }
		
	}
		
	public void uploadFile(String filePathName,String remoteFolder,FlagCallback callback)
	{
		new UploadFileTask(callback).execute(filePathName,remoteFolder);
	}
	
	/**
	 * Runs the network calls on the calling thread and returns 1 after a successful upload,
	 * otherwise 0. Every failure is logged rather than thrown.
	 */
	public long uploadFileSync(String filePathName,String remoteFolder)
	{
		 long ret = 0;
		 if(!connected || filePathName==null)
		 {
			 return ret; 
		 }
		 
		 try {
			 DropboxAPI.Entry dirResponse = null;
			 try {
				 // A limit of 1 only checks that the folder exists. A server error such as a
				 // missing path makes it create the folder instead.
				 dirResponse = mDBApi.metadata("/"+remoteFolder, 1, null, false, null);
			 } catch (DropboxServerException e) {
				 AppLog.logException(LogCategory.DROPBOX,"Failure in Dir " + remoteFolder,e);
				 dirResponse = mDBApi.createFolder(remoteFolder);
			  }
			 // If the path names a file instead of a folder, nothing is uploaded and the result
			 // stays 0.
			 if ( dirResponse.isDir) {
				 File file = new File(filePathName);
				 FileInputStream inputStream;
				 inputStream = new FileInputStream(file);
				 try {
					 // The remote name is the folder plus the local file's name, so "notes/a.txt"
					 // uploaded to "bk" becomes "bk/a.txt".
					 mDBApi.putFile(remoteFolder+ "/" + file.getName(), inputStream,
							 file.length(), null, null);
				 } finally {
					 // Closing in finally frees the local file even when putFile throws.
					 inputStream.close();
				 }
				 ret = 1;
				 AppLog.logInfoCategory(LogCategory.DROPBOX,"Saving file:" + file.getName());
			 } else {
				 AppLog.logError(LogCategory.DROPBOX,"Failed to create folder path " + remoteFolder);
			 }			        	  
		} catch (DropboxException e) {
			AppLog.logException(LogCategory.DROPBOX,"Failure in saving file:" + filePathName,e);
		} 
		catch (IOException e) {
			AppLog.logException(LogCategory.DROPBOX,"File not found" + filePathName,e);
			e.printStackTrace();
		}
	        	return ret;
	       
	}
	/**
	 * Takes the parameters [local path, remote folder] and performs the same steps as
	 * uploadFileSync on a background thread, then reports success or failure through onFlag.
	 */
	public class UploadFileTask extends AsyncTask<String, Integer, Long>
	{
		List files = null;
		File file = null;
		FlagCallback callback;
			public UploadFileTask(FlagCallback call)
			{
				super();
				callback = call;
			}
	        protected Long doInBackground(String... filePathName) 
	        {

	        	        long ret = 0;
	        	    	 // When not connected or no path is given, the task returns 0 and the
	        	    	 // callback receives false.
	        	    	 if(!connected || filePathName[0]==null)
	        			 {
	        				 return ret; 
	        			 }
	        	    	 
	        	    	 try {
	        	    		 DropboxAPI.Entry dirResponse = null;
	        	    		 try {
	        	    			 dirResponse = mDBApi.metadata("/"+ filePathName[1], 1, null, false, null);
	        	    		 } catch (DropboxServerException e) {
	        	    			 AppLog.logException(LogCategory.DROPBOX,"Failure in Dir " + filePathName[1],e);
	        	    			 dirResponse = mDBApi.createFolder(filePathName[1]);
	        	    		 }
	        	    		 if ( dirResponse.isDir) {
	        	    			 File file = new File(filePathName[0]);
	        	    			 FileInputStream inputStream;
	        	    			 inputStream = new FileInputStream(file);
	        	    			 try {
	        	    				 mDBApi.putFile(filePathName[1]+ "/" + file.getName(), inputStream,
	        	    						 file.length(), null, null);
	        	    			 } finally {
	        	    				 inputStream.close();
	        	    			 }
	        	    			 ret = 1;
	        	    			 AppLog.logInfoCategory(LogCategory.DROPBOX,"Saving file:" + file.getName());
	        	    		 } else {
	        	    			 AppLog.logError(LogCategory.DROPBOX,"Failed to create folder path " +  filePathName[1]);
	        	    		 }			        	  
	        	    	} catch (DropboxException e) {
	        	    		AppLog.logException(LogCategory.DROPBOX,"Failure in saving file:" + filePathName[0],e);
	        	    	} 
	        	    	catch (IOException e) {
	        	    		AppLog.logException(LogCategory.DROPBOX,"File not found" + filePathName[0],e);
	        	    		e.printStackTrace();
	        	    	}
	        	
				        return ret;
						}

	        protected void onProgressUpdate(Integer... progress) 
	        {
	        }
	        /**
	         * Runs on the UI thread. Any positive result means the upload completed.
	         */
	        protected void onPostExecute(Long result)
	        {
	        	if(callback!=null)
	        	{
	        	if(result>0)
	        	{
	        		callback.onFlag(true);	        		
	        	}
	        	else
	        		callback.onFlag(false);	
	        	}
	        }
	        
	 }
	
	// Returns the file names of a remote folder ordered by modification date, or null if there are none
	private List listRemoteFiles(String... dir)
	{
		DropboxAPI.Entry metaData = null;
		List files = null;
		// Keyed by modification date, so names come out oldest first. Entries with the same
		// timestamp overwrite each other: a(10:00), b(09:00), c(10:00) gives [b, c].
		TreeMap<Date,String> fileList = new TreeMap<Date,String>();
		
		if(!isConnected())
		{
			 AppLog.logInfoCategory(LogCategory.DROPBOX,"Dropbox Not connected");
			 return null;
		}
		try {
			try {
			// Asks for up to 1000 entries with their contents, so that the entries can be read
			// below.
			metaData = mDBApi.metadata(dir[0], 1000, null, true, null);
			} catch (DropboxServerException e) {
				AppLog.logException(LogCategory.DROPBOX,"Failure in Dir " + dir[0],e);
				// A newly created folder yields no entries, so the method then returns null.
				metaData =  mDBApi.createFolder(dir[0]);
			}
			catch(Exception e)
			{
				AppLog.logException(LogCategory.DROPBOX,"Failure in Dir " + dir[0],e);
			}
			  
			if(metaData!=null && metaData.contents!=null)
			{
				Iterator<DropboxAPI.Entry> itr = metaData.contents.iterator(); 
				while(itr.hasNext())
				{
					DropboxAPI.Entry ent = itr.next();
					try {
					// Every child entry is added, subfolders included. Entries whose date cannot
					// be parsed are logged and dropped.
					fileList.put(RESTUtility.parseDate(ent.modified),ent.fileName());
					}
					catch(Exception e)
					{
						AppLog.logException(LogCategory.DROPBOX,"Failed tp parse date for " + ent.toString(),e);
					}
				}
				
			}
			
		} catch (DropboxException e) {
				AppLog.logException(LogCategory.DROPBOX,"DropboxException in listFilesSynchronized",e);
				e.printStackTrace();
			}
		
		// An empty or failed listing leaves files null, so callers see null rather than an empty
		// list.
		if(!fileList.isEmpty())		
		{
			 files = new ArrayList<String>();
			Iterator<String> namesItr = fileList.values().iterator();
			while (namesItr.hasNext()) {
				 String name = namesItr.next();
				 files.add(name);
				 
			 }	
			
		}
		return files;
		
	}
	/**
	 * Returns false without starting a task when not connected, and in that case the callback is
	 * never called.
	 */
	public boolean fetchFileList(String folder,ListCallback callback)
	{
		boolean ret = false;
		if(isConnected())
		{
			new ListFilesTask(callback).execute("/"+folder);
			ret = true;
			
		}
		
		return ret;
	}
	/**
	 * Delivers either the sorted name list or null to onList.
	 */
	public class ListFilesTask extends AsyncTask<String, Integer, Long>
	{
		List files = null;
		ListCallback callback;
			public ListFilesTask(ListCallback call)
			{
				super();
				callback = call;
			}
	        protected Long doInBackground(String... dir) 
	        {
	        	
				files = listRemoteFiles(dir);
				
	        	if(files!=null)
	        		return 1L;
	        	else
	        		return 0L;
	        }
	        protected void onProgressUpdate(Integer... progress) 
	        {
	        }
	        protected void onPostExecute(Long result)
	        {
	        	if(callback!=null)
	        	{
	        	if(result>0)
	        	{
	        		callback.onList(files);	        		
	        	}
	        	else
	        		callback.onList(files);	
	        	}
	        }
	        
	 }
	
	/**
	 * Takes the parameters [remote folder, name stem, local directory]. With ("backup", "diary",
	 * dir), it downloads "backup/diary.wwdbackup.txt" to dir/diary.wwdbackup.txt.
	 */
	public class DownloadBackupTask extends AsyncTask<String, Integer, Long>
	{
		List files = null;
		File file = null;
		FileCallback callback;
			public DownloadBackupTask(FileCallback call)
			{
				super();
				callback = call;
			}
	        protected Long doInBackground(String... dir) 
	        {
	        	
				FileOutputStream outputStream = null;
				// Stays 1 whenever connected, so the callback fires for every attempt, with null
				// on failure. Only the not-connected case returns 0, which skips the callback.
				Long ret = 1L;
				
				if(!isConnected())
				{
					 AppLog.logInfoCategory(LogCategory.DROPBOX,"Dropbox Not connected");
					 return  0L;
				}
				try
				{
					String filename = dir[1] + ".wwdbackup.txt";
					file = new File(dir[2],filename);
					// Opening the stream creates the local file, or truncates an existing one,
					// before the download starts.
					outputStream = new FileOutputStream(file);
					try {
						mDBApi.getFile(dir[0]+"/"+filename, null, outputStream, null);
					} finally {
						outputStream.close();
					}
				} catch (DropboxServerException e) {
					AppLog.logException(LogCategory.DROPBOX,"Failure in retreiving file " + dir[0],e);
					// The callback gets null, as for a failed download, not the empty or partial file.
					file = null;
				}
				catch(Exception e)
				{
					AppLog.logException(LogCategory.DROPBOX,"Failure in retreiving file " + dir[0],e);
					file = null;
				}
				return ret;
				
	        }
	        protected void onProgressUpdate(Integer... progress) 
	        {
	        }
	        protected void onPostExecute(Long result)
	        {
	        	if(callback!=null && result>0)
	        	{
	        		callback.onFile(file);
	        	}
	        }
	        
	 }
	/**
	 * The remote folder is fixed to "backup", and folder is used as the file-name stem. backupDir
	 * must not be null.
	 */
	public void restoreBackup(String folder,File backupDir,FileCallback callback)
	{
		if(!isConnected())
		{
			 callback.onFile(null);
		}
		new DownloadBackupTask(callback ).execute("backup",folder,backupDir.getAbsolutePath());
		AppLog.logInfoCategory(LogCategory.DROPBOX,"Downloading file " + folder + " to restore");
		
	}
	
	
	public void syncFile(String folder,StringCallback callback)
	{
		// The remote folder "sync" is passed to the task, while folder becomes the prefix that
		// names must not start with.
		new FindSyncFileTask(callback,folder).execute("sync");
	}
	// Looks for the first remote file whose name does not start with the given prefix
	public class FindSyncFileTask extends AsyncTask<String, Integer, Long>
	{
		StringCallback callback;
		String folder;
		String syncPath = null;
		public FindSyncFileTask(StringCallback callback,String folder)
		{
			super();
			this.callback = callback;
			this.folder = folder;
		}
		/**
		 * The parameter shadows the field: folder[0] is the remote directory, and this.folder is
		 * the prefix to skip. With files [x_1, y_2] and prefix "x", syncPath becomes "y_2".
		 */
		protected Long doInBackground(String... folder) 
        {
        	
			
			List files = listRemoteFiles(new String[]{"/"+folder[0]} );
			if(files!=null)
			{
			AppLog.logDebug("Found " + files.size() + " files");
			// Stops at the first match. Because the list is sorted by date, this is the oldest
			// matching file.
			for(int i=0;syncPath==null && i<files.size();i++)
			{
				if(!((String)files.get(i)).startsWith(this.folder))
					syncPath = (String)files.get(i);
			}
			}
			if(syncPath!=null)
        		return 1L;
        	else
        		return 0L;
        }
		 protected void onProgressUpdate(Integer... progress) 
	        {
	        }
	        protected void onPostExecute(Long result)
	        {
	        	if(callback!=null)
	        	{
	        	if(result>0)
	        	{
	        		callback.onString(syncPath);	        		
	        	}
	        	else
	        		callback.onString(null);	
	        	}
	        }
		
	}
	
	/**
	 * Blocks while downloading "sync/" plus the given name into backupDir under the same name.
	 * Returns null when not connected or when any step fails.
	 */
	public File downloadSyncFile(String file,File backupDir)
	{
		FileOutputStream outputStream = null;
		String errorStr = null;
		
		if(!isConnected())
		{
			 return  null;
		}
		File downloadFile = null;
		
		try
		{
			downloadFile = new File(backupDir,file);
			outputStream = new FileOutputStream(downloadFile);
			try {
				mDBApi.getFile("sync/"+file, null, outputStream, null);
			} finally {
				outputStream.close();
			}
			
			AppLog.logInfoCategory(LogCategory.DROPBOX,"Downloaded file " + downloadFile.getAbsolutePath() + " to sync");


		}
		catch (DropboxException e)
		{
			errorStr = "DbxException:"+e.getMessage();
			e.printStackTrace();}
		catch (Exception e)
		{
			errorStr = "Exception:"+e.getMessage();
			e.printStackTrace();}
		finally
		{
			// A failed download hands back no file, so the empty or partial one is not merged.
			if(errorStr!=null) {
				AppLog.logError(LogCategory.DROPBOX,"Failed to get sync file from dropbox,Error:" + errorStr);
				downloadFile = null;
			}
		}
		return downloadFile;
	
	
	}
	// Deletes the given file, or with a prefix every file of the folder that starts with it except the given one
	public class CleanFolderTask extends AsyncTask<String, Integer, Long>
	{
		/**
		 * The name to keep. A null name becomes "", so every file with the prefix is deleted.
		 */
		String tag = null;
		String folder;
		String prefix;
			public CleanFolderTask(String prefix,String folder)
			{
				super();
				this.prefix = prefix;
				this.folder = folder;
			}
	        protected Long doInBackground(String... fileName) 
	        {
	    		List names = new ArrayList<String>();
	    		// With no prefix, only the given name is deleted and no listing is needed.
	    		if(this.prefix==null)
	    			names.add(fileName[0]);
	    		else
	    		{
	    			tag = fileName[0]!=null ? fileName[0]:"";
	    			List files = listRemoteFiles(new String[]{"/"+folder} );
	    			if(files!=null)
	    			{
	    			Iterator itr = files.iterator();
	    			while(itr.hasNext())
	    			{
	    				String file = (String)itr.next();
	    				// With prefix "bk_" and tag "bk_3", the files [bk_1, bk_3, x] lead to
	    				// deleting only bk_1.
	    				if(file.startsWith(prefix) && !file.equals(tag))
	    					names.add(file);
	    			}
	    			}
	    			
	    		}
	    			
	    		
	    	    if (mDBApi != null) {
	    	    	Iterator itr = names.iterator();
	    	    	while(itr.hasNext())
	    	    	{
	    	    		String file = (String)itr.next();
					// Each failed delete is logged and the loop moves on to the remaining names.
					try {
						mDBApi.delete("/"+folder + "/" + file);
					} catch (DropboxException e) {
						AppLog.logInfo("Fail to delete files " + e.getMessage());
						e.printStackTrace();
					}
	    	    	}
	    		
	    	    } else
	    	    	AppLog.logError(LogCategory.BKUP_REST,"Skipping delete files since mDBApi is null");
				// The result is always 0 and onPostExecute does nothing, so callers get no signal
				// when the deletes finish.
				return 0L;
	        }
	        protected void onProgressUpdate(Integer... progress) 
	        {
	        }
	        protected void onPostExecute(Long result)
	        {
	        	
	        	
	        }
	        
	 }
		
	
	
	/**
	 * Deletes /sync/fileName in the background. Returns true right away, before the delete has
	 * run.
	 */
	public boolean cleanSyncFolder(String fileName)
	{
		new CleanFolderTask(null,"sync").execute(fileName );
		return true;
		
	}
	/**
	 * Returns true right away. The listing and deletes happen later in the background.
	 */
	public boolean cleanFolder(String prefix,String folder,String fileName)
	{
		new CleanFolderTask(prefix,folder).execute(fileName );
		return true;
		
	}
	/**
	 * Call this after the login flow started by connect returns. If authentication did not
	 * succeed, it only clears authPending and never calls the callback.
	 */
	public void finishAuthentication(ToggleCallback callback)
	{

		authPending = false;
	if (mDBApi!=null &&	mDBApi.getSession() != null && 
			((AndroidAuthSession) mDBApi.getSession()).authenticationSuccessful()) 
		{	
            try {
                // Mandatory call to complete the auth
                ((AndroidAuthSession) mDBApi.getSession()).finishAuthentication();

                // Store it locally in our app for later use
                String accessToken = ((AndroidAuthSession) mDBApi.getSession()).getOAuth2AccessToken();
               
                // Saving the token lets later connect calls skip the login step.
                settings.setDropboxKey(accessToken);
                callback.onToggle(true);
                connected = true;
            } catch (IllegalStateException e) {
            	AppLog.logError(LogCategory.DROPBOX,"Error Authenticating "  + e.getMessage());
            	
            	connected = false;
            	// Clearing the stored token makes the next connect start the login flow again.
            	settings.setDropboxKey(null);
            	callback.onToggle(false);
            }
        }
	}
	
	public boolean isConnected()
	{
		return connected;
	}
}
