/*
 * Builds a settings row and its dialog that compute a daily points value from the user's profile,
 * or let the user use a fixed value instead. Opening the row inflates a container with a
 * fixed-value checkbox and edit box. It then picks one of five calculation wizards from the
 * settings' system code and calculation choice, and wires spinners, edit boxes and listener
 * objects that each receive this instance. Each show method reads the current settings plus the
 * useFixed and fixedDpa fields, writes text into a result view and stores the number in dpaHolder,
 * or -1 when the fixed value is used or input is missing. Helper methods turn the stored weight
 * and height into kilograms, meters or a tens-of-pounds count for the formulas.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

/**
 * Listeners built with this instance reach the settings, the fields and the show methods through
 * it, so the fields below are state shared between the dialog and those listener objects.
 */
public class DpaOption extends OptionItem implements ConfigOption
{
    /**
     * Source of every input the formulas read and target of setWeight; each calculation reads it
     * afresh rather than keeping copies.
     */
    AppSettings settings;
    /**
     * Value shown instead of a computed one while useFixed is set; onSelected reloads it from the
     * stored default points each time the dialog opens.
     */
    float fixedDpa;
    /**
     * Checked first by every show method; when true the result view shows the fixed value and
     * dpaHolder is set to -1.
     */
    boolean useFixed = false;
    /**
     * Row view built once by createView and returned on later calls, so its title, summary and
     * default points come from the first inflation.
     */
    View cachedView;
    /**
     * Result text view of the wizard added by the most recent onSelected call; it is reassigned
     * only when a wizard layout is inflated.
     */
    TextView resultView;
    /**
     * Holds the last computed points, or -1 when the fixed value is in use or an input is missing
     * or out of range.
     */
    BmiValue dpaHolder;

    /**
     * The holder starts at 0, so until a show method runs it holds neither a result nor the -1
     * marker.
     */
    public DpaOption(ViewGroup parent, int id, AppSettings settings, String title, String summary)
    {
        super(parent, id, title, summary);
        this.settings = settings;
        dpaHolder = new BmiValue(0);
    }

    /**
     * Does nothing; the row's texts are set only when createView first inflates it.
     */
    @Override
    public void refresh()
    {
    }

    @Override
    public View createView(Context context)
    {
        // Later calls skip inflation, so a changed default points value does not reach an existing
        // row.
        if (cachedView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the row itself is returned for the caller to add; the
            // inherited parent only supplies layout parameters.
            cachedView = inflater.inflate(R.layout.config_edit_text_option, parent, false);
            ((TextView) cachedView.findViewById(R.id.cText1)).setText(title);
            ((TextView) cachedView.findViewById(R.id.cText2)).setText(summary);
            ((TextView) cachedView.findViewById(R.id.editBox)).setText(String.valueOf(settings
                    .getDefaultPoints()));
        }

        return cachedView;
    }

    /**
     * Picks the same calculation as onSelected: system code 0 splits into the Israeli-setting
     * table with calculation 2, calculation 5, or the old point table; code 1 uses the formula and
     * code 2 the target-only value, while any other code writes nothing. The parameter shadows the
     * resultView field.
     */
    public void showValue(Context context, final TextView resultView)
    {
        if (settings.getWwSystem() == 0)
        {
            // The Israeli check comes first, so with that setting and calculation 2 the
            // calculation 5 test is never reached.
            if ((AppHelpers.isIsraeli(settings))
                    && (settings.getDefaultCalc() == 2))
            {
                showIslDpa(context, resultView);
            }
            else if (settings.getDefaultCalc() == 5)
            {
                showGrDpa(context, resultView);
            }
            else
            {
                showOldDpa(context, resultView);
            }
        }
        else if (settings.getWwSystem() == 1)
        {
            showPpDpa(context, resultView);
        }
        else if (settings.getWwSystem() == 2)
        {
            showSpDpa(context, resultView);
        }
    }

