/*
 * Opens the owner's date picker for the goal date field when its button is tapped. The picker
 * starts at the field's date and writes the choice back.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

class GoalDateClickListener implements View.OnClickListener {
    final WeightOption owner;
    final Context context;
    final EditText date;

    GoalDateClickListener(WeightOption owner, Context context, EditText date) {
        this.owner = owner;
        this.context = context;
        this.date = date;
    }

    @Override
    public void onClick(View v) {
        owner.showDatePicker(context, date);
    }
}
