/*
 * Logs the outcome of the background save issued by ScanAccount.setSubscription, on success or
 * failure, without changing any state.
 */
package com.renrorix.software.dwd.account;

import com.renrorix.software.dwd.util.AppLog;
import com.parse.ParseException;
import com.parse.SaveCallback;

class SaveLogHandler implements SaveCallback {
	final ScanAccount account;
	
	SaveLogHandler(ScanAccount account)
	{
		this.account = account;
	}
	@Override
	public void done(ParseException e) {
		if(e != null)
		{
			AppLog.logInfo("Save completed with exception " + e.getMessage());
		}
		else
		{
			AppLog.logInfo("Save completed");
		}
		
	}

}
