/*
 * Builds a two-tab options dialog for weekly points and activity handling, backed by AppSettings
 * and DatabaseManager. setData must supply both before the dialog is created, since both tab
 * builders read settings while filling widgets. The widgets are package-visible fields so the
 * separate listener classes can read and change them. Spinners, check boxes and reset buttons edit
 * settings live or switch labels, while OK hands control to SaveOptionsClickListener, which writes
 * the remaining values and recalculates weekly points.
 */
package com.renrorix.software.dwd.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dwd.util.AppHelpers.BudgetType;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppHelpers.RoundingPrecision;
import com.renrorix.software.dwd.util.AppLog;

public class WeeklyOptionsDialog extends DialogFragment
	{

	/**
	 * Implemented by the hosting activity; SaveOptionsClickListener casts the activity to it after
	 * a successful save.
	 */
	public interface OptionsSavedListener
		{

		void onOptionsSaved();
		}

	/**
	 * Supplied only by setData and read by every listener through this fragment.
	 */
	AppSettings settings;
	DatabaseManager tracker;

	Spinner rolloverDaySpinner;
	/**
	 * Set true by SaveOptionsClickListener after a completed save and by SaveWeeklyClickListener
	 * after a recalculation.
	 */
	boolean saved;

	// weeklyMethod
	RadioButton pointsBankRadio;
	/**
	 * Its checked state at OK decides the stored budget type: WEEKLY_BUDGET when checked,
	 * POINTS_BANK otherwise.
	 */
	RadioButton weeklyBudgetRadio;
	CheckBox statusCheckBox;
	Button resetButton;

	EditText defaultPointsInput;
	EditText maxAccumulateInput;
	TextView maxAccumulateLabel;
	TextView defaultWeeklyLabel;
	TextView explainText;

	Spinner activityMethodsSpinner;
	Spinner consumeOrderSpinner;
	Spinner precisionSpinner;
	Spinner activityCalculatorSpinner;

	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		// Retaining the instance keeps settings and tracker, which are set only through setData,
		// across configuration changes because the fragment is not recreated.
		this.setRetainInstance(true);
		View v = inflater.inflate(R.layout.weekly_options_ui, container, false);
		TabHost tabs = (TabHost) v.findViewById(android.R.id.tabhost);
		tabs.setup(); // You must call this before adding your tabs!
		TabSpec activitySpec = tabs.newTabSpec("Activity");
		activitySpec.setContent(R.id.activity_tab);
		String activityString = getString(R.string.activity_weekly_description);
		activitySpec.setIndicator(activityString);

		TabSpec weeklySpec = tabs.newTabSpec("Weekly");

		weeklySpec.setIndicator(getString(R.string.base_weekly_menu));
		weeklySpec.setContent(R.id.weekly_tab);

		// The weekly tab is added first, so it is the tab shown when the dialog opens.
		tabs.addTab(weeklySpec);
		tabs.addTab(activitySpec);

		((LinearLayout) v.findViewById(R.id.activity_tab)).addView(createActivityTab());
		((LinearLayout) v.findViewById(R.id.weekly_tab)).addView(createWeeklyTab());

		return v;
		}

	/**
	 * Only stores the references; widgets already filled keep their values, while listeners pick
	 * up the new objects because they read these fields on each event.
	 */
	public void setData(AppSettings settings, DatabaseManager tracker)
		{
		this.settings = settings;
		this.tracker = tracker;

		}

	/**
	 * Inflates the activity tab, fills each spinner from its string array and preselects it from
	 * settings, sets the matching help text, then attaches the listeners.
	 */
	private View createActivityTab()
		{
		View activityTab = LayoutInflater.from(getActivity()).inflate(R.layout.activity_weekly_dialog, null);
		activityMethodsSpinner = (Spinner) activityTab.findViewById(R.id.activity_methods_spinner);
		consumeOrderSpinner = (Spinner) activityTab.findViewById(R.id.consume_order_spinner);
		precisionSpinner = (Spinner) activityTab.findViewById(R.id.percision_spinner);
		activityCalculatorSpinner = (Spinner) activityTab.findViewById(R.id.activity_calculator_spinner);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.activity_methods_options, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activityMethodsSpinner.setAdapter(adapter);
		// The stored method is used directly as the spinner index; method 1 is the one that
		// reveals the consume order spinner, matching MethodSelectListener.
		activityMethodsSpinner.setSelection(settings.getActivityMethod());
		if (settings.getActivityMethod() == 1)
			{
			consumeOrderSpinner.setVisibility(View.VISIBLE);
			}

		// Preselected even while hidden, so its index is ready if the method is later switched to
		// 1.
		adapter = ArrayAdapter.createFromResource(getActivity(), R.array.consume_order_options, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		consumeOrderSpinner.setAdapter(adapter);
		consumeOrderSpinner.setSelection(settings.getActivityConsumeOrder());

		adapter = ArrayAdapter.createFromResource(getActivity(), R.array.activity_calculator_types, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activityCalculatorSpinner.setAdapter(adapter);

		activityCalculatorSpinner.setSelection(settings.getActivityCalculatorType());

		adapter = ArrayAdapter.createFromResource(getActivity(), R.array.activity_percision_options, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		precisionSpinner.setAdapter(adapter);
		// FULL maps to index 0 and HALF to 1, the inverse of PrecisionSelectListener; an unknown
		// level is logged and falls back to index 0.
		int precision = 0;
		if (settings.getActivityPrecision() == RoundingPrecision.HALF)
			{
			precision = 1;
			}
		else if (settings.getActivityPrecision() == RoundingPrecision.FULL)
			{
			precision = 0;
			}
		else
			{
			AppLog.logError(LogCategory.ACTIVITY_CALC, "Activity percision is not legal " + settings.getActivityPrecision());
			}
		precisionSpinner.setSelection(precision);

		String help = "";
		TextView helpText = (TextView) activityTab.findViewById(R.id.activity_methods_help);
		// For method 1 the help index is 1 plus the consume order, so consume order 1 gives entry
		// 2; every other method uses entry 0.
		if (settings.getActivityMethod() == 1)
			{
			help = getActivity().getResources().getStringArray(R.array.activity_methods_options_help)[settings.getActivityMethod() + settings.getActivityConsumeOrder()];
			}
		else
			help = getActivity().getResources().getStringArray(R.array.activity_methods_options_help)[0];
		helpText.setText(help);

		// The consume order and method listeners write into the same helpText view, so whichever
		// fires last decides the text shown.
		consumeOrderSpinner.setOnItemSelectedListener(new HelpTextSelectListener(this, helpText));
		precisionSpinner.setOnItemSelectedListener(new PrecisionSelectListener(this));
		activityMethodsSpinner.setOnItemSelectedListener(new MethodSelectListener(this, helpText));
		activityCalculatorSpinner.setOnItemSelectedListener(new CalculatorSelectListener(this));

		((Button) activityTab.findViewById(R.id.reset_activity_weekly)).setOnClickListener(new ResetClickListener(this));

		return activityTab;
		}

	/**
	 * Inflates the weekly tab, fills inputs and radios from settings and wires their listeners;
	 * the radios are checked after their listeners are attached so the matching label layout is
	 * applied.
	 */
	private View createWeeklyTab()
		{
		View weeklyTab = LayoutInflater.from(getActivity()).inflate(R.layout.weekly_points_dialog, null);
		defaultPointsInput = (EditText) weeklyTab.findViewById(R.id.default_weekly_points_et);
		explainText = (TextView) weeklyTab.findViewById(R.id.explain_tx);
		resetButton = (Button) weeklyTab.findViewById(R.id.reset_weekly);
		maxAccumulateInput = (EditText) weeklyTab.findViewById(R.id.max_accumulate_et);
		maxAccumulateLabel = (TextView) weeklyTab.findViewById(R.id.max_accumulate_txt);
		defaultWeeklyLabel = (TextView) weeklyTab.findViewById(R.id.def_weekly_txt);
		statusCheckBox = (CheckBox) weeklyTab.findViewById(R.id.weekly_status_chkbox);

		// The box is checked before its listener is attached and checked again afterwards; the
		// second call changes nothing and so fires no event, which is why visibility is set
		// explicitly below.
		statusCheckBox.setChecked(settings.isWeeklyStatus());
		statusCheckBox.setOnCheckedChangeListener(new MetaDataCheckListener(this, weeklyTab));
		statusCheckBox.setChecked(settings.isWeeklyStatus());
		// Same rule as MetaDataCheckListener: method group and meta data are visible only while
		// weekly status is on.
		if (statusCheckBox.isChecked())
			{
			weeklyTab.findViewById(R.id.method_group).setVisibility(View.VISIBLE);
			weeklyTab.findViewById(R.id.weekly_meta_data).setVisibility(View.VISIBLE);
			}
		else
			{
			weeklyTab.findViewById(R.id.method_group).setVisibility(View.INVISIBLE);
			weeklyTab.findViewById(R.id.weekly_meta_data).setVisibility(View.INVISIBLE);
			}

		maxAccumulateInput.setText(String.valueOf(settings.getMaxAccumulate()));

		pointsBankRadio = (RadioButton) weeklyTab.findViewById(R.id.points_budget_radio);
		pointsBankRadio.setOnCheckedChangeListener(new PointsBankCheckListener(this));
		weeklyBudgetRadio = (RadioButton) weeklyTab.findViewById(R.id.weekly_budget_radio);
		weeklyBudgetRadio.setOnCheckedChangeListener(new WeeklyBudgetCheckListener(this));
		defaultPointsInput.setText(String.valueOf(settings.getWeeklyDefault()));

		// The weekly tab's reset button recalculates weekly points through SaveWeeklyClickListener
		// rather than clearing anything.
		resetButton.setOnClickListener(new SaveWeeklyClickListener(this));

		rolloverDaySpinner = (Spinner) weeklyTab.findViewById(R.id.rollover_day);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.rollover_days, R.layout.dwd_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rolloverDaySpinner.setAdapter(adapter);

		// The stored rollover day is used as the spinner index, and SaveOptionsClickListener
		// writes the index back the same way.
		rolloverDaySpinner.setSelection(settings.getWeeklyRolloverDay());

		// Checking a radio here fires its listener, which sets the explain text, labels and max
		// accumulate visibility for that budget type; for an unrecognized type the code logs an
		// error and checks neither radio.
		if (settings.getWeeklyMethod() == BudgetType.WEEKLY_BUDGET)
			{
			weeklyBudgetRadio.setChecked(true);
			}
		else if (settings.getWeeklyMethod() == BudgetType.POINTS_BANK)
			{
			pointsBankRadio.setChecked(true);
			}
		else
			AppLog.logError(LogCategory.CRITICAL_SW_BUG, "Weekly method unidentifed");
		return weeklyTab;
		}

	/**
	 * OK saves through SaveOptionsClickListener. The soft input mode is applied to the dialog's
	 * window.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
		{
		// A null container is acceptable because inflation uses attachToRoot false; the returned
		// view becomes the AlertDialog's content.
		View v = createView(getActivity().getLayoutInflater(), null, savedInstanceState);
		// Both buttons get listeners holding this fragment, so they act on the widget fields that
		// createView has just filled.
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(v).setPositiveButton(getString(R.string.ok), new SaveOptionsClickListener(this))
				.setNegativeButton(getString(R.string.cancel), new OptionsCancelClickListener(this)).create();
		// Keep the keyboard hidden
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		return dialog;
		}
	}
