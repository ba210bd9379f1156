/*
 * When a country is picked in the barcode dialog while scanning is checked, asks a new
 * ProductRepository for that country's stats. The resulting count goes to DbSizeListener, which
 * records it on the option and updates the status text.
 */
package com.renrorix.software.dwd.config;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorix.software.dwd.nutrition.ProductRepository;

class CountrySelectionListener implements AdapterView.OnItemSelectedListener {
    final BarcodeOption option;
    final Spinner countrySpinner;
    final TextView statusView;
    CountrySelectionListener(BarcodeOption option, Spinner spinner, TextView statusView) {
        this.option = option;
        this.countrySpinner=spinner;
        this.statusView=statusView;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        if (option.enableBox.isChecked()) {
            ProductRepository repository = new ProductRepository();
            // Uses the spinner's current position rather than the callback's index argument to
            // look up the code in countryCodes.
            repository.fetchStats(option.countryCodes[countrySpinner.getSelectedItemPosition()],
                    new DbSizeListener(this));
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }
}
