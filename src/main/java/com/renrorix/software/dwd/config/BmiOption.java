/*
 * Body-mass-index entry in the configuration list: a cached row plus a dialog with four category
 * rows, a weight field labelled in the user's unit and height fields in either metric or
 * feet-and-inches form, prefilled from settings. One BmiTextWatcher is shared by all the inputs,
 * so every edit calls updateBmi, which recomputes the BMI and highlights the matching category
 * row. updateBmi reads rows, bmiResult and the input fields, so onSelected binds all of them
 * before the first call. Values are saved by BmiSaveListener when OK is pressed.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

public class BmiOption extends OptionItem implements ConfigOption {
    AppSettings settings;
    BmiValue bmiValue;
    /**
     * One watcher is shared by every input; any keystroke in weight or height recomputes the BMI.
     */
    TextWatcher textWatcher = new BmiTextWatcher(this);
    EditText weightInput;
    /**
     * Only the height fields for the current unit setting are bound in onSelected: meters when
     * units is 0, otherwise feet and inches.
     */
    EditText heightMetersInput;
    EditText heightFeetInput;
    EditText heightInchesInput;
    TextView bmiResult;
    boolean dirty = false;
    /**
     * Labels for rows 0 to 3 in order; they match the 18.5, 25 and 30 thresholds used in
     * updateBmi.
     */
    String[] categories = {
            "18.5",
            "18.5-25",
            "25-30",
            " > 30 "};
    View[] rows;
    View cachedView;

    public BmiOption(ViewGroup parent, int layoutId, AppSettings settings, String title, String desc) {
        super(parent, layoutId, title, desc);
        this.settings = settings;
        bmiValue = new BmiValue(0.0f);
    }

    @Override
    public void refresh() {
        //nop
    }

    @Override
    public View createView(Context context) {
        if (cachedView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cachedView = inflater.inflate(R.layout.config_window_option, parent, false);
            ((TextView) cachedView.findViewById(R.id.cText1)).setText(title);
            ((TextView) cachedView.findViewById(R.id.cText2)).setText(summary);
        }
        return cachedView;
    }

    @Override
    public void onSelected(Context context, ArrayAdapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        LayoutInflater inflater = LayoutInflater.from(context);

        View stats = inflater.inflate(R.layout.bmi_dialog, parent, false);
        CheckBox enableBox = (CheckBox) stats.findViewById(R.id.display_on_charts);
        enableBox.setChecked(settings.isBmiDisplayEnable());
        // Four rows are rebuilt for each dialog; the loop below indexes rows by categories.length,
        // so both must have the same size.
        rows = new View[4];

        rows[0] = stats.findViewById(R.id.tableRow1);
        rows[1] = stats.findViewById(R.id.tableRow2);
        rows[2] = stats.findViewById(R.id.tableRow3);
        rows[3] = stats.findViewById(R.id.tableRow4);

        for (int i = 0; i < categories.length; i++) {
            TextView tv = (TextView) rows[i].findViewById(R.id.val);
            tv.setText(categories[i]);
        }

        bmiResult = (TextView) stats.findViewById(R.id.bmi_res);
        TextView units = (TextView) stats.findViewById(R.id.weight_units);
        String[] weightUnitList = context.getResources().getStringArray(R.array.weight_units);
        // The unit setting is used as an index into the weight_units string array.
        units.setText(weightUnitList[settings.getWeightUnits()]);
        weightInput = (EditText) stats.findViewById(R.id.weight_et);

        if (settings.getLastActivityWeight() > 0) {
            weightInput.setText(String.valueOf(settings.getLastActivityWeight()));
        }

        // Units 0 means kilograms with a meters field; the other form's container is hidden.
        if (settings.getWeightUnits() == 0) {
            stats.findViewById(R.id.height_inches).setVisibility(View.GONE);
            heightMetersInput = (EditText) stats.findViewById(R.id.height_editmeters);
            if (settings.getHeightMeters() > 0) {
                heightMetersInput.setText("" + settings.getHeightMeters());
            }
            heightMetersInput.addTextChangedListener(textWatcher);
        } else {
            stats.findViewById(R.id.height_meters).setVisibility(View.GONE);
            heightFeetInput = (EditText) stats.findViewById(R.id.height_editfeet);
            if (settings.getHeightFeet() > 0) {
                heightFeetInput.setText("" + settings.getHeightFeet());
            }
            heightInchesInput = (EditText) stats.findViewById(R.id.height_editinches);
            if (settings.getHeightInches() > 0) {
                heightInchesInput.setText("" + settings.getHeightInches());
            }
            heightFeetInput.addTextChangedListener(textWatcher);
            heightInchesInput.addTextChangedListener(textWatcher);
        }
        // Watchers are attached only after the prefill, so the setText calls above do not trigger
        // updateBmi; the call below computes the BMI once with the prefilled values.
        weightInput.addTextChangedListener(textWatcher);

        updateBmi();
        builder.setPositiveButton(context.getString(R.string.ok), new BmiSaveListener(this, adapter, enableBox));

        builder.setView(stats);
        builder.show();
    }

    /**
     * Weight and height start at -1. A field that fails to parse leaves its value at -1, and
     * whatever computeBmi returns for that is shown only if it is above 0.
     */
    final void updateBmi() {
        float weightInKilos = -1;
        float heightInCms = -1;
        try {
            if (settings.getWeightUnits() == 0) {//kg+cms
                weightInKilos = Float.valueOf(weightInput.getText().toString());
                heightInCms = Float.valueOf(heightMetersInput.getText().toString());
                // Values below 3 are taken as meters: 1.75 becomes 175 cm, while 170 stays 170.
                if (heightInCms < 3) {//it's passed in as meters - convert to cms
                    heightInCms *= 100;
                }
            } else { //lbs+feet+inches
                // Pounds are converted to kilograms by dividing by 2.204: 154 lb gives about 69.9
                // kg.
                weightInKilos = (float) (Float.valueOf(weightInput.getText().toString()) / 2.204);

                // Feet times 30.48 plus inches times 2.54: 5 ft 10 in gives 152.4 + 25.4 = 177.8
                // cm.
                heightInCms = (float) (Float.valueOf(heightFeetInput.getText().toString()) * 30.48
                        + Float.valueOf(heightInchesInput.getText().toString()) * 2.54);
            }
        } catch (NumberFormatException ne) {
            AppLog.logException(AppHelpers.LogCategory.PARSE_ERROR, "Bad parsing when converting for BMI", ne);
        } catch (NullPointerException ne) {
            AppLog.logException(AppHelpers.LogCategory.PARSE_ERROR, "Bad parsing when converting for BMI", ne);
        }

        float bmi = AppHelpers.computeBmi(weightInKilos, heightInCms);

        //reset the highlighting of all rows
        ((TextView)rows[0].findViewById(R.id.tv1)).setTypeface(null, Typeface.NORMAL);
        ((TextView)rows[0].findViewById(R.id.tv1)).setTextSize(18);
        ((TextView)rows[0].findViewById(R.id.val)).setTypeface(null, Typeface.NORMAL);

        ((TextView)rows[1].findViewById(R.id.tv2)).setTypeface(null, Typeface.NORMAL);
        ((TextView)rows[1].findViewById(R.id.tv2)).setTextSize(18);
        ((TextView)rows[1].findViewById(R.id.val)).setTypeface(null, Typeface.NORMAL);

        ((TextView)rows[2].findViewById(R.id.tv3)).setTypeface(null, Typeface.NORMAL);
        ((TextView)rows[2].findViewById(R.id.tv3)).setTextSize(18);
        ((TextView)rows[2].findViewById(R.id.val)).setTypeface(null, Typeface.NORMAL);

        ((TextView)rows[3].findViewById(R.id.tv4)).setTypeface(null, Typeface.NORMAL);
        ((TextView)rows[3].findViewById(R.id.tv4)).setTextSize(18);
        ((TextView)rows[3].findViewById(R.id.val)).setTypeface(null, Typeface.NORMAL);

        // Exactly one row is highlighted: below 18.5 is row 0, below 25 row 1, below 30 row 2,
        // otherwise row 3. A BMI of 27.3 highlights row 2, and exactly 25 also falls in row 2.
        if (bmi > 0) {
            bmiResult.setText("" + bmi);
            if (bmi < 18.5) {
                ((TextView)rows[0].findViewById(R.id.tv1)).setTypeface(null, Typeface.BOLD_ITALIC);
                ((TextView)rows[0].findViewById(R.id.val)).setTypeface(null, Typeface.BOLD_ITALIC);
                ((TextView)rows[0].findViewById(R.id.tv1)).setTextSize(24);
            } else if (bmi < 25) {
                ((TextView)rows[1].findViewById(R.id.tv2)).setTypeface(null, Typeface.BOLD_ITALIC);
                ((TextView)rows[1].findViewById(R.id.val)).setTypeface(null, Typeface.BOLD_ITALIC);
                ((TextView)rows[1].findViewById(R.id.tv2)).setTextSize(24);
            }
            else if (bmi < 30) {
                ((TextView)rows[2].findViewById(R.id.tv3)).setTypeface(null, Typeface.BOLD_ITALIC);
                ((TextView)rows[2].findViewById(R.id.val)).setTypeface(null, Typeface.BOLD_ITALIC);
                ((TextView)rows[2].findViewById(R.id.tv3)).setTextSize(24);
            } else {
                ((TextView)rows[3].findViewById(R.id.tv4)).setTypeface(null, Typeface.BOLD_ITALIC);
                ((TextView)rows[3].findViewById(R.id.val)).setTypeface(null, Typeface.BOLD_ITALIC);
                ((TextView)rows[3].findViewById(R.id.tv4)).setTextSize(24);
            }

        } else {
            // Shown when a field is empty or invalid and no positive BMI results.
            bmiResult.setText(R.string.missing_field);
        }
    }
}
