/*
 * OK-button handler for the barcode dialog. It drops the option's cached row and notifies the list
 * adapter so the row is rebuilt. It then saves the enable flag and the spinner's country, and
 * passes the newly saved country code on to the credits client.
 */
package com.renrorix.software.dwd.config;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

class BarcodeSaveListener implements DialogInterface.OnClickListener {
    final BarcodeOption option;
    final ArrayAdapter adapter;
    final Spinner countrySpinner;

    BarcodeSaveListener(BarcodeOption option, ArrayAdapter adapter, Spinner spinner) {
        this.option = option;
        this.adapter = adapter;
        this.countrySpinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        //save parameters
        option.cachedView = null;
        adapter.notifyDataSetChanged();

        option.settings.setBarcodeEnable(option.enableBox.isChecked());
        // The spinner position indexes countryCodes, so getScanCountryCode on the next line reads
        // back the code just stored.
        option.settings.setScanCountry(option.countryCodes[countrySpinner.getSelectedItemPosition()],
                countrySpinner.getSelectedItem().toString());
        option.creditsClient.setCountryCode(option.settings.getScanCountryCode());
    }
}
