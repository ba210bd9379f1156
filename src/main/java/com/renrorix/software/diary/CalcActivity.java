/*
 * Computes one diet-points value from the nutrient values typed into a calculator screen. A stored
 * calculator type picks both the screen's layout and its formula. The value is scaled by an
 * optional portion ratio, rounded to a stored precision and returned to the caller through
 * finishWithResult. Alongside, an optional barcode feature keeps a scan-credit count that drives
 * the action-bar scan button: initializeAccount and updateCredits load and show the count,
 * onScanClicked opens either the payment dialog or a scan, and onActivityResult routes scan,
 * camera-capture, account-picker and purchase results by request code. displayProduct writes a
 * product's nutrients into the same input fields and uses up one credit. The credits field is
 * shared state with sentinel values: -2 for unknown or unavailable, -1 for unlimited, 0 for none
 * left and a positive number for the remaining count.
 */
package com.renrorix.software.diary;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.dwd.analytics.AnalyticsLogger;
import com.renrorix.software.dwd.billing.engine.BillingListener;
import com.renrorix.software.dwd.billing.engine.BillingManager;
import com.renrorix.software.dwd.billing.ui.PaymentDialogFragment;
import com.renrorix.software.dwd.dialog.PermissionDialogFragment;
import com.renrorix.software.dwd.dialog.SuggestProductDialog;
import com.renrorix.software.dwd.infra.ScanCameraActivity;
import com.renrorix.software.dwd.account.ScanAccount;
import com.renrorix.software.dwd.nutrition.FoodInfo;
import com.renrorix.software.dwd.nutrition.ProductRepository;
import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.PermissionHelper;
import com.renrorix.software.dwd.util.ScanHelper;
import com.renrorix.software.dwd.util.ScanResult;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Date;

/**
 * This activity is the purchase, permission-rationale and suggest-product listener for the dialogs
 * it shows, so those dialogs report back through the callbacks at the end of this class.
 */
public class CalcActivity extends Activity implements PaymentDialogFragment.PurchaseCallback, PermissionDialogFragment.OnRationaleListener, SuggestProductDialog.SuggestListener {

    Button countButton;
    /**
     * Index 0 to 6 that selects the inflated layout in onCreate and the formula in updateResult;
     * both switches and the calc_formulas array used for the subtitle must keep the same order.
     */
    int calculatorType;
    float calories;
    float carbs;
    float fat;
    float fiber;
    float protein;
    float sugar;
    float saturatedFat;
    float kilojoules;
    /**
     * Last rounded, portion-scaled value; it is set only when updateResult finds a positive
     * result, so it keeps its previous value after the inputs become invalid.
     */
    float result;
    float portion;
    float partOfPortion;
    /**
     * partOfPortion divided by portion, or 1 when either field is missing or zero; for example,
     * portion 100 and part 25 give 0.25.
     */
    float unitRatio;
    String accountName = null;
    /**
     * -2 means not known or unavailable and keeps scanning disabled, -1 means unlimited, 0 means
     * none left (a click opens the payment dialog), and any value above 0 is the remaining count.
     */
    int credits = -2;
    AppSettings settings;
    ProductRepository lookup;
    AnalyticsLogger analytics;
    ScanAccount creditManager;
    ProgressDialog searchDialog;
    ImageButton scanButton;
    /**
     * Country label shown in the search progress message; it is set only when a scan country code
     * exists.
     */
    String dbName;
    boolean hasInternet = true;
    /**
     * Barcode of the last scan; while it is non-null, updateCredits shows the scan_edit button,
     * and declining the suggest dialog clears it.
     */
    String upc = null;
    Menu menu = null;
    PaymentDialogFragment paymentFragment = null;
    /**
     * Holds the state that the next togglePortionData call will apply, not the current state,
     * because that method inverts the flag after acting on it.
     */
    boolean portionExpanded = false;
    /**
     * When true, initializeAccount skips account setup and only replays known credits; onCreate
     * restores it from the saved state bundle.
     */
    boolean initialized = false;
    //set once the account picker has been launched
    boolean accountPickerShown = false;
    /**
     * When set, this code replaces the parsed scan result as the code to search for.
     */
    private String presetUpc = null;

    @Override
    public
    boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare, so the scan button and its listener are looked up
        // again and the stored menu reference used by updateCredits is refreshed.
        menu.clear();
        this.menu = menu;
        getMenuInflater().inflate(R.menu.calculator_menu, menu);

        MenuItem item = menu.findItem(R.id.scanner);
        item.setVisible(settings.isBarcodeEnable());
        item.setActionView(R.layout.scan_action_view);

