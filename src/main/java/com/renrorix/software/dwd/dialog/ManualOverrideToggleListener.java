/*
 * Handles the manual-override switch of EditBankDialog. It keeps the dialog's flag and the field's
 * enabled state in step with the switch. When override is turned off, it stores that, recalculates
 * weekly points and shows the computed bank.
 */
package com.renrorix.software.dwd.dialog;

import android.widget.CompoundButton;

import com.renrorix.software.dwd.util.WeeklyPointsCalculator;

class ManualOverrideToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	
	final EditBankDialog dialog;
	ManualOverrideToggleListener(EditBankDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.manualOverride = isChecked;
		// Turning the switch on only unlocks the field; nothing is stored or recalculated in that
		// case.
		dialog.bankEditText.setEnabled(dialog.manualOverride);
		
		if (!dialog.manualOverride){
			// The stored flag goes off first, or the recalculation would leave the manual bank value.
			dialog.settings.setManualOverride(false);
			WeeklyPointsCalculator.recalculateWeeklyPoints(dialog.settings,dialog.database);
			
			// The field is overwritten with the recalculated value, which discards any figure
			// typed by hand.
			dialog.bankEditText.setText(String.valueOf(dialog.settings.getBankStatus()));
		}
	}
}
