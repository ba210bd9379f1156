/*
 * OK-button handler for the BMI dialog. It drops the option's cached row and notifies the adapter,
 * saves the chart-display checkbox, and then parses and stores the weight and the height for the
 * current unit system. The checkbox is saved before any parsing, so it persists even when the
 * numbers are bad. Parsing stops at the first failure, and fields stored before that stay saved: a
 * valid weight with an empty height stores the weight only.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

class BmiSaveListener implements DialogInterface.OnClickListener {
    final BmiOption option;
    final ArrayAdapter adapter;
    final CheckBox checkBox;
    BmiSaveListener(BmiOption option, ArrayAdapter adapter, CheckBox checkBox) {
        this.option = option;
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        option.cachedView = null;
        adapter.notifyDataSetChanged();
        option.settings.setBmiDisplayEnable(checkBox.isChecked());
        try {
            Float weight = Float.valueOf(option.weightInput.getText().toString());
            option.settings.setLastActivityWeight(weight);
            if (option.settings.getWeightUnits() == 0) {
                Float meters = Float.valueOf(option.heightMetersInput.getText().toString());
                option.settings.setHeightMeters(meters);
            } else {
                // Feet and inches are parsed as integers, so an entry such as "5.5" stops the save
                // here even though updateBmi accepts it.
                Integer feet = Integer.valueOf(option.heightFeetInput.getText().toString());
                option.settings.setHeightFeet(feet);
                Integer inches = Integer.valueOf(option.heightInchesInput.getText().toString());
                option.settings.setHeightInches(inches);
            }
        } catch (NumberFormatException ne) {
            //ignore in case the numbers are not in place
        } catch (NullPointerException ne) {
            //some null not filled
        }
    }
}