        scanButton = (ImageButton) menu.findItem(R.id.scanner).getActionView().findViewById(R.id.scan_view);
        scanButton.setOnClickListener(new ScanClickListener(this));
        // The button starts disabled; only updateCredits enables it, once credits are -1 or above.
        scanButton.setEnabled(false);
        // Replays credits already known from account setup or saved state, because the fresh menu
        // does not show a count yet.
        if (credits > -2)
            updateCredits(credits, 0, 0);
        return true;
    }

    /**
     * Without an account name, the first call opens the Google account picker with request code
     * 11, whose result stores the chosen name so a later call can set up the account; a later call
     * that still finds no name marks credits as unavailable.
     */
    private void initializeAccount() {
        if (!initialized) {
            // The name is reread from settings on each call, which picks up a name that the
            // account picker stored since the last call.
            accountName = settings.getAccountName();
            if (settings.isBarcodeEnable()) {
                lookup = new ProductRepository();
                creditManager = new ScanAccount();
                if (accountName != null) {
                    if (settings.getScanCountryCode() != null)
                        dbName = settings.getScanCountry();
                    // Account setup reports back through a CalcAccountListener bound to this
                    // activity.
                    creditManager.initAccount(accountName, settings.getAccountEmail(),
                            settings.getPlatform(), settings.getScanCountryCode(), new CalcAccountListener(this));
                } else {
                    if (!accountPickerShown) {
                        accountPickerShown = true;
                        // The picker is offered only on the Google platform with Play services
                        // usable; otherwise only an error is logged and credits stay as they were.
                        if (settings.getPlatform() == AppSettings.Platform.Google &&
                                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                            startActivityForResult(AccountPicker.newChooseAccountIntent(
                                    null, null, new String[]{"com.google"}, false,
                                    "You must select account to use barcode scanner", null, null, null), 11);
                        } else {
                            AppLog.logError(AppHelpers.LogCategory.SCAN_FEATURE_ERROR, "Failed to sing in to Google , Either platform is not Google , or play service is not updated");
                        }
                    } else {
                        //no account was chosen in the account picker
                        credits = -2;
                        updateCredits(credits, 0, 0);
                    }
                }
            }
        } else {
            if (credits > -2)
                updateCredits(credits, 0, 0);
        }
    }

    /**
     * Only the Google platform gets a billing listener; Amazon's factory returns null and the
     * other platforms create none, so nothing is checked for them.
     */
    protected void checkSubscription() {
        AppLog.logInfo("Checking subscription from calcActivity");
        BillingListener listener = null;
        switch (settings.getPlatform()) {
            case Google:
                listener = createGoogleBilling();
                break;
            case Amazon:
                listener = createAmazonBilling();
                break;
            case Blackberry:
                break;
            case UNKNOWN:
                break;
        }
        // Both branches call initBilling with the stored account name before checkSubscription on
        // the same listener; they differ only in the steps taken first when a subscription start
        // is recorded.
        if (listener != null) {
            if (creditManager.getSubscriptionStart() > 0) {
                long lastSubsCheck = settings.getLastSubsCheck();
                if (lastSubsCheck == 0) {
                    lastSubsCheck = new Date().getTime();
                }
                settings.setLastSubsCheck(lastSubsCheck + -1702967296L);
                listener.initBilling(settings.getAccountName());
                listener.checkSubscription();
            } else {
                AppLog.logDebug("Subscription is zero - check billing");
                listener.initBilling(settings.getAccountName());
                listener.checkSubscription();
            }

        }
    }

    private BillingListener createAmazonBilling() {
        return null;
    }

    private BillingListener createGoogleBilling() {
        return new BillingManager(this, new PaymentCallback(this));
    }

    @Override
    public
    boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.calc_help:
                showHelp();
                res = true;
                break;
            case R.id.scanner:
                onScanClicked();
                break;
            // Up navigation finishes without setting a result, unlike finishWithResult.
            case android.R.id.home:
                finish();
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;

        }
        return res;
    }

    /**
     * Zero credits open the payment dialog for the account; otherwise a scan needs a scan country
     * and known credits (-1 or more), and with -2 nothing happens.
     */
    final void onScanClicked() {
        if (credits == 0) {
            // The fragment is kept in a field so that onActivityResult can forward request code
            // 10001 to it.
            paymentFragment = PaymentDialogFragment.newInstance(accountName, -1);
            paymentFragment.setListener(this);
            paymentFragment.show(getFragmentManager(), "PaymentFragment");
        } else
            //if there is no scan country. warn user that scan is disabled
            if (settings.getScanCountryCode() == null) {
                // A missing scan country blocks scanning even when credits are available; the
                // toast tells the user why.
                Toast.makeText(CalcActivity.this, getString(R.string.scan_code_country_warning), Toast.LENGTH_LONG).show();
            } else if (credits > -2)
                new ScanHelper(CalcActivity.this).launch(ScanHelper.SCAN_REQUEST_CODE);
    }

    @Override
    public
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result passes this check only when it is OK, except request code 10001, which goes to
        // the payment fragment whatever its result code.
        if (resultCode == RESULT_OK || requestCode == 10001) {
            switch (requestCode) {
                // Camera capture started by startScan: two images and the code come back as extras
                // and are uploaded as a new or edited product.
                case 10:
                    //no repository yet
                    if (lookup == null) {
                        //force reinit
                        initialized = false;
                        initializeAccount();
                    }
                    // The images arrive as encoded byte arrays and are decoded to bitmaps before
                    // they are saved.
                    byte[] image0 = data.getByteArrayExtra("imdata0");
                    Bitmap product = BitmapFactory.decodeByteArray(image0, 0, image0.length);
                    byte[] image1 = data.getByteArrayExtra("imdata1");
                    Bitmap nutrients = BitmapFactory.decodeByteArray(image1, 0, image1.length);
                    String upcString = data.getStringExtra("upc");
                    // The upload needs the code, a scan country and an account; if any of them is
                    // null, the values are logged and the user is told to contact support.
                    if (upcString == null || settings.getScanCountryCode() == null || accountName == null) {
                        AppLog.logError(AppHelpers.LogCategory.SCAN_FEATURE_ERROR, "Upc:" + upcString + ",country code:" + settings.getScanCountryCode() + ",accountName:" + accountName);
                        Toast.makeText(this, "Error:Some parameter is not defined well-please contact support", Toast.LENGTH_LONG).show();
                    } else {
                        // The editmode extra set by startScan picks the thank-you text: the plain
                        // text for a new product, the update text for an edit.
                        if (!lookup.saveProduct(product, nutrients, upcString, settings.getScanCountryCode(), accountName))
                            Toast.makeText(CalcActivity.this, getString(R.string.product_upload_failed), Toast.LENGTH_LONG).show();
                        else if (!data.getBooleanExtra("editmode", false))
                            Toast.makeText(CalcActivity.this, getString(R.string.thank_helping), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(CalcActivity.this, getString(R.string.thank_helping_update), Toast.LENGTH_LONG).show();
                    }
                    break;
                case ScanHelper.SCAN_REQUEST_CODE:
                    ScanResult result;
                    //if there is existen upc..it wont be null
                    if (presetUpc == null) {
                        result = ScanHelper.parseResult(requestCode, resultCode, data);
                        if (result != null) {
                            // Stored in the field so that updateCredits can later show the edit
                            // button for this code.
                            upc = result.getUpc();
                        } else {
                            upc = null;
                        }
                    } else {
                        upc = presetUpc;
                    }
                    // No code means a cancelled or unreadable scan, which ends here without a
                    // search.
                    if (upc != null) {
                        //show waitng dialog and search database
                        searchDialog = new ProgressDialog(this);
                        searchDialog.setMessage("Searching for " + upc + " In " + dbName + " Database ");
                        // The progress dialog stays open until dismissSearchDialog runs, which
                        // showSuggestDialog calls first.
                        searchDialog.show();
                        searchProduct(settings.getScanCountryCode(), upc);
                    }
                    break;
                case 10001:
                    if (paymentFragment != null) {
                        AppLog.logInfo("Handling purchase_made in payment fragment");
                        paymentFragment.onActivityResult(requestCode, resultCode, data);
                    } else {
                        AppLog.logInfo("null fragment cannot handle purchase");
                    }
                    break;
                // Account picker result: the chosen name is stored so the next initializeAccount
                // call, such as the one in onResume, can set up the account.
                case 11:
                    if (resultCode == RESULT_OK) {
                        String acc = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                        settings.setAccountName(acc);
                    } else {
                        settings.setAccountName(null);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Does nothing unless both the code and the country are present; the lookup result goes to a
     * ProductLookupCallback that also receives the country code.
     */
    private void searchProduct(String code, String upc) {
        if (upc != null && code != null) {
            // The repository may not exist yet in this instance; resetting initialized makes
            // initializeAccount build it when the barcode feature is enabled.
            if (lookup == null) {
                //force reinit
                initialized = false;
                initializeAccount();
            }
            lookup.lookupUpc(upc, code, new ProductLookupCallback(this, code));
        }
    }

    /**
     * dismiss can throw once the window is gone; such errors are swallowed, and the field is set
     * to null in every case so a second call does nothing.
     */
    final void dismissSearchDialog() {
        try {
            if (searchDialog != null && searchDialog.isShowing())
                searchDialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        } catch (Exception e) {
        } finally {
            searchDialog = null;
        }
    }

    @Override
    public
    void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views created during
        // this call.
        setTheme(AppSettings.getDefaultTheme(this));

        super.onCreate(savedInstanceState);
        // On recreation, the init flag and the credit count are restored so that an account
        // already set up is not initialised again.
        if (savedInstanceState != null) {
            initialized = savedInstanceState.getBoolean("isInit", false);
            credits = savedInstanceState.getInt("mCredits", -2);
        }
        settings = new AppSettings(this);
        AppHelpers.applyUserLocale(this, settings);
        accountName = settings.getAccountName();
        calculatorType = settings.getDefaultCalc();
        setContentView(R.layout.calculator_container);

        // One shared watcher serves every input field of whichever layout is inflated.
        CalcTextWatcher calcTextWatcher = new CalcTextWatcher(this);
        LinearLayout calculatorContainer = (LinearLayout) findViewById(R.id.custom_calc);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View calcBody = null;
        switch (calculatorType) {
            case 0:
                calcBody = layoutInflater.inflate(R.layout.us_traditional_calculator, (ViewGroup) findViewById(R.layout.calculator_container), false);
                break;
            case 1:
                calcBody = layoutInflater.inflate(R.layout.us_points_plus, (ViewGroup) findViewById(R.layout.calculator_container), false);
                break;
            case 2:
                calcBody = layoutInflater.inflate(R.layout.uk_traditional_calories, (ViewGroup) findViewById(R.layout.calculator_container), false);
                break;
            case 3:
                calcBody = layoutInflater.inflate(R.layout.uk_traditional_kilojoule, (ViewGroup) findViewById(R.layout.calculator_container), false);
                break;
            case 4:
                calcBody = layoutInflater.inflate(R.layout.eu_pro_points, (ViewGroup) findViewById(R.layout.calculator_container), false);
                break;
            case 5:
                calcBody = layoutInflater.inflate(R.layout.gr_traditional_calories, (ViewGroup) findViewById(R.layout.calculator_container), false);
                break;
            case 6:
                calcBody = layoutInflater.inflate(R.layout.sp_calories, (ViewGroup) findViewById(R.layout.calculator_container), false);
                break;
        }
        // The chosen body must be added before the field lookups below, or findViewById would not
        // find its fields.
        calculatorContainer.addView(calcBody, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //add watchers
        if(findViewById(R.id.carbs_et)!=null)
            ((EditText)findViewById(R.id.carbs_et)).addTextChangedListener(calcTextWatcher);
        // Each nutrient watcher is attached only if the chosen layout has that field; portion_et
        // and part_of_portion_et are cast without a check, so the screen must contain both.
        if (findViewById(R.id.calories_et) != null)
            ((EditText) findViewById(R.id.calories_et)).addTextChangedListener(calcTextWatcher);
        if (findViewById(R.id.fat_et) != null)
            ((EditText) findViewById(R.id.fat_et)).addTextChangedListener(calcTextWatcher);
        if (findViewById(R.id.sat_fat_et) != null)
            ((EditText) findViewById(R.id.sat_fat_et)).addTextChangedListener(calcTextWatcher);
        if (findViewById(R.id.fiber_et) != null)
            ((EditText) findViewById(R.id.fiber_et)).addTextChangedListener(calcTextWatcher);
        if (findViewById(R.id.protein_et) != null)
            ((EditText) findViewById(R.id.protein_et)).addTextChangedListener(calcTextWatcher);
        if (findViewById(R.id.kj_et) != null)
            ((EditText) findViewById(R.id.kj_et)).addTextChangedListener(calcTextWatcher);
        if (findViewById(R.id.sugar_et) != null)
            ((EditText) findViewById(R.id.sugar_et)).addTextChangedListener(calcTextWatcher);
        ((EditText) findViewById(R.id.portion_et)).addTextChangedListener(calcTextWatcher);
        ((EditText) findViewById(R.id.part_of_portion_et)).addTextChangedListener(calcTextWatcher);

        ((LinearLayout) findViewById(R.id.expander_layout)).setOnClickListener(new PortionExpanderClickListener(this));
        ((Button) findViewById(R.id.optional_btn)).setOnClickListener(new PortionButtonClickListener(this));


        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.calculator);
        // The subtitle indexes calc_formulas by calculatorType, so the array order must match the
        // layout and formula switches.
        getActionBar().setSubtitle(getResources().getStringArray(R.array.calc_formulas)[calculatorType]);

        countButton = (Button) findViewById(R.id.count_action);
        countButton.setOnClickListener(new CountClickListener(this));
        // The first toggle collapses the portion section, because portionExpanded starts false,
        // and leaves the flag true so the next click expands it.
        togglePortionData();
        // Empty fields parse as -1, so the first result shows 0 in red with counting disabled.
        updateResult();

        if (!settings.isCalcHelp()) {
            // Help is shown on the first open only, and the setting remembers that it was shown.
            showHelp();
            settings.setCalcHelp(true);
        }

        analytics = new AnalyticsLogger(this);

        // With barcode scanning enabled but no camera permission, a dialog explains the problem;
        // its rationale callback, onRationaleConfirmed, disables the scan button.
        if (settings.isBarcodeEnable() && !PermissionHelper.hasCameraPermission(this)) {
            FragmentManager fm = getFragmentManager();
            //show error dialog
            PermissionDialogFragment.newInstance(getString(R.string.calc_activity_permissions)).show(fm, "PermissionErrorDialog");
            AppLog.logError(AppHelpers.LogCategory.PERMISSIONS, "Count it later is disabled due to lack of permissions");
        }
    }

    /**
     * The counts and contributions are always applied, but the menu is only updated once it
     * exists. onPrepareOptionsMenu replays the stored credits later when they are above -2.
     */
    final void updateCredits(int credits, int products, int telephone) {
        this.credits = credits;
            // An unlimited account (-1) with product or telephone contributions resets the
            // contributions instead of converting them to credits.
            if (this.credits == -1 && (products > 0 || telephone > 0)) {
                //account is unlimited: reset contributions
                creditManager.resetContributions();
                Toast.makeText(this, getString(R.string.contrib_unlimited), Toast.LENGTH_LONG).show();
            } else if (products > 0 || telephone > 0) {
                // The value returned by applyContributions replaces the count passed in; the toast
                // reports products*5 + telephone*2, so 2 products and 1 telephone give 12.
                this.credits = creditManager.applyContributions();
                String products_msg = getString(R.string.contrib_1) + " " + (products * 5 + telephone * 2) + " " + getString(R.string.contrib_2);
                Toast.makeText(this, products_msg, Toast.LENGTH_LONG).show();
            }
        if (menu != null) {

            // scan_tview inside the scanner action view shows the count next to the button.
            TextView edit_box = (TextView) menu.findItem(R.id.scanner).getActionView().findViewById(R.id.scan_tview);

            // Zero stays enabled so that a click reaches onScanClicked and opens the payment
            // dialog; only values below -1 disable scanning and show x.
            if (this.credits > 0) {
                edit_box.setText("" + this.credits);
                edit_box.setTextColor(Color.GREEN);
                scanButton.setEnabled(true);
            } else if (this.credits == 0) {
                edit_box.setText("" + this.credits);
                edit_box.setTextColor(Color.RED);
                scanButton.setEnabled(true);
            } else if (this.credits == -1) {
                edit_box.setText("unlimited");
                edit_box.setTextColor(Color.GREEN);
                scanButton.setEnabled(true);
            } else {
                edit_box.setText("x");
                edit_box.setTextColor(Color.RED);
                scanButton.setEnabled(false);
            }

            ImageButton button = (ImageButton) (ImageButton) menu.findItem(R.id.scanner).getActionView().findViewById(R.id.scan_edit);
            if (upc != null) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
            // A new listener is set on every update, bound to the edit button it controls.
            button.setOnClickListener(new ResendClickListener(this, button));
        }
    }

    @Override
    public
    void onResume() {
        super.onResume();
        // Connectivity is checked on every resume; when offline, scanning is disabled and account
        // setup is skipped until a later resume finds a connection.
        hasInternet = true;
        if (!AppHelpers.isOnline(this)) {
            hasInternet = false;
            if (scanButton != null)
                scanButton.setEnabled(false);
            Toast.makeText(CalcActivity.this, R.string.no_connection_scanner, Toast.LENGTH_LONG).show();
            AppLog.logInfo("Barcode scanner disabled due to no internet connection");
        } else {
            initializeAccount();
        }
    }

    void displayProduct(FoodInfo food) {
        // Each displayed product costs one credit, and the decremented count is shown at once.
        updateCredits(creditManager.decrementCredits(1), 0, 0);
        //show products
        if (findViewById(R.id.carbs_et) != null)
            ((EditText) findViewById(R.id.carbs_et)).setText("" + food.nutrients.carbs);
        if (findViewById(R.id.calories_et) != null)
            ((EditText) findViewById(R.id.calories_et)).setText("" + food.nutrients.calories);
        if (findViewById(R.id.kj_et) != null) {
            // Calories divided by this factor give kilojoules; for example, 120 calories give
            // about 500 before rounding to cents.
            float kj = (float) (food.nutrients.calories / 0.23999999463558197);
            kj = AppHelpers.roundToCents(kj);//round to cents
            ((EditText) findViewById(R.id.kj_et)).setText("" + kj);
        }
        if (findViewById(R.id.fat_et) != null)
            ((EditText) findViewById(R.id.fat_et)).setText("" + food.nutrients.fat);
        if (findViewById(R.id.sat_fat_et) != null)
            ((EditText) findViewById(R.id.sat_fat_et)).setText("" + food.nutrients.satFat);
        if (findViewById(R.id.fiber_et) != null)
            ((EditText) findViewById(R.id.fiber_et)).setText("" + food.nutrients.fiber);
        if (findViewById(R.id.protein_et) != null)
            ((EditText) findViewById(R.id.protein_et)).setText("" + food.nutrients.protein);
        if (findViewById(R.id.sugar_et) != null)
            ((EditText) findViewById(R.id.sugar_et)).setText("" + food.nutrients.sugar);
        //if a serving size is defined, fill in the portion
        if (food.serving > 0) {
            // Portion and part of portion get the same serving, which gives a ratio of 1 until the
            // user changes one of them.
            if (findViewById(R.id.portion_et) != null) {
                ((EditText) findViewById(R.id.portion_et)).setText("" + food.serving);
                ((EditText) findViewById(R.id.part_of_portion_et)).setText("" + food.serving);
                if (food.serving1Note != null && food.serving1Note.length() > 0) {
                    findViewById(R.id.portion_note).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.portion_note)).setText(food.serving1Note);
                } else {
                    findViewById(R.id.portion_note).setVisibility(View.GONE);
                }
                //show and expand view
                portionExpanded = true;
                togglePortionData();
                ((TextView) findViewById(R.id.desc_portion_tv)).setText("Portion unit is in " + food.servingUnit);
                findViewById(R.id.desc_portion_tv).setVisibility(View.VISIBLE);
                //show servgins/quantities if present
                if (food.serving2 > 0) {
                    // A second serving size adds a choice between two radio buttons, each with its
                    // own listener bound to this food.
                    findViewById(R.id.servings_rg).setVisibility(View.VISIBLE);
                    ((RadioButton) findViewById(R.id.servings1_rb)).setText(food.serving + " " + food.servingUnit);
                    ((RadioButton) findViewById(R.id.servings1_rb)).setOnCheckedChangeListener(new CalcPartOfPortionCheckListener(this, food));

                    String servings2 = food.serving2 + " " + food.servingUnit;
                    if (food.serving2Note != null && food.serving2Note.length() > 0) {
                        servings2 = servings2 + "(" + food.serving2Note + ")";
                    }
                    ((RadioButton) findViewById(R.id.servings2_rb)).setText(servings2);
                    ((RadioButton) findViewById(R.id.servings2_rb)).setOnCheckedChangeListener(new PartOfPortionListener(this, food));
                    ((RadioButton) findViewById(R.id.servings1_rb)).setChecked(true);
                } else {
                    findViewById(R.id.servings_rg).setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Applies the current flag and then inverts it, so two calls in a row return the section to
     * its earlier state.
     */
    protected void togglePortionData() {
        if (!portionExpanded) {
            findViewById(R.id.portion_data_layout).setVisibility(View.GONE);
            ((Button) findViewById(R.id.optional_btn)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_expander_minimized, 0);
        } else {
            ((Button) findViewById(R.id.optional_btn)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_expander_maximized, 0);
            findViewById(R.id.portion_data_layout).setVisibility(View.VISIBLE);
        }
        portionExpanded = !portionExpanded;
    }

    private void showHelp() {
        TextView helpText = new TextView(this);
        helpText.setTextSize(14);
        helpText.setText(getString(R.string.calculator_help_msg));


        AlertDialog.Builder builder = new AlertDialog.Builder(CalcActivity.this)
                .setTitle(getString(R.string.help_title))
                .setView(helpText)
                .setPositiveButton(getString(R.string.ok), null);
        builder.show();
    }

    /**
     * Example: 250 calories, 12 g fat and 5 g fiber give 5 + 1 - 0.8 = 5.2, because the fiber
     * credit of 1 is capped at 0.8; a missing calorie or fat field returns -1.
     */
    private float calculateTraditional() {
        float res = -1;
        calories = parseFloatField(R.id.calories_et);
        if (calories == -1)
            reportMissingField(getString(R.string.calories_title));
        else {
            fat = parseFloatField(R.id.fat_et);
            if (fat == -1) reportMissingField(getString(R.string.fat_title));
            else {
                fiber = parseFloatField(R.id.fiber_et);//optional
                if (fiber == -1) fiber = 0;
                float fiberCount = (float) (fiber / 5.0);
                //maximum is 0.8
                if (fiberCount > 0.8)
                    fiberCount = 0.8f;
                res = (float) (calories / 50.0) + (float) (fat / 12.0) - fiberCount;
            }
        }
        return res;
    }

    /**
     * Example: 200 calories and 10 g fat give 3.3 + 1.1 = 4.4; a missing field returns -1.
     */
    private float calculateGrCalories() {
        float res = -1;
        calories = parseFloatField(R.id.calories_et);
        if (calories == -1)
            reportMissingField(getString(R.string.calories_title));
        else {
            fat = parseFloatField(R.id.fat_et);
            if (fat == -1) reportMissingField(getString(R.string.fat_title));
            else {
                res = (float) (calories * 0.0165) + (float) (fat * 0.11);
            }
        }
        return res;
    }

    /**
     * Example: 580 kJ and 4.05 g saturated fat give 2 + 1 = 3; a missing field returns -1.
     */
    private float calculateKilojoules() {
        float res = -1;
        kilojoules = parseFloatField(R.id.kj_et);
        if (kilojoules == -1) reportMissingField(getString(R.string.kj_title));
        else {
            saturatedFat = parseFloatField(R.id.sat_fat_et);
            if (saturatedFat == -1)
                reportMissingField(getString(R.string.sat_fat_title));
            else {
                res = (float) (kilojoules / 290.0) + (float) (saturatedFat / 4.05);
            }
        }
        return res;
    }

    /**
     * Example: 140 calories and 8.1 g saturated fat give 2 + 2 = 4; a missing field returns -1.
     */
    private float calculateUkCalories() {
        float res = -1;
        calories = parseFloatField(R.id.calories_et);
        if (calories == -1)
            reportMissingField(getString(R.string.calories_title));
        else {
            saturatedFat = parseFloatField(R.id.sat_fat_et);
            if (saturatedFat == -1)
                reportMissingField(getString(R.string.sat_fat_title));
            else {
                res = (float) (calories / 70.0) + (float) (saturatedFat / 4.05);
            }
        }
        return res;
    }

    /**
     * Runs the formula for calculatorType, where -1 means a required field is missing; any result
     * at or below zero, including a negative one caused by subtracting fiber or protein, is shown
     * as 0 in red and disables counting.
     */
    final void updateResult() {
        TextView resultView = (TextView) findViewById(R.id.pts_res);
        float res = -1;
        switch (calculatorType) {
            case 0:
                res = calculateTraditional();
                break;
            case 1:
                res = calculatePointsPlus();
                break;
            case 2:
                res = calculateUkCalories();
                break;
            case 3:
                res = calculateKilojoules();
                break;
            case 4:
                res = calculateProPoints();
                break;
            case 5:
                res = calculateGrCalories();
                break;
            case 6:
                res = calculateSpCalories();
                break;
        }

        if (res <= 0) {
            findViewById(R.id.err_res).setVisibility(View.VISIBLE);
            //also disable count
            countButton.setEnabled(false);
            resultView.setText("0");
            resultView.setTextColor(Color.RED);
        } else {
            resultView.setTextColor(Color.GREEN);
            findViewById(R.id.err_res).setVisibility(View.INVISIBLE);

            // The portion fields are read only for a valid result; for example, a result of 4 with
            // portion 200 and part 50 becomes 1 before rounding.
            portion = parseFloatField(R.id.portion_et);
            partOfPortion = parseFloatField(R.id.part_of_portion_et);
            if (portion <= 0 || partOfPortion <= 0)
                unitRatio = 1;
            else {
                unitRatio = partOfPortion / portion;
                AppLog.logDebug("Unit is:" + unitRatio);
            }
            res = (res * unitRatio);
            // Precisions 0, 1 and 2 round with step arguments 2, 10 and 1; any other setting
            // leaves result at its previous value.
            if (settings.getCalcPrecision() == 0) {
                result = AppHelpers.roundToStep(res, 2);
            } else if (settings.getCalcPrecision() == 1) {
                result = AppHelpers.roundToStep(res, 10);
            } else if (settings.getCalcPrecision() == 2) {
                result = AppHelpers.roundToStep(res, 1);
            }
            AppLog.logDebug("Res:" + res + " Rounded:" + result);
            resultView.setText(String.valueOf(result));
            countButton.setEnabled(true);
        }


    }

    /**
     * Needs protein, calories, saturated fat and sugar; for example, 100 calories with zero sugar,
     * saturated fat and protein give 3.03 before rounding, and enough protein can push the value
     * to zero or below.
     */
    private float calculateSpCalories() {
        float result = -1f;
        protein = parseFloatField(R.id.protein_et);
        if (protein == -1)
            reportMissingField(getString(R.string.protein_title));
        else {
            calories = parseFloatField(R.id.calories_et);
            if (calories == -1) reportMissingField(getString(R.string.calories_title));
            else {
                saturatedFat = parseFloatField(R.id.sat_fat_et);
                if (saturatedFat == -1) reportMissingField(getString(R.string.sat_fat_title));
                else {
                    sugar = parseFloatField(R.id.sugar_et);
                    if (sugar == -1) reportMissingField(getString(R.string.sugar_title));
                    else {
                        //calculate real value in points
                        int calories_res, sugar_res, fat_res;
                        calories_res = (int) AppHelpers.roundToStep(calories / 33f, 10f);
                        sugar_res = (int) AppHelpers.roundToStep(sugar / 8f, 10f);
                        fat_res = (int) AppHelpers.roundToStep(saturatedFat / 3f, 10f);
                        float points = (float) (calories * 0.0303 + sugar * 0.1212 + saturatedFat * 0.2727 - protein * 0.097);
                        result = AppHelpers.parseRounded("" + points, AppHelpers.RoundingPrecision.FULL);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Example: 10.9375 g protein, 9.2105 g carbs, 3.8889 g fat and 12.5 g fiber give about 1 + 1 +
     * 1 - 1 = 2; fiber may be empty and then counts as zero.
     */
    private float calculatePointsPlus() {
        float result = -1f;
        protein = parseFloatField(R.id.protein_et);
        if (protein == -1)
            reportMissingField(getString(R.string.protein_title));
        else {
            carbs = parseFloatField(R.id.carbs_et);
            if (carbs == -1) reportMissingField(getString(R.string.carbs_title));
            else {
                fat = parseFloatField(R.id.fat_et);
                if (fat == -1) reportMissingField(getString(R.string.fat_title));
                else {
                    fiber = parseFloatField(R.id.fiber_et);//optional
                    if (fiber == -1) fiber = 0;
                    result = (float) (protein / 10.9375) + (float) (carbs / 9.2105) + (float) (fat / 3.8889) -
                            (float) (fiber / 12.5);
                }
            }
        }
        return result;
    }

    /**
     * Fiber is optional, counts as zero when the field is empty, and is subtracted.
     */
    private float calculateProPoints() {
        // Example: 10.99 g protein, 9.17 g carbs, 3.89 g fat and an empty fiber field give about
        // 3.
        float result = -1f;
        protein = parseFloatField(R.id.protein_et);
        if (protein == -1)
            reportMissingField(getString(R.string.protein_title));
        else {
            carbs = parseFloatField(R.id.carbs_et);
            if (carbs == -1) reportMissingField(getString(R.string.carbs_title));
            else {
                fat = parseFloatField(R.id.fat_et);
                if (fat == -1) reportMissingField(getString(R.string.sat_fat_title));
                else {
                    fiber = parseFloatField(R.id.fiber_et);
                    if (fiber == -1) fiber = 0;
                    result = (float) (protein / 10.9900) + (float) (carbs / 9.1700) + (float) (fat / 3.8900) -
                            (float) (fiber / 34.4800);
                }
            }
        }
        return result;
    }


    private void reportMissingField(String field) {
        //do nothing
    }

    /**
     * An empty field, text that is no number yet (a lone "." or "-") or a negative value all
     * come back as -1, which the formulas treat as missing.
     */
    private float parseFloatField(int resource) {

        EditText field = ((EditText) findViewById(resource));
        String text = field.getText().toString();
        AppLog.logDebug("Parsing value " + text);
        float res;
        if (text.length() != 0) {
            try {
                res = Float.valueOf(text);
            } catch (NumberFormatException e) {
                res = -1;
            }
            // Zero passes through as a valid value, so a field such as fiber or sugar can be
            // entered as 0 and the formulas still treat it as present.
            if (res < 0)
                res = -1;
        } else
            res = -1;
        AppLog.logDebug("return value " + res);
        return res;
    }

    /**
     * Returns the last rounded result as text under the extra named value; if no positive result
     * was ever computed, the float default is sent as 0.0.
     */
    protected void finishWithResult() {
        Intent resultVal = new Intent();
        resultVal.putExtra("value", String.valueOf(result));
        AppLog.logDebug("res value " + result);
        setResult(Activity.RESULT_OK, resultVal);
        finish();
    }

    /**
     * Starts the product camera with request code 10 so that onActivityResult uploads the captured
     * images; editmode later picks the thank-you message.
     */
    void startScan(String upc, boolean editmode) {
        Intent scanIntent = new Intent(this, ScanCameraActivity.class);
        scanIntent.putExtra("upc", upc);
        scanIntent.putExtra("editmode", editmode);
        startActivityForResult(scanIntent, 10);
    }

    @Override
    public void onSuggestAnswered(boolean answer, String upc) {
        // A yes answer starts a capture for a new product; a no answer forgets the code and hides
        // the edit button in the menu.
        if (answer) {
            startScan(upc, false);
        } else {
            this.upc = null;
            menu.findItem(R.id.scanner).getActionView().findViewById(R.id.scan_edit).setVisibility(View.GONE);
        }
    }

    /**
     * Closes the search progress dialog before offering the suggestion, and shows nothing once the
     * activity is finishing.
     */
    protected void showSuggestDialog(String upc) {
        dismissSearchDialog();
        if (!isFinishing()) {
            SuggestProductDialog fragment = SuggestProductDialog.newInstance(upc, settings.getScanCountry());
            FragmentManager fragmentManager = getFragmentManager();
            fragment.show(fragmentManager, "SuggestHelpDialog");
        } else AppLog.logInfo("Skipped suggest");
    }

    @Override
    public void onCreditsPurchased() {
        // A credit purchase adds 50 credits, and the new total returned by the credit manager is
        // shown.
        updateCredits(creditManager.addCredits(50), 0, 0);
    }

    @Override
    public void onUnlimitedPurchased() {
        // The value returned for the subscription becomes the credit count, so it decides between
        // the unlimited display and a number.
        updateCredits(creditManager.setSubscription(true), 0, 0);
    }

    @Override
    public void onRationaleConfirmed() {
        scanButton.setEnabled(false);
    }
}
