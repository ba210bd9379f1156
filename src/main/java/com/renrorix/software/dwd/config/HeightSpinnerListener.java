/*
 * Links a height spinner to the settings through setHeight and refreshes the showOldDpa text after
 * each pick, in the same pattern as AgeSpinnerListener.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Saves the spinner position through setHeight, then refreshes the text view through showOldDpa.
 */
class HeightSpinnerListener implements AdapterView.OnItemSelectedListener {

    HeightSpinnerListener(DpaOption option, Context context, TextView tv) {
        this.option = option;
        this.context = context;
        textView = tv;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
	    long arg3) {
	// The raw index is stored, so the spinner entry order sets the value.
	option.settings.setHeight(position);
	// Runs after the save so that showOldDpa reads the new height.
	option.showOldDpa(context, textView);
    }

    /**
     * A cleared selection leaves the stored height as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    final DpaOption option;
    final Context context;
    final TextView textView;

}