    @Override
    public void onSelected(final Context context, final ArrayAdapter adapter)
    {
        // A new builder and view tree are built on each selection, so wizard views from a previous
        // opening are not reused.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dpa_container, parent, false);
        // The chosen wizard layout is added into this placeholder, below the fixed-value controls.
        final LinearLayout wizardLayout = (LinearLayout) view.findViewById(R.id.dpa_wizard_place);

        /* Fixed D.P.A */
        final CheckBox useFixedBox = (CheckBox) view.findViewById(R.id.use_fixed);

        // set the field's text
        final EditText fixedDpaEdit = (EditText) view.findViewById(R.id.fixed_dpa);
        // The edit box and the field both start from the stored default points, so confirming
        // without edits keeps that value.
        fixedDpaEdit.setText(String.valueOf(settings.getDefaultPoints()));
        // These two fields must be loaded before any setup method below runs, because each setup
        // that shows a first result calls a show method that reads useFixed and fixedDpa.
        this.fixedDpa = settings.getDefaultPoints();
        this.useFixed = settings.isFixedDpa();

        // The edit box's enabled state and the wizard layout's state follow the stored flag, so
        // the dialog opens matching the saved choice.
        useFixedBox.setChecked(settings.isFixedDpa());
        fixedDpaEdit.setEnabled(settings.isFixedDpa());
        wizardLayout.setEnabled(!settings.isFixedDpa());

        // The watcher and the toggle listener receive this instance and the views they act on;
        // only the toggle also gets the wizard layout.
        fixedDpaEdit.addTextChangedListener(new FloatTextWatcher(this, fixedDpaEdit, context));

        useFixedBox.setOnCheckedChangeListener((new ToggleCheckListener(this, fixedDpaEdit, context,
                wizardLayout)));

        // prepare the dialog for old/new modes
        if (settings.getWwSystem() == 0)
        {
            // Same branch order as showValue; the two must stay in step or the dialog and a later
            // showValue call would use different calculations. Only this branch logs, marking the
            // switch to the Israeli table.
            if ((AppHelpers.isIsraeli(settings))
                    && (settings.getDefaultCalc() == 2))
            {
                AppLog.logInfoCategory(AppHelpers.LogCategory.GENERAL,
                        "Israel Lang detected - applying special dpa");
                View wizardView = inflater.inflate(R.layout.dpa_isl_dialog, parent, false);

                // The wizard fills the placeholder's width and height; each branch adds exactly
                // one wizard view.
                wizardLayout.addView(wizardView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Stored in the field rather than a local, so other code holding this instance can
                // reach the result view of the dialog now open.
                resultView = (TextView) wizardView.findViewById(R.id.dpa_res);
                setupIslSpinners(context, wizardView, resultView);
            }
            else if (settings.getDefaultCalc() == 5)
            {
                View wizardView = inflater.inflate(R.layout.dpa_grtraditional_dialog, parent,
                        false);

                wizardLayout.addView(wizardView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                resultView = (TextView) wizardView.findViewById(R.id.dpa_res);
                setupGermanSpinners(context, wizardView, resultView);
            }
            else
            {
                View wizardView = inflater.inflate(R.layout.dpa_old_dialog, parent, false);

                wizardLayout.addView(wizardView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                resultView = (TextView) wizardView.findViewById(R.id.dpa_res);
                setupOldSpinners(context, wizardView, resultView);
            }
        }
        else if (settings.getWwSystem() == 1)
        {
            View wizardView = inflater.inflate(R.layout.dpa_pp_dialog, parent, false);
            wizardLayout.addView(wizardView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            resultView = (TextView) wizardView.findViewById(R.id.dpa_res);
            setupPpSpinners(context, wizardView, resultView);
        }
        else if (settings.getWwSystem() == 2)
        {
            // Code 2 offers only the target spinner; showSpDpa gives 30 or 36 from it alone.
            View wizardView = inflater.inflate(R.layout.dpa_sp_dialog, parent, false);
            wizardLayout.addView(wizardView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            resultView = (TextView) wizardView.findViewById(R.id.dpa_res);
            setupTargetSpinner(context, wizardView, resultView);
        }

        // Only a positive button is set; its listener gets the checkbox, the edit box and the
        // adapter of the list holding this row.
        alertDialog.setPositiveButton(context.getString(R.string.ok),
                new DpaConfirmClickListener(this, useFixedBox, fixedDpaEdit, context, adapter));
        // add the view to the dialog
        alertDialog.setView(view);
        // show returns at once; nothing in this method writes useFixed or fixedDpa back to
        // settings.
        alertDialog.show();
    }

    /**
     * Wires the calculation 5 wizard: each spinner is filled from a string array, set to the
     * matching stored index and given a listener built with this instance and the result view.
     */
    private void setupGermanSpinners(final Context context, View wizardView,
                                     final TextView resultView)
    {
        final Spinner gender_spinner = (Spinner) wizardView.findViewById(R.id.gender_spinner);
        final Spinner age_spinner = (Spinner) wizardView.findViewById(R.id.age_spinner);
        final Spinner gr_height_spinner = (Spinner) wizardView.findViewById(R.id.height_spinner);
        final Spinner daily_routine_spinner = (Spinner) wizardView
                .findViewById(R.id.daily_routine_spinner);
        final EditText weightEdit = (EditText) wizardView.findViewById(R.id.weight_edittxt);
        final Spinner dpaTargetSpinner = (Spinner) wizardView.findViewById(R.id.dpa_target_spinner);
        final Spinner nurMomSpinner = (Spinner) wizardView.findViewById(R.id.nurmom_spinner);

        TextView weightUnits = (TextView) wizardView.findViewById(R.id.weight_units);
        // The units label indexes the weight_units array with the stored unit code, so that code
        // must be a valid position in the array.
        weightUnits.setText(context.getResources().getStringArray(R.array.weight_units)[settings
                .getWeightUnits()]);

        // A weight of 0 or less leaves the box empty instead of showing a zero, so the field reads
        // as unfilled.
        if (settings.getLastActivityWeight() > 0)
        {
            weightEdit.setText(String.valueOf(settings.getLastActivityWeight()));
        }
        else
        {
            weightEdit.setText("");
        }
        // The first result is shown before the watcher is attached, so prefilling the box above
        // does not pass through the watcher.
        showGrDpa(context, resultView);
        weightEdit.addTextChangedListener(new WeightInputWatcher(this, context, resultView));

        // Set gender adapter
        ArrayAdapter<CharSequence> gender_adapter = ArrayAdapter.createFromResource(context,
                R.array.gender_possibilities, android.R.layout.simple_spinner_item);
        gender_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Positions set on each spinner come straight from settings and must lie within the
        // array's item count.
        gender_spinner.setAdapter(gender_adapter);
        // Set listener
        gender_spinner.setSelection(settings.getGender());
        gender_spinner.setOnItemSelectedListener(new SpinnerVisibilityListener(this,
                nurMomSpinner, context, resultView));

        // Set age adapter
        ArrayAdapter<CharSequence> age_adapter = ArrayAdapter.createFromResource(context,
                R.array.german_age_possibilities, android.R.layout.simple_spinner_item);
        age_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        age_spinner.setAdapter(age_adapter);
        // Set listener
        age_spinner.setSelection(settings.getAge());
        age_spinner.setOnItemSelectedListener(new GrAgeSpinnerListener(this, context, resultView));
        // The nursing spinner is made visible only for gender index 1; this method never hides it
        // for other genders.
        if (settings.getGender() == 1)
        {
            nurMomSpinner.setVisibility(View.VISIBLE);
        }

        // Set height adapter
        ArrayAdapter<CharSequence> height_adapter = ArrayAdapter.createFromResource(context,
                R.array.height_gr_possibilities_cm, android.R.layout.simple_spinner_item);
        height_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The position set next is the stored German height index, which calculateGrDpa also adds,
        // plus one, as points.
        gr_height_spinner.setAdapter(height_adapter);
        // Set listener
        gr_height_spinner.setSelection(settings.getGrHeight());
        gr_height_spinner
                .setOnItemSelectedListener(new GrHeightSpinnerListener(this, context, resultView));

        // Set daily routine adapter
        ArrayAdapter<CharSequence> daily_routine_adapter = ArrayAdapter.createFromResource(context,
                R.array.daily_routine_possibilities, android.R.layout.simple_spinner_item);
        daily_routine_adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daily_routine_spinner.setAdapter(daily_routine_adapter);
        // Set listener
        daily_routine_spinner.setSelection(settings.getDailyRoutine());
        daily_routine_spinner.setOnItemSelectedListener(new GrRoutineSpinnerListener(this, context,
                resultView));

        // Set DPA Target adapter
        ArrayAdapter<CharSequence> dpaTarget_adapter = ArrayAdapter.createFromResource(context,
                R.array.dpa_pp_target_options, android.R.layout.simple_spinner_item);
        dpaTarget_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dpaTargetSpinner.setAdapter(dpaTarget_adapter);
        // Set listener
        dpaTargetSpinner.setSelection(settings.getDpaTarget());
        dpaTargetSpinner.setOnItemSelectedListener(new GrTargetSpinnerListener(this, context,
                resultView));

        // Set nursing mum adapter
        ArrayAdapter<CharSequence> nursingMum_adapter = ArrayAdapter.createFromResource(context,
                R.array.nurmom_options, android.R.layout.simple_spinner_item);
        nursingMum_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The position set next is the enum ordinal, so the enum constants' order must match the
        // order of the nurmom_options entries.
        nurMomSpinner.setAdapter(nursingMum_adapter);
        // Set listener
        nurMomSpinner.setSelection(settings.getNursingMomOptions().ordinal());
        nurMomSpinner.setOnItemSelectedListener(new NursingSpinnerListener(this, nurMomSpinner,
                context, resultView));
    }

    /**
     * Same three outcomes as showOldDpa: fixed value, a missing-weight message, or calculated
     * points; the missing check uses the tens-of-pounds count even though calculateGrDpa adds tens
     * of kilograms.
     */
    public void showGrDpa(Context context, final TextView resultView)
    {
        if (useFixed)
        {
            resultView.setText(context.getString(R.string.using_fixed_val) + " " + fixedDpa);
            dpaHolder.setValue(-1);
        }
        else
        {
            // getWeightCount returns -1 for a weight of 0 or less and for anything under 10
            // pounds, so both cases show the missing-weight message.
            if (getWeightCount() == -1)
            {
                resultView.setText(context.getString(R.string.weight_miss));
                dpaHolder.setValue(-1);
            }
            else
            {
                int points = calculateGrDpa();
                dpaHolder.setValue(points);
                resultView.setText(String.valueOf(points));
            }
        }
    }

    /**
     * Sums a base by gender and nursing state, age points, tens of kilograms, height index plus
     * one, routine points and 4 for any non-zero target. Example: exclusively nursing woman 17,
     * age index 0 adds 5, 65 kg adds 6, height index 2 adds 3, routine index 1 adds 2, target 1
     * adds 4, total 37.
     */
    int calculateGrDpa()
    {
        // Both tables are indexed by stored values, so getAge must be 0 to 4 and getDailyRoutine 0
        // to 3 or the lookup throws.
        int[] age_points = {5, 4, 3, 2, 1};
        int[] dailyRoutine_points = {0, 2, 4, 6};
        // if gender is Male age points 15 if female 7
        int mPoints;
        if (settings.getGender() == 0)
        {
            mPoints = 15;
        }
        else
        {
            // The two nursing bases are 10 and 5 above the non-nursing base of 7, matching the
            // amounts logged.
            switch (settings.getNursingMomOptions())
            {
                case EXCLUSIVELY_NURSING:
                    mPoints = 17;
                    AppLog.logTrace(AppHelpers.LogCategory.DPA_CALC, "Nursing mom adding 10");
                    break;
                case SUPPLEMENTAL_NURSING:
                    mPoints = 12;
                    AppLog.logTrace(AppHelpers.LogCategory.DPA_CALC, "Nursing mom adding 5");
                    break;
                // NOT_NURSING and any other constant share the plain female base.
                case NOT_NURSING:
                default:
                    mPoints = 7;
                    break;
            }
        }
        mPoints += age_points[settings.getAge()];
        // findWeightKg returns -1 when the weight is missing or under 10 kg, and the guard keeps
        // that from taking off a point; the cast truncates, so 69.9 kg adds 6.
        if (findWeightKg() > 0)
        {
            mPoints += (int) (findWeightKg() / 10);
        }
        // Height index 0 adds 1 point and index 4 adds 5.
        mPoints += settings.getGrHeight() + 1;
        mPoints += dailyRoutine_points[settings.getDailyRoutine()];

        // Every target code other than 0 adds the same 4 points.
        if (settings.getDpaTarget() != 0)
        {
            mPoints += 4;
        }

        AppLog.logTrace(AppHelpers.LogCategory.DPA_CALC,
                "Calculating DPA_GR_OLD:Gender-" + settings.getGender() + ",Age-"
                        + settings.getAge() + ",weightCount-" + getWeightCount() + ",Height:"
                        + settings.getGrHeight() + ",Routine:" + settings.getDailyRoutine());
        return mPoints;
    }

    /**
     * Wires the Israeli-table wizard; unlike the others it has no weight edit box, calls no show
     * method itself, and its listeners get no result view.
     */
    private void setupIslSpinners(Context context, View wizardView, final TextView resultView)
    {
        Spinner gender_spinner = (Spinner) wizardView.findViewById(R.id.gender_spinner);
        Spinner age_spinner = (Spinner) wizardView.findViewById(R.id.age_spinner);
        Spinner weight_spinner = (Spinner) wizardView.findViewById(R.id.weight_spinner);

        // Set gender adapter
        ArrayAdapter<CharSequence> gender_adapter = ArrayAdapter.createFromResource(context,
                R.array.gender_possibilities, android.R.layout.simple_spinner_item);
        gender_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender_spinner.setAdapter(gender_adapter);
        // Set listener
        gender_spinner.setSelection(settings.getGender());
        gender_spinner.setOnItemSelectedListener(new IslGenderSpinnerListener(this, context));

        // Set age adapter
        ArrayAdapter<CharSequence> age_adapter = ArrayAdapter
                .createFromResource(context, R.array.isl_age_possibilities,
                        android.R.layout.simple_spinner_item);
        age_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        age_spinner.setAdapter(age_adapter);
        // Set listener
        age_spinner.setSelection(settings.getIslAge());
        age_spinner.setOnItemSelectedListener(new IslAgeSpinnerListener(this, context));

        // Set weight adapter
        ArrayAdapter<CharSequence> weight_adapter = ArrayAdapter.createFromResource(context,
                R.array.weight_isl_possibilities, android.R.layout.simple_spinner_item);
        weight_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weight_spinner.setAdapter(weight_adapter);
        // The weight here is a spinner position that indexes the tables in showIslDpa, not a
        // measured weight.
        weight_spinner.setSelection(settings.getIslWeight());
        weight_spinner.setOnItemSelectedListener(new IslWeightSpinnerListener(this, context));
        AppLog.logDebug("Excuting DPA option done");
    }

    protected void showIslDpa(Context context, final TextView resultView)
    {
        // Age 1 - woman and age 2 - men
        int[] dpa_age1 = {18, 20, 22, 23, 24, 25, 25};
        // All three tables have seven entries indexed by the stored weight position, so
        // getIslWeight must be 0 to 6. Women use the default table at age index 0 and the first
        // table otherwise; men use the second table at age index 2 and the default table
        // otherwise. Example: a woman at age index 1 and weight index 3 gets 23.
        int[] dpa_age2 = {20, 22, 24, 25, 26, 27, 28};

        int[] dpa_default = {24, 26, 26, 26, 26, 26, 26};

        if (useFixed)
        {
            resultView.setText(context.getString(R.string.using_fixed_val) + " " + fixedDpa);
            dpaHolder.setValue(-1);
        }
        else
        {
            if (settings.getGender() == 1)
            { // woman
                if (settings.getIslAge() == 0)
                {
                    dpaHolder.setValue(dpa_default[settings.getIslWeight()]);
                    resultView.setText(String.valueOf(dpa_default[settings.getIslWeight()]));
                }
                else
                {
                    dpaHolder.setValue(dpa_age1[settings.getIslWeight()]);
                    resultView.setText(String.valueOf(dpa_age1[settings.getIslWeight()]));
                }
            }
            else
            { // men
                if (settings.getIslAge() == 2)
                {
                    dpaHolder.setValue(dpa_age2[settings.getIslWeight()]);
                    resultView.setText(String.valueOf(dpa_age2[settings.getIslWeight()]));
                }
                else
                {
                    dpaHolder.setValue(dpa_default[settings.getIslWeight()]);
                    resultView.setText(String.valueOf(dpa_default[settings.getIslWeight()]));
                }
            }
        }
    }

    /**
     * Wires the formula wizard: age, weight and height are typed in, height as meters or as feet
     * and inches by the unit code, and each edit box and spinner gets a watcher or listener built
     * with this instance.
     */
    private void setupPpSpinners(Context context, View wizardView, final TextView resultView)
    {
        AppLog.logDebug("Excuting DPA option started");
        final Spinner gender_spinner = (Spinner) wizardView.findViewById(R.id.gender_spinner);
        final Spinner nurMomSpinner = (Spinner) wizardView.findViewById(R.id.nurmom_spinner);
        final Spinner dpaTargetSpinner = (Spinner) wizardView.findViewById(R.id.dpa_target_spinner);
        final TextView weightUnits = (TextView) wizardView.findViewById(R.id.weight_units);
        final EditText weightEdit = (EditText) wizardView.findViewById(R.id.weight_edittxt);
        final LinearLayout heightInput_meters = (LinearLayout) wizardView
                .findViewById(R.id.height_meters);
        final LinearLayout heightInput_feet = (LinearLayout) wizardView
                .findViewById(R.id.height_inches);
        final EditText ageEdit = (EditText) wizardView.findViewById(R.id.age_edittxt);
        // An age of 0 or less leaves the box empty instead of showing a zero.
        if (settings.getAgeParam() > 0)
        {
            ageEdit.setText(String.valueOf(settings.getAgeParam()));
        }
        else
        {
            ageEdit.setText("");
        }
        ageEdit.addTextChangedListener(new AgeTextWatcher(this, context, resultView));

        // Unit code 0 shows the meters box and hides feet and inches, and any other code does the
        // reverse, matching the two branches of findHeightCount.
        if (settings.getWeightUnits() == 0)
        {
            heightInput_meters.setVisibility(LinearLayout.VISIBLE);
            heightInput_feet.setVisibility(LinearLayout.GONE);
            final EditText meters_edit = (EditText) wizardView.findViewById(R.id.height_editmeters);
            if (settings.getHeightMeters() > 0)
            {
                // Each height box is prefilled before its watcher is attached, so prefilling does
                // not reach the watcher.
                meters_edit.setText(String.valueOf(settings.getHeightMeters()));
            }
            else
            {
                meters_edit.setText("");
            }
            meters_edit.addTextChangedListener(new HeightTextWatcher(this, context, resultView));
        }
        else
        {
            heightInput_feet.setVisibility(LinearLayout.VISIBLE);
            heightInput_meters.setVisibility(LinearLayout.GONE);
            final EditText feet_edit = (EditText) wizardView.findViewById(R.id.height_editfeet);
            int heightFeet = (settings.getHeightFeet());
            if (heightFeet > 0)
            {
                feet_edit.setText(String.valueOf(heightFeet));
            }
            else
            {
                feet_edit.setText("");
            }
            feet_edit.addTextChangedListener(new FeetTextWatcher(this, context, resultView));

            final EditText inches_edit = (EditText) wizardView.findViewById(R.id.height_editinches);
            int heightInches = (settings.getHeightInches());
            if (heightInches > 0)
            {
                inches_edit.setText(String.valueOf(heightInches));
            }
            else
            {
                inches_edit.setText("");
            }
            inches_edit.addTextChangedListener(new InchesTextWatcher(this, context, resultView));
        }

        if (settings.getLastActivityWeight() > 0)
        {
            weightEdit.setText(String.valueOf(settings.getLastActivityWeight()));
        }
        else
        {
            weightEdit.setText("");
        }
        // A first result is shown before the weight watcher is attached; showPpDpa runs again at
        // the end once every control is set.
        showPpDpa(context, resultView);
        weightEdit.addTextChangedListener(new WeightTextWatcher(this, context, resultView));

        // Set gender adapter
        ArrayAdapter<CharSequence> gender_adapter = ArrayAdapter.createFromResource(context,
                R.array.gender_possibilities, android.R.layout.simple_spinner_item);
        gender_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender_spinner.setAdapter(gender_adapter);
        // Set listener
        gender_spinner.setSelection(settings.getGender());
        // Unlike the calculation 5 wizard, this one also hides the nursing spinner for other
        // genders.
        if (settings.getGender() == 1)
        {
            nurMomSpinner.setVisibility(View.VISIBLE);
        }
        else
        {
            nurMomSpinner.setVisibility(View.GONE);
        }
        gender_spinner.setOnItemSelectedListener((new PpGenderSpinnerListener(this, nurMomSpinner,
                context, resultView)));

        // Set nursing mum adapter
        ArrayAdapter<CharSequence> nursingMum_adapter = ArrayAdapter.createFromResource(context,
                R.array.nurmom_options, android.R.layout.simple_spinner_item);
        nursingMum_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nurMomSpinner.setAdapter(nursingMum_adapter);
        // Set listener
        nurMomSpinner.setSelection(settings.getNursingMomOptions().ordinal());
        nurMomSpinner.setOnItemSelectedListener(new NursingSpinnerRefreshListener(this,
                nurMomSpinner, context, resultView));

        // Set DPA Target adapter
        ArrayAdapter<CharSequence> dpaTarget_adapter = ArrayAdapter.createFromResource(context,
                R.array.dpa_pp_target_options, android.R.layout.simple_spinner_item);
        dpaTarget_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dpaTargetSpinner.setAdapter(dpaTarget_adapter);
        // Set listener
        dpaTargetSpinner.setSelection(settings.getDpaTarget());
        dpaTargetSpinner.setOnItemSelectedListener(new PpTargetSpinnerListener(this, context,
                resultView));

        weightUnits.setText(context.getResources().getStringArray(R.array.weight_units)[settings
                .getWeightUnits()]);
        // Recomputes after every spinner has its stored position, so the value shown reflects all
        // settings.
        showPpDpa(context, resultView);
        AppLog.logDebug("Excuting DPA option done");
    }

    /**
     * Returns height in meters, or -1 when missing or under 1 meter. Unit code 0 reads the meter
     * value and treats anything over 80 as centimeters, so 175 becomes 1.75. Other codes combine
     * feet and inches, so 5 ft 9 in gives 5 × 0.305 + 9 × 0.0254 = 1.7536.
     */
    public double findHeightCount()
    {
        try
        {
            if (settings.getWeightUnits() == 0)
            {
                double height = settings.getHeightMeters();
                if (height > 0)
                {
                    double heightM = height;
                    // Example: 95 is read as centimeters, becomes 0.95 and is then rejected by the
                    // check below.
                    if (heightM > 80)
                    {
                        heightM = heightM / 100;
                        AppLog.logTrace(AppHelpers.LogCategory.GENERAL,
                                "Height Counts seems like centimers -" + settings.getHeightMeters()
                                        + " Converting to" + heightM);
                    }
                    if (heightM < 1)
                    {
                        AppLog.logError(AppHelpers.LogCategory.GENERAL,
                                " DPAOption::findHeightCount - meters-  height:"
                                        + settings.getHeightMeters() + " not legal");
                        return -1;
                    }
                    else
                    {
                        return heightM;
                    }
                }
            }
            else
            {
                int feet = settings.getHeightFeet();
                int inches = settings.getHeightInches();
                // Feet must be positive while zero inches is allowed, so 6 ft 0 in gives 1.83.
                if (feet > 0 && inches > -1)
                {
                    Float feetValue = (float) feet;
                    Float inchesValue = (float) inches;
                    double feetMeters = feetValue * 0.305;
                    double heightM = inchesValue * 0.0254 + feetMeters;
                    if (heightM < 1)
                    {
                        AppLog.logError(AppHelpers.LogCategory.GENERAL,
                                " DPAOption::findHeightCount height:feet:"
                                        + settings.getHeightFeet() + ",inches:"
                                        + settings.getHeightInches() + " not legal");
                        return -1;
                    }
                    else
                    {
                        return heightM;
                    }
                }
            }
        }
        catch (NumberFormatException e)
        {
            // A NumberFormatException raised while reading the settings is logged and the method
            // falls through to -1.
            AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
                    " DPAOption::findHeightCount failed " + e.getMessage());
        }
        // Reached for a meter value of 0 or less, feet of 0 or less, negative inches, or a caught
        // parse failure.
        return -1;
    }

    /**
     * Needs no body data: the result is 30, or 36 for target code 1; every other code keeps 30.
     */
    public void showSpDpa(Context context, final TextView resultView)
    {
        if (useFixed)
        {
            resultView.setText(context.getString(R.string.using_fixed_val) + " " + fixedDpa);
            dpaHolder.setValue(-1);
        }
        else
        {
            int SP = 30;
            if (settings.getDpaTarget() == 1)
            {
                SP = 36;
            }
            AppLog.logTrace(AppHelpers.LogCategory.DPA_CALC, "Calculating DPA_SP:" + "DPATarget Code:- "
                    + settings.getDpaTarget() + ",RESULT:" + SP);
            dpaHolder.setValue(SP);
            resultView.setText(String.valueOf(SP));
        }
    }

    /**
     * Computes a body-based value from age, weight and height and scales it down to points.
     * Example for a man aged 30, 80 kg, 1.8 m: 864 - 291.6 + 1.12 × (1136 + 905.4) = 2858.768,
     * times 0.9 = 2572.89, plus 200 minus 1000 = 1772.89, divided by 35 rounds to 51, minus 11
     * gives 40, and target code 1 raises it to 46.
     */
    public void showPpDpa(Context context, final TextView resultView)
    {
        // Each array holds the constant, age factor, overall multiplier, weight factor and height
        // factor in that order; the second set is used for women.
        double[] pp_formula_param = {864, 9.72, 1.12, 14.2, 503};
        double[] pp_formula_param_nursemom = {387, 7.31, 1.14, 10.9, 660.7};
        if (useFixed)
        {
            resultView.setText(context.getString(R.string.using_fixed_val) + " " + fixedDpa);
            dpaHolder.setValue(-1);
        }
        else
        {
            // Both helpers return -1 for missing or out-of-range input; age is not checked here,
            // so an age of 0 just drops the age term.
            if ((findHeightCount() != -1) && (getWeightCount() != -1))
            {
                // Large text for a number; the missing-input branch sets it back to 14 for the
                // message.
                resultView.setTextSize(24);
                double dpaTargetParam = 200;
                double prebmr;
                // extra points for a nursing mom
                int mum_nursing_period = 0;
                // Only gender 1 uses the second parameter set and the nursing bonus; every other
                // gender code takes the first set.
                if (settings.getGender() == 1) // women
                {
                    switch (settings.getNursingMomOptions())
                    {
                        case NOT_NURSING:
                            mum_nursing_period = 0;
                            break;
                        case EXCLUSIVELY_NURSING:
                            mum_nursing_period = 14;
                            AppLog.logTrace(AppHelpers.LogCategory.DPA_CALC,
                                    "Nursing mom adding 14");
                            break;
                        case SUPPLEMENTAL_NURSING:
                            mum_nursing_period = 7;
                            AppLog.logTrace(AppHelpers.LogCategory.DPA_CALC, "Nursing mom adding 7");
                            break;
                        default:
                            break;
                    }
                    prebmr = pp_formula_param_nursemom[0]
                            - (pp_formula_param_nursemom[1] * settings.getAgeParam())
                            + pp_formula_param_nursemom[2]
                            * (pp_formula_param_nursemom[3] * findWeightKg() + pp_formula_param_nursemom[4]
                            * findHeightCount());
                }
                else
                // man
                {
                    mum_nursing_period = 0;
                    prebmr = pp_formula_param[0]
                            - (pp_formula_param[1] * settings.getAgeParam())
                            + pp_formula_param[2]
                            * (pp_formula_param[3] * findWeightKg() + pp_formula_param[4]
                            * findHeightCount());
                }
                double bmr = 0.9 * prebmr;
                double punctualPoints = dpaTargetParam + bmr - 1000;
                // At the floor, 1000 / 35 = 28.57 rounds to 29, minus 11 gives 18, which the clamp
                // below lifts to 26.
                if (punctualPoints <= 1000)
                {
                    punctualPoints = 1000;
                }
                long longPunctualPoints = Math.round(punctualPoints / 35);

                // Takes a fixed 11 off the rounded quotient, so a quotient of 51 gives 40.
                long DPA = (int) (longPunctualPoints - 4 - 7);
                // Clamped to 26 to 71 before the bonuses are added, so the final value can reach
                // 71 + 14 + 6 = 91.
                if (DPA < 26)
                {
                    DPA = 26;
                }
                else if (DPA > 71)
                {
                    DPA = 71;
                }
                DPA += mum_nursing_period;
                if (settings.getDpaTarget() == 1)
                {
                    DPA += 6;
                }
                AppLog.logTrace(AppHelpers.LogCategory.DPA_CALC, "Calculating DPA_PP:"
                        + "DPATarget Code:- " + settings.getDpaTarget() + ",Gender-"
                        + settings.getGender() + ",Age-" + settings.getAgeParam() + ",WeightKG-"
                        + findWeightKg() + ",HeightCount:" + findHeightCount() + " RESULT:" + DPA);
                // Narrowed to int for the holder, while the text shows the same value from the
                // long.
                dpaHolder.setValue((int) DPA);
                resultView.setText(String.valueOf(DPA));
            }
            else
            {
                resultView.setTextSize(14);
                resultView.setText(context.getString(R.string.missing_field));
                dpaHolder.setValue(-1);
            }
        }
    }

    /**
     * Returns the stored weight in kilograms, dividing by 2.204 when the unit code is 1, so 154
     * pounds becomes about 69.9. Returns -1 for 0 or less and for anything under 10 kg after
     * conversion.
     */
    public double findWeightKg()
    {
        try
        {
            if (settings.getLastActivityWeight() > 0)
            {
                Double weightKg = Double.valueOf(settings.getLastActivityWeight());
                if (settings.getWeightUnits() == 1)
                {
                    weightKg = weightKg / 2.204;
                }
                if (weightKg < 10)
                {
                    AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
                            " DPAOption::findWeightKG weight: " + settings.getLastActivityWeight()
                                    + " can't be less than 10");
                    return -1;
                }
                return weightKg;
            }
        }
        catch (NumberFormatException e)
        {
            AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
                    " DPAOption::findWeightKG failed for weight: "
                            + settings.getLastActivityWeight() + " " + e.getMessage());
        }
        return -1;
    }

    /**
     * Returns the weight as whole tens of pounds, multiplying by 2.204 when the unit code is 0.
     * Example: 80 kg becomes 176.32 pounds, truncated to 176, giving 17; a stored 150 in pounds
     * gives 15.
     */
    public int getWeightCount()
    {
        try
        {
            if (settings.getLastActivityWeight() > 0)
            {
                double weight = settings.getLastActivityWeight();
                if (settings.getWeightUnits() == 0)
                {
                    weight = weight * 2.204;
                }
                // Two or more digits means at least 10 pounds; 4 kg is 8.8 pounds, truncates to 8
                // and falls through to -1.
                if (String.valueOf((int) weight).length() >= 2)
                {
                    return ((int) weight) / 10;
                }
            }
            else
            {
                // Only the non-positive case is logged; a positive weight under 10 pounds returns
                // -1 without a log entry.
                AppLog.logError(AppHelpers.LogCategory.GENERAL,
                        " DPAOption::getWeightCount weight " + settings.getLastActivityWeight()
                                + " not legal");
            }
        }
        catch (NumberFormatException e)
        {
            AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR,
                    " DPAOption::getWeightCount " + "failed for (Parsing error) "
                            + settings.getLastActivityWeight() + " " + e.getMessage());
        }
        return -1;
    }

    /**
     * Wires only the target spinner for system code 2 and shows no first result itself.
     */
    public void setupTargetSpinner(Context context, View wizardView, final TextView resultView)
    {
        final Spinner dpaTargetSpinner = (Spinner) wizardView.findViewById(R.id.dpa_target_spinner);
        // Set DPA Target adapter
        ArrayAdapter<CharSequence> dpaTarget_adapter = ArrayAdapter.createFromResource(context,
                R.array.dpa_pp_target_options, android.R.layout.simple_spinner_item);
        dpaTarget_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dpaTargetSpinner.setAdapter(dpaTarget_adapter);
        // Set listener
        dpaTargetSpinner.setSelection(settings.getDpaTarget());
        dpaTargetSpinner.setOnItemSelectedListener(new SpTargetSpinnerListener(this, context,
                resultView));
    }

    /**
     * Wires the old point-table wizard: weight is typed, height is picked from a centimeter or
     * inch list by unit code, and a nursing checkbox takes the place of the nursing spinner used
     * elsewhere.
     */
    public void setupOldSpinners(Context context, View wizardView, final TextView resultView)
    {
        final Spinner gender_spinner = (Spinner) wizardView.findViewById(R.id.gender_spinner);
        final CheckBox nurMumCheck = (CheckBox) wizardView.findViewById(R.id.nurmom);
        final Spinner age_spinner = (Spinner) wizardView.findViewById(R.id.age_spinner);
        final Spinner height_spinner = (Spinner) wizardView.findViewById(R.id.height_spinner);
        final Spinner daily_routine_spinner = (Spinner) wizardView
                .findViewById(R.id.daily_routine_spinner);
        final TextView weightUnits = (TextView) wizardView.findViewById(R.id.weight_units);
        final EditText weightEdit = (EditText) wizardView.findViewById(R.id.weight_edittxt);
        if (settings.getLastActivityWeight() > 0)
        {
            weightEdit.setText(String.valueOf(settings.getLastActivityWeight()));
        }
        else
        {
            weightEdit.setText("");
        }
        showOldDpa(context, resultView);
        // Attached after the prefill and first result, as in the other wizards, so the prefill
        // does not pass through the watcher.
        weightEdit.addTextChangedListener(new OldDpaWeightWatcher(this, context, resultView));

        // Set gender adapter
        ArrayAdapter<CharSequence> gender_adapter = ArrayAdapter.createFromResource(context,
                R.array.gender_possibilities, android.R.layout.simple_spinner_item);
        gender_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender_spinner.setAdapter(gender_adapter);
        // Set listener
        gender_spinner.setSelection(settings.getGender());
        gender_spinner.setOnItemSelectedListener(new VisibilitySpinnerListener(this, nurMumCheck,
                context, resultView));

        // Set age adapter
        ArrayAdapter<CharSequence> age_adapter = ArrayAdapter.createFromResource(context, R.array.age_possibilities,
                android.R.layout.simple_spinner_item);
        age_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        age_spinner.setAdapter(age_adapter);
        // Set listener
        age_spinner.setSelection(settings.getAge());
        age_spinner.setOnItemSelectedListener(new AgeSpinnerListener(this, context, resultView));

        // Set nursing mum check box
        nurMumCheck.setChecked(settings.isNurMum());
        // Set listener
        nurMumCheck.setOnCheckedChangeListener(new NursingCheckListener(this, context, resultView));
        // The checkbox is made visible only for gender index 1; this method never hides it.
        if (settings.getGender() == 1)
        {
            nurMumCheck.setVisibility(View.VISIBLE);
        }

        weightUnits.setText(context.getResources().getStringArray(R.array.weight_units)[settings
                .getWeightUnits()]);
        // Set height adapter
        ArrayAdapter<CharSequence> height_adapter;
        // The list shown switches with the unit code, but the stored height index is set and added
        // as points the same way for both lists.
        if (settings.getWeightUnits() == 0)
        {
            height_adapter = ArrayAdapter.createFromResource(context,
                    R.array.height_possibilities_cm, android.R.layout.simple_spinner_item);
        }
        else
        {
            height_adapter = ArrayAdapter.createFromResource(context,
                    R.array.height_possibilities_inch, android.R.layout.simple_spinner_item);
        }
        height_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        height_spinner.setAdapter(height_adapter);
        // Set listener
        height_spinner.setSelection(settings.getHeight());
        height_spinner.setOnItemSelectedListener(new HeightSpinnerListener(this, context,
                resultView));
        // Set daily routine adapter
        ArrayAdapter<CharSequence> daily_routine_adapter = ArrayAdapter.createFromResource(context,
                R.array.daily_routine_possibilities, android.R.layout.simple_spinner_item);
        daily_routine_adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daily_routine_spinner.setAdapter(daily_routine_adapter);
        // Set listener
        daily_routine_spinner.setSelection(settings.getDailyRoutine());
        daily_routine_spinner.setOnItemSelectedListener(new RoutineSpinnerListener(this, context,
                resultView));
    }

    /**
     * Same pattern as showGrDpa, with calculateOldDpa supplying the points.
     */
    public void showOldDpa(Context context, final TextView resultView)
    {
        if (useFixed)
        {
            resultView.setText(context.getString(R.string.using_fixed_val) + " " + fixedDpa);
            dpaHolder.setValue(-1);
        }
        else
        {
            if (getWeightCount() == -1)
            {
                resultView.setText(context.getString(R.string.weight_miss));
                dpaHolder.setValue(-1);
            }
            else
            {
                int points = calculateOldDpa();
                dpaHolder.setValue(points);
                resultView.setText(String.valueOf(points));
            }
        }
    }

    /**
     * Sums a base of 8 for gender 0, 12 for a nursing woman or 2 otherwise, then age points, tens
     * of pounds, the height index and routine points. Example: a man at age index 1, 80 kg, height
     * index 5 and routine index 2 gets 8 + 3 + 17 + 5 + 4 = 37.
     */
    int calculateOldDpa()
    {
        // points depend on gender, age, weight count, height and daily routine
        int[] age_points = {4, 3, 2, 1, 0};
        // getAge must be 0 to 4 and getDailyRoutine 0 to 3, or the lookups throw.
        int[] dailyRoutine_points = {0, 2, 4, 6};
        // if gender is Male age points 8 if female 2, nursing mum 12
        int mPoints;
        if (settings.getGender() == 0)
        {
            mPoints = 8;
        }
        else
        {
            if (settings.isNurMum())
            {
                mPoints = 12;
            }
            else
            {
                mPoints = 2;
            }
        }
        mPoints += age_points[settings.getAge()];
        // showOldDpa checks this count is not -1 before calling, so on that path a missing weight
        // never lowers the total.
        mPoints += getWeightCount();
        mPoints += settings.getHeight();
        mPoints += dailyRoutine_points[settings.getDailyRoutine()];
        AppLog.logTrace(AppHelpers.LogCategory.DPA_CALC, "Calculating DPA_OLD:Gender-"
                + settings.getGender() + ",Age-" + settings.getAge() + ",weightCount-"
                + getWeightCount() + ",Height:" + settings.getHeight() + ",Routine:"
                + settings.getDailyRoutine());
        return mPoints;
    }

    /**
     * Stores the weight in the user's units; findWeightKg and getWeightCount read it back on the
     * next calculation.
     */
    public void setWeight(float weight)
    {
        settings.setLastActivityWeight(weight);
    }
}
