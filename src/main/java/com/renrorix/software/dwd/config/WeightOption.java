/*
 * Configuration entry for a weight goal: a target weight, a start date and a goal date. onSelected
 * fills a dialog from settings, converting stored dates from the constant format into the display
 * format. It wires the two calendar buttons to showDatePicker and the OK button to
 * WeightSaveListener, which validates and saves. showDatePicker opens a picker at the field's
 * date, and DateSetListener writes the choice back in the display format, so picked dates match
 * what the save step parses.
 */
package com.renrorix.software.dwd.config;

import static com.renrorix.software.dwd.util.AppHelpers.LogCategory.PARSE_ERROR;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppLog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class WeightOption extends OptionItem implements ConfigOption {

    /**
     * Shared with the listeners, which use its date formats and store the goal.
     */
    AppSettings settings;

    private View view;

    public WeightOption(ViewGroup parent, int layout_id, AppSettings settings, String title, String summary) {
        super(parent, layout_id, title, summary);
        this.settings = settings;
    }

    @Override
    public void refresh() {}

    @Override
    public View createView(Context context) {
        // The row is inflated once and cached, so later calls return the same view.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.config_window_option, parent, false);

            ((TextView) view.findViewById(R.id.cText1)).setText(title);
            ((TextView) view.findViewById(R.id.cText2)).setText(summary);
        }
        return view;
    }

    @Override
    public void onSelected(final Context context, final ArrayAdapter adapter) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(title);

        View layoutView = LayoutInflater.from(context).inflate(R.layout.weight_target_dialog, parent, false);

        TextView unit = (TextView) layoutView.findViewById(R.id.weight_goal_unit);
        // The saved unit setting is used as an index into the array of unit names.
        unit.setText(context.getResources().getStringArray(R.array.weight_units)[settings.getWeightUnits()]);

        final EditText date = (EditText) layoutView.findViewById(R.id.goal_date);
        final EditText sdate = (EditText) layoutView.findViewById(R.id.start_date);
        final EditText weight = (EditText) layoutView.findViewById(R.id.goal_weight);

        // A zero or negative target, such as the -1 stored for an inactive goal, leaves the field
        // empty.
        if (settings.getWeightTarget() > 0) weight.setText(String.valueOf(settings.getWeightTarget()));

        Date parsedDate;
        try {
            // A missing start date defaults to today, while a missing goal date leaves its field
            // empty.
            if (settings.getWeightTargetStart() != null) {
                parsedDate = settings.getConstantDateFormat().parse(settings.getWeightTargetStart());
                sdate.setText(settings.getSimpleDateFormat().format(parsedDate));
            } else {
                sdate.setText(settings.getSimpleDateFormat().format(new Date()));
            }

            if (settings.getWeightTargetDate() != null) {
                parsedDate = settings.getConstantDateFormat().parse(settings.getWeightTargetDate());
                date.setText(settings.getSimpleDateFormat().format(parsedDate));
            }
        } catch (ParseException pe) {
            // A parse failure skips the rest of the prefill, so if the start date fails, the goal
            // date is not filled either; both stored values are logged.
            AppLog.logError(PARSE_ERROR, "Goals set " + settings.getWeightTargetDate());
            AppLog.logError(PARSE_ERROR, "Start date set " + settings.getWeightTargetStart());
        }

        ImageButton setGoalDate = (ImageButton) layoutView.findViewById(R.id.setc);
        setGoalDate.setOnClickListener(new GoalDateClickListener(this, context, date));

        ImageButton setStartDate = (ImageButton) layoutView.findViewById(R.id.setc_start);
        setStartDate.setOnClickListener(new StartDateClickListener(this, context, sdate));

        // The dialog's fields are handed to the listener, which reads and validates them when OK
        // is pressed.
        mBuilder.setPositiveButton(context.getString(R.string.ok), new WeightSaveListener(this, date, sdate, layoutView, weight));
        mBuilder.setNegativeButton(R.string.cancel, new WeightCancelListener(this));
        mBuilder.setView(layoutView);
        mBuilder.show();
    }

    /**
     * Opens a date picker for the given field and writes the picked date back through
     * DateSetListener.
     */
    public void showDatePicker(Context context, EditText date) {
        String dateText = date.getText().toString();
        Date parsedDate = null;
        try {
            // A field that fails to parse is ignored here and leaves parsedDate null.
            parsedDate = settings.getSimpleDateFormat().parse(dateText);
        } catch (ParseException pe) {}

        // Start the picker at the field's date, or today if it cannot be parsed
        final Calendar c = Calendar.getInstance();
        if (parsedDate != null) c.setTime(parsedDate);
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, which is the base DatePickerDialog expects, so no
        // adjustment is needed.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener datePickerListener = new DateSetListener(this, date);

        DatePickerDialog dpd = new DatePickerDialog(context, datePickerListener, year, month, day);
        dpd.show();
    }

}
