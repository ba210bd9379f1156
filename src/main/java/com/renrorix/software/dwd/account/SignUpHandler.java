/*
 * Finishes the signup that LoginHandler starts for an unknown account name. It reads the new
 * user's counts back into the ScanAccount and reports through the listener held by that
 * LoginHandler.
 */
package com.renrorix.software.dwd.account;

import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

class SignUpHandler implements SignUpCallback {
	final LoginHandler loginHandler;
	
	SignUpHandler(LoginHandler loginHandler)
	{
		this.loginHandler = loginHandler;
	}
	@Override
	public void done(ParseException e) {
		if(e == null)
		{
			AppLog.logInfo(loginHandler.username + " signed up great ");
			
			// With no current user the owner's fields stay as they were, so the success report
			// still carries the credits -2 set by initAccount.
			if(ParseUser.getCurrentUser() != null)
			{
				loginHandler.owner.credits = ParseUser.getCurrentUser().getInt("scancredits");
				loginHandler.owner.contributions = ParseUser.getCurrentUser().getInt("contribution");
				loginHandler.owner.contribUpdate = ParseUser.getCurrentUser().getInt("contrib_update");
			}
			
			loginHandler.listener.onRecord(null, loginHandler.owner.credits, loginHandler.owner.contributions, loginHandler.owner.contribUpdate);
		}
		else
		{
			AppLog.logException(LogCategory.SCAN_FEATURE_ERROR, "Failed to signup to Parse " + e.getMessage(),e);
			// The failure report passes the owner's unchanged fields alongside the message.
			loginHandler.listener.onRecord("Failed to signup to Server", loginHandler.owner.credits, loginHandler.owner.contributions, loginHandler.owner.contribUpdate);
		}
		
	}

}
