/*
 * Decides whether a sync file name reported by storage conflicts with local state and passes the
 * result and the name to a StatusCallback.
 */
package com.renrorix.software.dwd.sync;

import com.renrorix.software.dwd.listener.StatusCallback;
import com.renrorix.software.dwd.listener.StringCallback;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class ConflictCheckCallback implements StringCallback {
	
	final SyncHandler handler;
	final StatusCallback callback;
	ConflictCheckCallback(SyncHandler handler, StatusCallback callback) {
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void onString(String s) {
		// A conflict needs a name, pending local changes and a name other than the last imported
		// one. For example, with no pending changes, it reports false even if the name differs.
		if (s != null &&  (handler.isRequiredSync()) && !s.equals(handler.settings.getLastSync())){ // We have real conflict
			AppLog.logInfoCategory(AppHelpers.LogCategory.SYNC, "Found conflict with "+ s);
			callback.onStatus(true,s);
		}
		else{
			// The name is passed along even when there is no conflict, so the caller can still
			// import it.
			callback.onStatus(false,s);
		}
		
	}

}
