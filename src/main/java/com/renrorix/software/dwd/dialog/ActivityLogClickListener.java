/*
 * Forwards a click on the activity-log button to the EditBankDialog it was built with, which then
 * opens the activity log.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;

class ActivityLogClickListener implements View.OnClickListener {
	
	final EditBankDialog dialog;
	ActivityLogClickListener(EditBankDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.showActivityLog();
		
	}
}
