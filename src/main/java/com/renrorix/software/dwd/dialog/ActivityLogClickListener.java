package com.renrorix.software.dwd.dialog;

import android.view.View;

class ActivityLogClickListener implements View.OnClickListener {
	
	final EditBankDialog dialog;
	ActivityLogClickListener(EditBankDialog dialog1) {
		this.dialog = dialog1;
	}

	@Override
	public void onClick(View v) {
		// Opens the activity log. Closing it calls back into onDismissed.
		dialog.showActivityLog();
		
	}
}
