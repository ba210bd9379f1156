/*
 * Builds the setup wizard from four ListViews of option rows inside a ViewFlipper, plus three
 * spinners whose positions are written straight to AppSettings. Each row's option object reads and
 * writes preferences through prefs, and checkbox rows go through small BooleanSetting adapters
 * that reach back into this activity. Row clicks arrive through one listener per page. That
 * listener looks the option up in the page's adapter and calls the matching handle method here.
 * The page moves happen in onApply and onCancel, the OptionCallback methods, and the barcode
 * option's account sign-in returns through onActivityResult.
 */
package com.renrorix.software.diary;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.renrorix.software.dietwatcher.data.DatabaseManager;
import com.renrorix.software.dwd.config.BarcodeOption;
import com.renrorix.software.dwd.config.BmiOption;
import com.renrorix.software.dwd.config.CheckBoxOption;
import com.renrorix.software.dwd.config.ColorsOption;
import com.renrorix.software.dwd.config.ConfigOption;
import com.renrorix.software.dwd.config.DpaOption;
import com.renrorix.software.dwd.config.ExtrasConfigOption;
import com.renrorix.software.dwd.config.FavoritesConfigOption;
import com.renrorix.software.dwd.config.LocaleOption;
import com.renrorix.software.dwd.config.OptionAdapter;
import com.renrorix.software.dwd.config.OptionCallback;
import com.renrorix.software.dwd.config.ResetDefaultsOption;
import com.renrorix.software.dwd.config.SwipeListener;
import com.renrorix.software.dwd.config.WeightOption;
import com.renrorix.software.dwd.dialog.WeeklyOptionsDialog;
import com.renrorix.software.dwd.util.AppHelpers;

import java.util.ArrayList;

/**
 * Setup wizard: four pages of options (general, interface, allowance, health). Next, back and
 * swipes move between them; finish returns RESULT_OK. A row click runs option.onSelected with the
 * page's adapter, then the page's handler acts on the option's id.
 */
public class SetupWizardActivity extends Activity implements OptionCallback, WeeklyOptionsDialog.OptionsSavedListener {

    /**
     * Preference store shared by every toggle, spinner listener and option row; it is set in
     * onCreate before any view is built.
     */
    AppSettings prefs;
    /**
     * The ignore-accents value when the wizard opened; FinishSetupListener rebuilds the food cache
     * when it changed.
     */
    boolean initialIgnoreAccents;
    /**
     * One adapter per page: the page's click listener reads the clicked option from it, and the
     * handler passes that same adapter back to onSelected.
     */
    OptionAdapter generalAdapter;
    OptionAdapter interfaceAdapter;
    OptionAdapter allowanceAdapter;
    OptionAdapter healthAdapter;
    /**
     * Built from a SwipeListener bound to this activity; each list gets a TouchForwardListener on
     * this activity for its touches.
     */
    GestureDetector gestureDetector;
    /**
     * Holds the four pages; onApply and onCancel move its displayed child only within bounds.
     */
    ViewFlipper pages;
    /**
     * Food database taken from the application and handed to the favourites option and the weekly
     * options dialog.
     */
    DatabaseManager database;
    /**
     * Kept in its own field because onActivityResult routes results to this same instance.
     */
    BarcodeOption barcodeOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView to apply to the inflated
        // views.
        setTheme(AppSettings.getDefaultTheme(this));
        super.onCreate(savedInstanceState);
        prefs = new AppSettings(getApplicationContext());
        // Applied before the layout is inflated and before the labels below are read, so both see
        // its result.
        AppHelpers.applyUserLocale(this, prefs);
        // Captured once prefs exists and before any toggle can change the flag.
        initialIgnoreAccents = prefs.isIgnoreAccents();
        database = ((WwdApplication) getApplication()).getFoodDatabase();
        setContentView(R.layout.setup_wizard);
        pages = (ViewFlipper) findViewById(R.id.wizard_pages);
        // Created before the lists are built, because showOptions gives each list a
        // TouchForwardListener on this activity.
        gestureDetector = new GestureDetector(new SwipeListener(this));

        // Each spinner is filled and set to its stored position before its listener is attached;
        // the listener then saves positions, not labels.
        Spinner calc = showSpinner(R.id.default_calc_spinner, R.array.calc_formulas, prefs.getDefaultCalc());
        calc.setOnItemSelectedListener(new DefaultCalcSpinnerListener(this, calc));
        Spinner precision = showSpinner(R.id.calc_precision_spinner, R.array.calc_precision_options, prefs.getCalcPrecision());
        precision.setOnItemSelectedListener(new CalcPrecisionSpinnerListener(this, precision));
        Spinner units = showSpinner(R.id.weight_units_spinner, R.array.weight_units, prefs.getWeightUnits());
        units.setOnItemSelectedListener(new WeightUnitsSpinnerListener(this, units));

