/*
 * Handles the result of refreshing an already signed-in user from the server.
 * ScanAccount.initAccount creates it when the current user's name matches the requested account.
 * On success it copies credits, contributions and subscription start into the shared ScanAccount,
 * pushes a changed country code or email back to the server, and reports through the
 * RecordCallback; otherwise it reports an error message.
 */
package com.renrorix.software.dwd.account;

import com.renrorix.software.dwd.callback.RecordCallback;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

class FetchHandler implements GetCallback {
	final ScanAccount account;
	final RecordCallback callback;
	final String requestedUsername;
	final ParseUser user;
	final String countryCode;
	final String email;
	FetchHandler(ScanAccount account,RecordCallback callback,String requestedUsername,
			ParseUser user,String countryCode,String email)
	{
		this.account = account;
		this.callback = callback;
		this.requestedUsername = requestedUsername;
		this.user = user;
		this.countryCode = countryCode;
		this.email = email;
	}
	@Override
	public void done(ParseObject theuser, ParseException e) {
		handleUser((ParseUser)theuser,e);
	}
	
	public void handleUser(ParseUser theuser,ParseException e)
	{
		if(e != null)
		{
			AppLog.logException(LogCategory.SCAN_FEATURE_ERROR, "Failed to fetch user in background",e);
			// The callback gets credits 0, while account.credits keeps the -2 that initAccount
			// set.
			callback.onRecord("Failed to fetch data from Server, please contact support...", 0,0,0);
		}
		else
		{
			if(theuser != null)
			{
				AppLog.logInfo("User:" + requestedUsername + " is current user ... ");
				account.credits = theuser.getInt("scancredits");
				AppLog.logInfo("updating credits " + account.credits);
				account.contributions = theuser.getInt("contribution");
				account.contribUpdate = theuser.getInt("contrib_update");
				account.subscriptionStart = theuser.getLong("subscription_start");
				
				// Compares against user, the current user passed in, not the fetched copy; saves
				// when its country is missing or differs, or when both emails are set and differ.
				if(user.get("countrycode") == null || (user.get("countrycode") != null && !user.get("countrycode").equals(countryCode)) ||
						(user.getEmail() != null && email != null && !user.getEmail().equals(email)))
				{
					user.put("countrycode",countryCode);
					user.setEmail(email);
					user.saveInBackground();
				}
				
				
				callback.onRecord(null, account.credits,account.contributions,account.contribUpdate);
			}
			else
			{
				AppLog.logError(LogCategory.SCAN_FEATURE_ERROR, "UserObj is null.Server is not available for fetch" );
				// -2 matches initAccount's not-loaded marker, and logging out makes the next
				// initAccount log in instead of fetching.
				callback.onRecord("Failure to fetch " + requestedUsername + ", please contact support...", -2,0,0);
				ParseUser.logOut();
			}
		}
	}

}
