/*
 * Receives a country's item count, stores it in the option's dbSize for the payment dialog, and
 * shows a size notice in the dialog's status view.
 */
package com.renrorix.software.dwd.config;

import com.renrorix.software.dwd.callback.CounterCallback;

class DbSizeListener implements CounterCallback {
    final CountrySelectionListener parent;
    DbSizeListener(CountrySelectionListener parent) {
        this.parent=parent;
    }

    @Override
    public void onCount(String country, int count) {
        parent.option.dbSize = count; //keeping the DB size at the instance level
        // The notice is cleared for a null country, for "us", or for 1000 items or fewer; for
        // example, "fr" with 5000 shows the notice and "fr" with 800 clears it.
        if (country == null || country.equals("us") || count <= 1000) {
            parent.statusView.setText("");
        } else {
            String msg = "Please note: DB for " + country + " contains " + count+ " items";
            parent.statusView.setText(msg);
        }
    }
}
