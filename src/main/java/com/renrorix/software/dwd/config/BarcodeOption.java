/*
 * Barcode-scanning entry in the configuration list. It renders a cached row, and when selected and
 * online it opens a dialog with an enable checkbox, a country spinner, a payment button and a
 * status line. The dialog's listeners read and write this object's fields directly. enableBox,
 * scanStatus, paymentButton and context are assigned only in onSelected, so showCredits and the
 * listeners depend on that call having run. A known account triggers sign-in with the credit
 * service. Purchase callbacks update credits through creditsClient and redraw the status, and
 * activity results are forwarded to the payment fragment that the payment button creates.
 */
package com.renrorix.software.dwd.config;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorix.software.diary.AppSettings;
import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.billing.ui.PaymentDialogFragment;
import com.renrorix.software.dwd.account.ScanAccount;
import com.renrorix.software.dwd.util.AppLog;
import com.renrorix.software.dwd.util.AppHelpers;

import java.util.Locale;

public class BarcodeOption extends OptionItem implements ConfigOption, PaymentDialogFragment.PurchaseCallback {
    View cachedView;
    Context context;
    AppSettings settings;
    CheckBox enableBox;
    TextView scanStatus;
    Button paymentButton;
    /**
     * Item count last reported by DbSizeListener for the selected country; PaymentClickListener
     * passes it to the payment dialog.
     */
    int dbSize = 0;
    BmiValue bmiValue;
    ScanAccount creditsClient = new ScanAccount();
    PaymentDialogFragment paymentFragment = null;
    /**
     * Parallel arrays: index i links spinner position i, country code countryCodes[i] and device
     * language languageCodes[i]. For example, language "iw" at index 3 selects country "il".
     */
    String[] countryCodes = {"us", "de", "fr", "il", "nl", "es", "pt"};
    String[] languageCodes = {"en", "de", "fr", "iw", "nl", "es", "pt"};
    ProgressDialog progressDialog = null;

    public BarcodeOption(ViewGroup parent, int layoutId, AppSettings settings, String title, String desc) {
        super(parent, layoutId, title, desc);
        this.settings = settings;
        bmiValue = new BmiValue(0.0f);
    }

    @Override
    public void refresh() {
        //nothing
    }

