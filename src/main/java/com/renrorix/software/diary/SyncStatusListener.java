/*
 * Sets the sync button icon from a status report: an error, or a non-null last-backup value
 * differing from the sync time in settings, shows the conflict icon; anything else shows the
 * normal sync icon.
 */
package com.renrorix.software.diary;

import android.widget.ImageButton;

import com.renrorix.software.dwd.listener.StatusCallback;

class SyncStatusListener implements StatusCallback {
	final Fatsu activity;

	SyncStatusListener(Fatsu activity) {
		this.activity = activity;
	}

	@Override
	public void onStatus(boolean errorFlag, String lastBackup) {
		if (errorFlag ||
			(lastBackup != null && !lastBackup.equals(activity.settings.getLastSync())))
			((ImageButton)activity.findViewById(R.id.sync_btn)).setImageResource(
					R.drawable.ic_sync_conflict);
		else
			((ImageButton)activity.findViewById(R.id.sync_btn)).setImageResource(
				R.drawable.ic_sync);
	}
}
