/*
 * Receives licence-check results for the Fatsu activity: an allowed check changes nothing, a
 * denial is logged and for one reason code shows the licence dialog, and application errors are
 * logged under a readable name.
 */
package com.renrorix.software.diary;

import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.google.android.vending.licensing.LicenseCheckerCallback;

class LicenseCallback implements LicenseCheckerCallback {
    final Fatsu activity;

    LicenseCallback(Fatsu activity) {
		this.activity = activity;
	}

    @Override
    public void allow(int reason) {
        if (activity.isFinishing()) {
        }
    }

    @Override
    public void dontAllow(int reason) {
        // Denials are ignored once the activity is finishing, so no dialog is opened over a
        // closing screen.
        if (!activity.isFinishing()) {
    		switch (reason) {
	            // Policy.NOT_LICENSED
	            case 561:
	            	AppLog.logError(LogCategory.LICENSE_ERROR, "License invalid Policy.NOT_LICENSED");
	            	// Only this reason shows the licence dialog; the retry case is logged and
	            	// nothing else happens.
	            	activity.showLicenseDialog();
	                break;

	            // Policy.RETRY
	            case 291:
	            	AppLog.logError(LogCategory.LICENSE_ERROR, "Retry License ");
	                break;

	            default:
	                break;
        	}
        }
    }

    @Override
    public void applicationError(int errorCode) {
    	// Codes without a case below keep this fallback text, so the raw number still reaches the
    	// log.
    	String msg = "NA CODE:" + errorCode;
    	switch (errorCode) {
    		case 4:
    			msg = "ERROR_CHECK_IN_PROGRESS";
    			break;
    		case 1:
    			msg = "ERROR_INVALID_PACKAGE_NAME";
    			break;
    		case 5:
    			msg = "ERROR_INVALID_PUBLIC_KEY";
    			break;
    		case 6:
    			msg = "ERROR_MISSING_PERMISSION";
    			break;
    		case 2:
    			msg = "ERROR_NON_MATCHING_UID";
    			break;
    		case 3:
    			msg = "ERROR_NOT_MARKET_MANAGED";
    			break;
    		default:
    			break;
    	}
    	AppLog.logError(LogCategory.LICENSE_ERROR, "License application Error:" + msg);
    }
}
