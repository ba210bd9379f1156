/*
 * Copies the food's serving value into the calculator screen's part-of-portion field when the
 * compound button it is attached to becomes checked.
 */
package com.renrorix.software.diary;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.renrorix.software.dwd.nutrition.FoodInfo;

class CalcPartOfPortionCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final CalcActivity    activity;
    final FoodInfo        item;

    CalcPartOfPortionCheckListener(CalcActivity a, FoodInfo ii)
    {
        activity = a;
        item = ii;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Unchecking leaves the field alone, so the last copied or typed value stays in place.
        if (isChecked)
        {
            EditText edit = (EditText)activity.findViewById(R.id.part_of_portion_et);
            edit.setText("" + item.serving);
        }
    }
}
