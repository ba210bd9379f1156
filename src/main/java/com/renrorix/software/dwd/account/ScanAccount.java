/*
 * Holds the local copy of a user's scan credits and contribution counts and keeps it in step with
 * the Parse user record. initAccount starts an asynchronous login or fetch whose handlers fill the
 * fields and answer through a RecordCallback. The other methods change the fields and save the
 * current user in the background without waiting. Credits has two markers: -2 while the account
 * has not loaded and -1 for an active subscription.
 */
package com.renrorix.software.dwd.account;

import com.renrorix.software.diary.AppSettings.Platform;
import com.renrorix.software.dwd.callback.RecordCallback;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ScanAccount {
	/**
	 * Package-visible so the login, fetch and signup handlers can write it directly from their
	 * callbacks.
	 */
	int credits;
	int contributions = 0;
	long subscriptionStart = 0;
	int contribUpdate = 0;
	int initialCredits = 10;
	
	
	/**
	 * Returns before any result arrives; a handler calls the listener later, or it is called at
	 * once when countryCode is null.
	 */
	public synchronized void initAccount(String accountName,String email,Platform store,String countryCode,RecordCallback listener)
	{
		if(email == null || email.length() == 0)
		{
			if(accountName.contains("@"))
			{
				email = accountName;
			}
			else
			{
				// With no email and no address-like account name, a placeholder is built from the
				// current time in milliseconds, so each one differs.
				email = (new Date().getTime()) + "@none.com";
			}
		}
		AppLog.logInfo("Init account " + accountName + " " + email); 
		// -2 marks the account as not loaded yet
		credits = -2;
		if(countryCode == null)
		{
			AppLog.logError(LogCategory.SCAN_FEATURE_ERROR, "User:" + accountName + " Initated failed because countryCode is null ");
			listener.onRecord("Failure to signup with " + accountName +",country code is not defined!, please contact support...", credits,0,0);
			return;
		}
		ParseUser currentUser  = ParseUser.getCurrentUser();
		// A different or absent current user needs a full login, while the same user only needs
		// its fields refreshed from the server.
		if(currentUser == null || !currentUser.getUsername().equals(accountName))
		{ 
			ParseUser.logInInBackground(accountName,"generalpass",new LoginHandler(this,accountName,countryCode,email,listener,store));
		}
		else
		{
			currentUser.fetchInBackground(new FetchHandler(this,listener,accountName,currentUser,countryCode,email));

		}
		
	}
	
	public int getCredits()
	{
		return credits;
	}
	
	public void setCountryCode(String theCode)
	{
         ParseUser currentUser  = ParseUser.getCurrentUser();
         if(currentUser != null)
         {
        	 currentUser.put("countrycode", theCode);
        	 currentUser.saveInBackground();
 			 AppLog.logInfo("Updating country code to " + theCode);
         }
	}
	public int applyContributions()
	{
		ParseUser currentUser = ParseUser.getCurrentUser();
        if(currentUser != null)
        {
        	// Each contribution is worth 5 credits and each contribution update 2: credits 10 with
        	// 2 and 3 gives 10 + 10 + 6 = 26. Both counters are then zeroed locally and on the
        	// server.
        	credits = credits + contributions * 5;
        	
        	credits = credits + contribUpdate * 2;
        	currentUser.put("scancredits", credits);
        	AppLog.logInfo("updating credits " + credits);
        	currentUser.put("contribution", 0);
        	currentUser.put("contrib_update", 0);
        	contributions = 0;
        	contribUpdate = 0;
        	currentUser.saveInBackground();
 			 
        	
        }
		return credits;
	}
	
	public int resetContributions()
	{
		ParseUser currentUser = ParseUser.getCurrentUser();
        if(currentUser != null)
        {
        	
        	
        	currentUser.put("contribution", 0);
        	currentUser.put("contrib_update", 0);
        	contributions = 0;
        	contribUpdate = 0;
        	currentUser.saveInBackground();	 
        }
		return credits;
	}
	
	
	public int decrementCredits(int val)
	{
		// Only a positive balance is charged, so the -1 subscription marker, the -2 not-loaded
		// marker and zero come back unchanged.
		if(credits > 0)
		{
			ParseUser currentUser = ParseUser.getCurrentUser();
			credits = credits - val;
	    	currentUser.put("scancredits", credits);
	    	AppLog.logInfo("updating credits " + credits + " ,decremented " + val);
	    	currentUser.saveInBackground(new DecrementSaveHandler(this));
		}
		return credits;
	}
	
	public int addCredits(int val)
	{
		ParseUser currentUser = ParseUser.getCurrentUser();
		if(currentUser != null)
		{
			credits = credits + val;
	    	currentUser.put("scancredits", credits);
	    	currentUser.saveInBackground();
		}
		else
		{
			AppLog.logError(LogCategory.SCAN_CREDITS,"Logged user is null , increment was not done");
		}
		return credits;
	}
	
	public long getSubscriptionStart()
	{
		return subscriptionStart;
	}
	
	
	
	public int setSubscription(boolean supported)
	{
		ParseUser currentUser = ParseUser.getCurrentUser();
		if(currentUser != null)
		{
			if(supported)
			{
				AppLog.logInfo("Handling subscription positive in barcode scanner"); 
				Calendar calendar = GregorianCalendar.getInstance();
				// -1 marks an active subscription
	        	credits = -1;
	        	
	        	currentUser.put("scancredits", credits);
	        	AppLog.logInfo("updating credits " + credits);
	        	currentUser.put("subscription_start",calendar.getTime().getTime());
			}
			else
			{
				AppLog.logInfo("Handling subscription negative in barcode scanner"); 
				credits = 0;
	        	
	        	currentUser.put("scancredits", 0);
	        	AppLog.logInfo("updating credits " + credits);
	        	currentUser.put("subscription_start",-1L);
			}
			
			currentUser.saveInBackground(new SaveLogHandler(this));
		}
		else
		{
			AppLog.logError(LogCategory.SCAN_CREDITS,"Logged user is null , increment was not done");
		}
		return credits;
	}
}
