/*
 * Recalculates after description edits because showPoints enables Save only when the description
 * has text; mode 2 has no description field, so only modes 0 and 1 are handled.
 */
package com.renrorix.software.dwd.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recalculates activity points whenever the description changes
 */
class DescriptionWatcher implements TextWatcher {
    final ActivityCalcDialog dialog;

    DescriptionWatcher(ActivityCalcDialog currentDialog){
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
    	// The mode picks the calculation that matches the visible fields.
    	switch(dialog.mode){
    	case 0:
    		dialog.recalculateByTime();
    		break;
    	case 1:
    		dialog.recalculateByCalories();
    		break;
    	}
    }
}
