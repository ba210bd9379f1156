/*
 * Links a height spinner to the settings through setGrHeight, a different setter from the
 * setHeight that HeightSpinnerListener calls, and refreshes the showGrDpa text after each pick.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Saves the spinner position through setGrHeight, then refreshes the text view through showGrDpa.
 */
class GrHeightSpinnerListener implements AdapterView.OnItemSelectedListener {
    
    GrHeightSpinnerListener(DpaOption option, Context c, TextView txv) {
        this.option = option;
        context = c;
        textview = txv;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                long arg3) {
        // The raw index is stored, so the spinner entry order sets the height value.
        option.settings.setGrHeight(position);
        // The refresh follows the save so that showGrDpa sees the new height.
        option.showGrDpa(context, textview);
    }
    
    /**
     * Nothing is stored when the selection clears.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        
    }
    
    final DpaOption option;
    final Context  context;
    final TextView textview;
    
}
