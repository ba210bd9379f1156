/*
 * Handles the outcome of logging in with the requested account name. A login that returns a user
 * loads the server's counts into the owning ScanAccount and reports them. A login with no user
 * signs up a new one; SignUpHandler reads this handler's fields and makes the report instead.
 */
package com.renrorix.software.dwd.account;

import com.renrorix.software.diary.AppSettings.Platform;
import com.renrorix.software.dwd.callback.RecordCallback;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class LoginHandler implements LogInCallback {
	final ScanAccount owner;
	final String username;
	final String countryCode;
	final String email;
	final RecordCallback listener;
	final Platform store;
	
	LoginHandler(ScanAccount owner,String username,String countryCode,String email,
			RecordCallback listener,Platform store)
	{
		this.owner = owner;
		this.username = username;
		this.countryCode = countryCode;
		this.email = email;
		this.listener = listener;
		this.store = store;
	}
	@Override
	public void done(ParseUser theuser, ParseException e) {
		if(e!= null || theuser == null)
		{
			// A missing user takes the signup path even when an exception is also present; only an
			// exception that comes with a user object reports failure directly.
			if(theuser == null)
			{
				// login failed without a user, so sign up a new one
				AppLog.logError(LogCategory.SCAN_FEATURE_ERROR, "User:" + username + " failed to logInInBackground... ");
				ParseUser user = new ParseUser();
				user.setUsername(username);
				user.setPassword("generalpass");
				user.setEmail(email);
				
				// SRC records which store the install came from, chosen from the Platform passed
				// to initAccount.
				switch(store){
				case Amazon:
					user.put("SRC", "And-AmazonStore");
					break;
				case Blackberry:
					user.put("SRC", "And-BB??");
					break;
				case Google:
					user.put("SRC", "And-GoStore");
					break;
				case UNKNOWN:
					user.put("SRC", "And-Unknown");
					break;
				default:
					user.put("SRC", "And-UnknownDefault");
					break;
					
				}
				
				// New users start with owner.initialCredits, which ScanAccount sets to 10.
				user.put("scancredits", owner.initialCredits);
				if(countryCode != null)
				{
					AppLog.logInfo("Updating country code to " + countryCode);
					user.put("countrycode", countryCode);
				}
				user.signUpInBackground(new SignUpHandler(this));
			}
			else
			{
				AppLog.logException(LogCategory.SCAN_FEATURE_ERROR, "User:" + username + " failed to logIn... " + e.getMessage(),e);
				// The owner's fields are passed unchanged, so right after initAccount this reports
				// credits -2.
				listener.onRecord("Failed to login with user " + username + " and country:"  +countryCode, owner.credits, owner.contributions,owner.contribUpdate);
			}
			
		}
		else
		{
			AppLog.logInfo("User:" + username + " logged in... ");
			owner.credits = theuser.getInt("scancredits");
			owner.contributions = theuser.getInt("contribution");
			owner.contribUpdate = theuser.getInt("contrib_update");
			
			
			// subscription_start is only loaded when credits is -1, the subscription marker that
			// ScanAccount.setSubscription writes.
			if(owner.credits == -1)
			{
				owner.subscriptionStart = theuser.getLong("subscription_start");
			}
			
			// Same rule as FetchHandler: rewrite country and email when the server country is
			// missing or differs, or when both emails are set and differ.
			if(theuser.get("countrycode") == null || (theuser.get("countrycode") != null && !theuser.get("countrycode").equals(countryCode)) ||
					(theuser.getEmail() != null && email != null && !theuser.getEmail().equals(email)))
			{
				AppLog.logInfo("Updating country code to " + countryCode);
				theuser.put("countrycode", countryCode);
				theuser.setEmail(email);
				theuser.saveInBackground();
			}
			
			
			listener.onRecord(null, owner.credits, owner.contributions,owner.contribUpdate);
		}
		
	}

	
}
