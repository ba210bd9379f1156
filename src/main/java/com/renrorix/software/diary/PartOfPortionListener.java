/*
 * When the checkbox becomes checked, copies the portion's serving2 value into the part-of-portion
 * field of CalcActivity; unchecking leaves the field as it is.
 */
package com.renrorix.software.diary;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.renrorix.software.dwd.nutrition.FoodInfo;

class PartOfPortionListener implements CompoundButton.OnCheckedChangeListener {
	final CalcActivity activity;
	final FoodInfo portion;

    PartOfPortionListener(CalcActivity activity, FoodInfo portion) {
    	this.activity = activity;
    	this.portion = portion;
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ((EditText) activity.findViewById(R.id.part_of_portion_et)).setText("" + portion.serving2);
        }
    }
}
