/*
 * Validates and saves the weight goal dialog when OK is pressed. Both dates are parsed with the
 * display format, and the goal must fall strictly after the start; otherwise a toast appears and
 * nothing is saved. Next the weight is checked, and an empty field deactivates the goal by storing
 * -1. Finally both dates are stored in the constant format.
 */
package com.renrorix.software.dwd.config;

import static com.renrorix.software.dwd.util.AppHelpers.LogCategory.PARSE_ERROR;
import static com.renrorix.software.dwd.util.AppHelpers.LogCategory.SETTINGS;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppLog;

import java.text.ParseException;
import java.util.Date;

class WeightSaveListener implements DialogInterface.OnClickListener {
    final WeightOption owner;
    final EditText date;
    final EditText sdate;
    final View layoutView;
    final EditText weight;

    WeightSaveListener(WeightOption owner, EditText date, EditText sdate, View layoutView, EditText weight) {
        this.owner = owner;
        this.date = date;
        this.sdate = sdate;
        this.layoutView = layoutView;
        this.weight = weight;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        Date startDate;
        Date goalDate;

        try {
            goalDate = owner.settings.getSimpleDateFormat().parse(date.getText().toString());
            startDate = owner.settings.getSimpleDateFormat().parse(sdate.getText().toString());

            // Equal dates are also rejected, because after() is false when they match; start and
            // goal on the same day therefore return here.
            if (!goalDate.after(startDate)) {
                AppLog.logError(PARSE_ERROR, "Start date cannot be after goal data " + sdate.getText
                        ().toString());
                Toast.makeText(layoutView.getContext(), layoutView.getContext().getString(R.string
                        .weight_date_error), Toast.LENGTH_LONG).show();
                return;
            }

        } catch (ParseException e) {
            // A date that fails to parse stops the save before anything is stored.
            AppLog.logError(PARSE_ERROR, "Cant parse weight goal date " + date.getText().toString());
            Toast.makeText(layoutView.getContext(), layoutView.getContext().getString(R.string
                    .weight_date_error), Toast.LENGTH_LONG).show();

            return;
        }

        // The value -1 marks the goal as inactive when the field is left blank.
        Float finalWeight = -1f;
        if (weight.getText().toString().trim().length() > 0) {
            try {
                finalWeight = Float.valueOf(weight.getText().toString());
                // An out-of-range value such as 600 is only reported. The old target stays, but
                // the method goes on to save the dates.
                if (finalWeight < 0 || finalWeight > 500) {
                    AppLog.logError(SETTINGS, "Target weight invalid - changes are ignored " + weight
                            .getText().toString());
                    Toast.makeText(layoutView.getContext(), layoutView.getContext().getString(R.string
                            .weight_goal_change_ignored), Toast.LENGTH_LONG).show();
                } else
                    owner.settings.setWeightTarget(finalWeight);
            } catch (NumberFormatException nfe) {
                AppLog.logError(PARSE_ERROR, "Cant parse weight goal as number " + weight.getText()
                        .toString());
                Toast.makeText(layoutView.getContext(), layoutView.getContext().getString(R.string
                        .weight_number_error), Toast.LENGTH_LONG).show();
                // A weight that is not a number aborts before the dates are stored.
                return;
            }
        } else {
            owner.settings.setWeightTarget(finalWeight);
            Toast.makeText(layoutView.getContext(), layoutView.getContext().getString(R.string
                    .weight_goal_inactive), Toast.LENGTH_LONG).show();
        }

        // Both texts parsed above, so this converts them from the display format to the constant
        // storage format. The dates are saved even when the weight was cleared or ignored.
        try {
            owner.settings.setWeightTargetStart(owner.settings.getConstantDateFormat().format(owner
                    .settings.getSimpleDateFormat().parse(sdate.getText().toString())));
            owner.settings.setWeightTargetDate(owner.settings.getConstantDateFormat().format(owner
                    .settings.getSimpleDateFormat().parse(date.getText().toString())));
        } catch (ParseException e) {
            AppLog.logError(PARSE_ERROR, "Error on parsing goal weight date " + date.getText()
                    .toString());
            Toast.makeText(layoutView.getContext(), layoutView.getContext().getString(R.string
                    .weight_goal_inactive), Toast.LENGTH_LONG).show();
        }
    }
}
