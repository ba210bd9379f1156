/*
 * Links the age spinner to the settings and keeps the showOldDpa result current each time the user
 * picks another entry.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Saves the spinner position through setAge, then refreshes the text view through showOldDpa.
 */
class AgeSpinnerListener implements AdapterView.OnItemSelectedListener {
    
    AgeSpinnerListener(DpaOption option, Context c, TextView txv) {
        this.option = option;
        context = c;
        textview = txv;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
        // The raw index is stored, so the spinner entry order sets the value.
        option.settings.setAge(position);
        // Runs after the save so that the display reads the new age.
        option.showOldDpa(context, textview);
    }
    
    /**
     * A cleared selection saves and refreshes nothing, so the last stored age stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
    final DpaOption option;
    final Context  context;
    final TextView textview;
    
}