        // The option numbers are ids the handlers switch on; WeeklyActivityOption's is 8, and the
        // barcode option's is also the request code of its account chooser.
        ListView list = (ListView) findViewById(R.id.general_list);
        // A raw ArrayList holds one page's mixed option classes; the variable is reused for each
        // page once that page's adapter is built.
        ArrayList options = new ArrayList();
        options.add(new LocaleOption(list, 1, prefs, getString(R.string.set_locale), getString(R.string.wizard_locale_help)));
        options.add(new CheckBoxOption(list, 2, new RolloverToggle(this), getString(R.string.wizard_rollover), getString(R.string.wizard_rollover_help)));
        options.add(new CheckBoxOption(list, 3, new UsDateFormatToggle(this), getString(R.string.wizard_us_date), getString(R.string.wizard_us_date_help)));
        options.add(new CheckBoxOption(list, 4, new TwelveHourToggle(this), getString(R.string.wizard_12h), getString(R.string.wizard_12h_help)));
        options.add(new CheckBoxOption(list, 5, new ForceDescriptionToggle(this), getString(R.string.wizard_force_desc), getString(R.string.wizard_force_desc_help)));
        options.add(new CheckBoxOption(list, 6, new IgnoreAccentsToggle(this), getString(R.string.wizard_ignore_accents), getString(R.string.wizard_ignore_accents_help)));
        // Stored in barcodeOption as well as the list, since onActivityResult needs this same
        // instance.
        barcodeOption = new BarcodeOption(list, 7, prefs, getString(R.string.wizard_barcode), getString(R.string.wizard_barcode_help));
        options.add(barcodeOption);
        // General-page ids run 1 to 7 and then 9, because 8 belongs to the weekly row on the
        // allowance page.
        options.add(new ResetDefaultsOption(list, 9, getString(R.string.wizard_reset_defaults), getString(R.string.wizard_reset_defaults_help)));
        generalAdapter = showOptions(list, options, new GeneralOptionClickListener(this));

        // The list variable is reassigned for each page; every option keeps the list it was built
        // with.
        list = (ListView) findViewById(R.id.interface_list);
        options = new ArrayList();
        options.add(new CheckBoxOption(list, 10, new DisableEmoticonsToggle(this), getString(R.string.wizard_emoticons), getString(R.string.wizard_emoticons_help)));
        options.add(new CheckBoxOption(list, 11, new ChartsToggle(this), getString(R.string.wizard_charts), getString(R.string.wizard_charts_help)));
        options.add(new CheckBoxOption(list, 12, new HideTablesToggle(this), getString(R.string.wizard_hide_tables), getString(R.string.wizard_hide_tables_help)));
        options.add(new ColorsOption(list, 13, prefs, getString(R.string.daily_colors_title), getString(R.string.wizard_colors_help)));
        interfaceAdapter = showOptions(list, options, new InterfaceOptionClickListener(this));

        list = (ListView) findViewById(R.id.allowance_list);
        options = new ArrayList();
        options.add(new DpaOption(list, 14, prefs, getString(R.string.wizard_dpa), getString(R.string.wizard_dpa_help)));
        // A ConfigOption but no OptionItem; the adapter only needs ConfigOption rows.
        options.add(new WeeklyActivityOption(this));
        options.add(new CheckBoxOption(list, 15, new SimplyFillingToggle(this), getString(R.string.simplyfilling), getString(R.string.wizard_simply_help)));
        options.add(new WeightOption(list, 16, prefs, getString(R.string.wizard_weight_goal), getString(R.string.wizard_weight_goal_help)));
        options.add(new BmiOption(list, 17, prefs, getString(R.string.wizard_bmi), getString(R.string.wizard_bmi_help)));
        allowanceAdapter = showOptions(list, options, new AllowanceOptionClickListener(this));

        list = (ListView) findViewById(R.id.health_list);
        options = new ArrayList();
        options.add(new ExtrasConfigOption(list, 18, prefs, getString(R.string.wizard_extras), getString(R.string.wizard_extras_help)));
        options.add(new FavoritesConfigOption(list, 19, prefs, getString(R.string.wizard_favorites), getString(R.string.wizard_favorites_help), database));
        // Kept in a local so the sync toggle below can be given the same row.
        CheckBoxOption dropboxOption = new CheckBoxOption(list, 20, new DropboxToggle(this), getString(R.string.wizard_dropbox), getString(R.string.wizard_dropbox_help));
        options.add(dropboxOption);
        // The sync toggle is given the dropbox row as well as this activity; its id 21 is what
        // onSelectedHealthOption tests.
        options.add(new CheckBoxOption(list, 21, new SyncToggle(this, dropboxOption), getString(R.string.sync_manager), getString(R.string.sync_manager_help)));
        healthAdapter = showOptions(list, options, new HealthOptionClickListener(this));

