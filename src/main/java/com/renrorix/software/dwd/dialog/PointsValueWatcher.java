/*
 * Parses the raw points field after each edit in mode 2, stores the rounded value in the dialog's
 * points field and enables OK, or disables OK when the text is not a number.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

import com.renrorix.software.dwd.util.AppHelpers;

/**
 * Updates the activity points whenever the raw points value changes
 */
class PointsValueWatcher implements TextWatcher {
    final ActivityCalcDialog dialog;

    PointsValueWatcher(ActivityCalcDialog currentDialog){
        dialog = currentDialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void afterTextChanged(Editable s) {
    	// On a parse failure points keeps its previous value; confirmActivity parses the field
    	// again, so an invalid entry is still not delivered.
    	try{
            double value = Double.valueOf(dialog.pointsEdit.getText().toString());
    		// Rounding uses the activity precision setting, as in the calculated modes.
    		dialog.points = AppHelpers.parseRounded(String.valueOf(value), dialog.settings.getActivityPrecision());

    		((AlertDialog)dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            ((AlertDialog)dialog.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
    	} catch(NumberFormatException e){


        	((AlertDialog)dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    	}

    }
}
