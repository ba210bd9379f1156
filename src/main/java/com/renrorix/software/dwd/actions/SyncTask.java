/*
 * Runs a data sync off the UI thread. onPreExecute shows a modal progress dialog, and
 * doInBackground passes the direction ordinal to runSync. runSync asks the application's data
 * service to export or import and maps the outcome to a localized message. onPostExecute then
 * dismisses the dialog and hands that message to the listener, if one was given. The dialog field
 * is set only in onPreExecute and read in onSyncFinished, so that order of callbacks is required.
 */
package com.renrorix.software.dwd.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.renrorix.software.diary.R;
import com.renrorix.software.diary.WwdApplication;
import com.renrorix.software.dwd.sync.SyncHandler;

public class SyncTask 
extends AsyncTask
{
	/**
	 * Callers select a direction by ordinal, so SYNC_TO is 0 and SYNC_FROM is 1; reordering these
	 * constants changes which direction a given integer picks.
	 */
	public static enum SyncDirection {
		SYNC_TO,
		SYNC_FROM
	}
	
	Activity activity;
	com.renrorix.software.dwd.listener2.MessageListener callback;
	ProgressDialog progressDialog;
	String syncKey;
	
	public SyncTask( Activity activity, com.renrorix.software.dwd.listener2.MessageListener callback, String syncKey )
	{
		this.activity = activity;
		this.callback = callback;
		this.syncKey = syncKey;
	}
	
	protected String runSync( Integer... params )
	{
		SyncHandler syncHandler = ((WwdApplication)activity.getApplication()).getDataService();
		// Starts as SYNC_ERROR so a direction matching neither ordinal, e.g. 5, runs no sync and
		// reports the failure message.
		SyncHandler.SyncResult result = SyncHandler.SyncResult.SYNC_ERROR;
		
		if ( params[0] == SyncDirection.SYNC_TO.ordinal() )
		{
			result = syncHandler.exportSync();
		} else
		if ( params[0] == SyncDirection.SYNC_FROM.ordinal() )
		{
			result = syncHandler.importSync( syncKey );
		}
		
		switch ( result )
		{
		case SYNC_OK: return activity.getString( R.string.sync_success );
		case SYNC_NOT_REQUIRED: return activity.getString( R.string.sync_noneed_old_data );
		case SYNC_ERROR: return activity.getString( R.string.sync_failed );
		default: return activity.getString( R.string.sync_failed );
		}
	}

	protected void onProgress( Integer... params )
	{
	}
	
	protected void onSyncFinished( String resultMessage )
	{
		progressDialog.dismiss();
		if ( callback != null ) callback.onMessage( resultMessage );
	}

	@Override
	protected Object doInBackground( Object... params ) {
		// execute(int) on the raw task passes an Object[], so the direction is read from params[0].
		return runSync( (Integer)params[0] );
	}
	
	protected void onProgressUpdate( Object... params ) {
		onProgress( (Integer[])params );
	}
	
	protected void onPostExecute( Object params ) {
		onSyncFinished( (String)params );
	}
	
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show( activity, activity.getString( R.string.sync_manager ), activity.getString( R.string.sync_message ), true );
	}
}