        // Back reaches onCancel through SetupBackListener; next and finish go to their own
        // listener classes.
        findViewById(R.id.wizard_back).setOnClickListener(new SetupBackListener(this));
        findViewById(R.id.wizard_next).setOnClickListener(new SetupNextListener(this));
        findViewById(R.id.wizard_finish).setOnClickListener(new FinishSetupListener(this));
    }

    /**
     * Builds an OptionAdapter over a page's options, keyed with the list's view id. It installs
     * the adapter with the page's click listener and returns it for the matching adapter field.
     */
    private OptionAdapter showOptions(ListView list, ArrayList options, AdapterView.OnItemClickListener clickListener) {
        OptionAdapter adapter = new OptionAdapter(this, list.getId(), options);
        list.setAdapter(adapter);
        list.setOnItemClickListener(clickListener);
        // Swipes over a list reach the gesture detector, since the list takes the touches.
        list.setOnTouchListener(new TouchForwardListener(this));
        return adapter;
    }

    /**
     * Fills the spinner from a string-array resource using the platform's simple item layouts and
     * selects the stored position, before any listener is attached.
     */
    private Spinner showSpinner(int id, int entries, int position) {
        Spinner spinner = (Spinner) findViewById(id);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, entries, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(position);
        return spinner;
    }

    /**
     * General-page rows need nothing beyond the option's own onSelected, which gets this activity
     * and generalAdapter.
     */
    void handleGeneralOption(ConfigOption option) {
        option.onSelected(this, generalAdapter);
    }

    /**
     * Interface-page rows likewise act entirely inside onSelected.
     */
    void handleInterfaceOption(ConfigOption option) {
        option.onSelected(this, interfaceAdapter);
    }

    /**
     * Runs onSelected first, then checks the option's id to decide whether the weekly options
     * dialog opens.
     */
    void handleAllowanceOption(ConfigOption option) {
        option.onSelected(this, allowanceAdapter);
        // The weekly row does nothing itself; its settings are in the weekly options dialog.
        if (option.getLayoutId() == 8) {
            WeeklyOptionsDialog dialog = new WeeklyOptionsDialog();
            // The dialog gets prefs and the database. This activity implements its
            // OptionsSavedListener, and onOptionsSaved refreshes the allowance list.
            dialog.setData(prefs, database);
            dialog.show(getFragmentManager(), "WeeklyOptionsDialog");
        }
    }

    /**
     * onSelected runs first, so the isSyncEnabled check below sees any change this click made.
     */
    void onSelectedHealthOption(ConfigOption option) {
        option.onSelected(this, healthAdapter);
        // Turning sync on asks for the name this device syncs under.
        if (option.getLayoutId() == 21 && prefs.isSyncEnabled()) {
            // The field starts with the stored device name; the OK and cancel listeners both
            // receive the sync option row.
            EditText input = new EditText(this);
            input.setText(prefs.getDeviceName());
            new AlertDialog.Builder(this).setTitle(getString(R.string.wizard_device_name)).setView(input)
                    .setPositiveButton(getString(R.string.ok), new DeviceNameChangedListener(this, input, option))
                    .setNegativeButton(getString(R.string.cancel), new DeviceNameEmptyListener(this, option)).show();
        }
    }

    /**
     * Next page; nothing past the last.
     */
    @Override
    public void onApply() {
        // Example: with four pages, child 3 is the last, so 3 < 3 fails and nothing happens.
        if (pages.getDisplayedChild() < pages.getChildCount() - 1) {
            pages.showNext();
        }
    }

    /**
     * Previous page; nothing before the first.
     */
    @Override
    public void onCancel() {
        // Child 0 is the first page; the check keeps the flipper from wrapping round to the last
        // page.
        if (pages.getDisplayedChild() > 0) {
            pages.showPrevious();
        }
    }

    @Override
    public void onOptionsSaved() {
        // The weekly row describes the weekly settings anew each time it is drawn.
        allowanceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The barcode option's account chooser answers with the option's id; other results are
        // its purchases.
        if (requestCode == barcodeOption.layoutId) {
            if (resultCode == RESULT_OK) {
                // The account name comes from the standard AccountManager extra; the second
                // argument is null here.
                barcodeOption.signIn(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), null, this);
            }
        } else {
            // Every other request code goes to the option unfiltered, result code included.
            barcodeOption.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