    @Override
    public View createView(Context context) {
        // The row is inflated once and then reused. Each save listener sets cachedView to null, so
        // the next call builds it again.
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
        // With no connection, only a toast and a log entry are produced; no dialog opens and no
        // fields are set.
        if (!AppHelpers.isOnline(context)) {
            Toast.makeText(context, R.string.no_connection_scanner, Toast.LENGTH_LONG).show();
            AppLog.logInfo("Barcode scanner options configuration disabled due to no internet connection");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Kept so that showCredits can load string resources after this method returns.
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View stats = inflater.inflate(R.layout.barcode_options_dialog, parent, false);
        TextView msg = (TextView) stats.findViewById(R.id.stats_msg);
        enableBox = (CheckBox) stats.findViewById(R.id.barcode_enable);
        Spinner spinner = (Spinner) stats.findViewById(R.id.barcode_countries_spinner);
        ArrayAdapter<CharSequence> countryAdapter = ArrayAdapter.createFromResource(context, R.array.barcode_countries, android.R.layout.simple_spinner_item);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(countryAdapter);
        paymentButton = (Button) stats.findViewById(R.id.payment_btn);
        scanStatus = (TextView) stats.findViewById(R.id.scan_tv);
        // The saved state is applied before the listener is attached further down, so setting it
        // here does not run BarcodeEnableListener or open the account chooser.
        enableBox.setChecked(settings.isBarcodeEnable());


        if (settings.isBarcodeEnable()) {
            // Sign-in runs only when scanning is enabled and an account name is stored; only in
            // that case is the payment button shown.
            if (settings.getAccountName() != null) {
                paymentButton.setVisibility(View.VISIBLE);
                signIn(settings.getAccountName(), settings.getAccountEmail(), context);
            } else {
                paymentButton.setVisibility(View.GONE);
            }
        } else {
            paymentButton.setVisibility(View.GONE);
        }

        enableBox.setOnCheckedChangeListener(new BarcodeEnableListener(this, spinner, context));

        // A saved code selects its matching spinner index. If the code is not in countryCodes, the
        // spinner keeps its default selection.
        if (settings.getScanCountryCode() != null) {
            for (int i = 0; i < countryCodes.length; i++) {
                if (countryCodes[i].equals(settings.getScanCountryCode())) {
                    spinner.setSelection(i);
                }
            }
        } else {
            // With no saved country, the device language picks the index and the country is saved
            // at once. For example, "de" gives index 1 and stores "de". A language not in
            // languageCodes saves nothing.
            String lang = Locale.getDefault().getLanguage();
            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCodes[i].equals(lang)) {
                    spinner.setSelection(i);
                    settings.setScanCountry(countryCodes[i],
                            spinner.getSelectedItem().toString());
                }
            }
        }
        AppLog.logInfo("Locale default is:" + Locale.getDefault().getLanguage());
        spinner.setOnItemSelectedListener(new CountrySelectionListener(this, spinner, msg));
        paymentButton.setOnClickListener(new PaymentClickListener(this, context));
        // Only OK persists the enable flag. Checking the box has already saved the country through
        // BarcodeEnableListener.
        builder.setPositiveButton(context.getString(R.string.ok), new BarcodeSaveListener(this, adapter, spinner));
        builder.setView(stats);
        builder.show();
    }

    /**
     * paymentFragment is set only by PaymentClickListener; before the payment button is first
     * pressed, a result is only logged.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (paymentFragment != null) {
            AppLog.logInfo("Handling purchase_made in payment fragment");
            paymentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            AppLog.logInfo("null fragment cannot handle purchase");
        }
    }

    final void handleAmazonPlatform() {
    }


    /**
     * Registers an account with the scan credit service and gets back the
     * remaining credits. Since this may take some time, or may fail, we pop a
     * progress dialog, which is dismissed in the onRecord callback.
     *
     * @param name    the associated account name
     * @param email   the account email
     * @param context the activity context
     */
    public void signIn(String name, String email, Context context) {
        // This dialog is dismissed by SignInCallback.onRecord.
        progressDialog = new ProgressDialog(context);
        // Long names are shortened for the dialog message: a 20-character name shows its first 15
        // characters followed by "...".
        String msg = name;
        if (name.length() > 15) {
            msg = name.substring(0, 15) + "...";
        }
        progressDialog.setMessage(context.getString(R.string.signing_in) + " " + msg);
        progressDialog.show();

        creditsClient.initAccount(name, email, settings.getPlatform(),
                settings.getScanCountryCode(),
                new SignInCallback(this, name, context, email));
    }

    @Override
    public void onCreditsPurchased() {
        //update the credits and show the status on the barcode options
        int credits = creditsClient.addCredits(50);
        showCredits(credits);
    }

    @Override
    public void onUnlimitedPurchased() {
        AppLog.logDebug("Handling Subscription in barcode scanner option");
        // The value from setSubscription goes straight to showCredits, which renders -1 as the
        // unlimited-scans text.
        int credits = creditsClient.setSubscription(true);
        showCredits(credits);
    }

    /**
     * Only drops the reference; it does not dismiss the dialog.
     */
    public void clearProgress() {
        progressDialog = null;
    }

    /**
     * Builds "account:" with the account name cut to 15 characters plus "...", then appends the
     * remaining-credits text and number when credits is at least 0, or the unlimited text when
     * credits is -1. Any other value, such as -2, leaves only the prefix, or "" when there is no
     * account.
     */
    void showCredits(int credits) {
        String acct = settings.getAccountName();
        String creditText = "";

        if (acct != null) {
            if (acct.length() > 15) {
                acct = acct.substring(0, 15) + "...";
            }
            creditText = acct + ":";
        }

        if (credits >= 0) {
            creditText += context.getString(R.string.remaining_credits) + " " + credits;
        } else if (credits == -1) {
            creditText += context.getString(R.string.unlimited_scans);
        }
        scanStatus.setText(creditText);
    }
}
