/*
 * Completion callback for the background save that decrementCredits issues; it only logs a
 * failure, and the stored account is not read here.
 */
package com.renrorix.software.dwd.account;

import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.parse.ParseException;
import com.parse.SaveCallback;

class DecrementSaveHandler implements SaveCallback {
	final ScanAccount account;
	
	DecrementSaveHandler(ScanAccount account)
	{
		this.account = account;
	} 
	@Override
	public void done(ParseException e) {
		// A null exception means the save succeeded, and nothing else is done.
		if(e != null)
		{
			AppLog.logException(LogCategory.SCAN_FEATURE_ERROR, "Dec credits failure ",e);
		}
		
	}

}
