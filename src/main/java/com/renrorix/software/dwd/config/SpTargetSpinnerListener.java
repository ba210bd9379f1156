/*
 * Links a target spinner to the settings for the showSpDpa display. It calls the same setDpaTarget
 * as the Gr and Pp target listeners, so all three write one stored target.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Saves the chosen spinner position as the DPA target, then refreshes the text view through
 * showSpDpa.
 */
class SpTargetSpinnerListener implements AdapterView.OnItemSelectedListener {
    
    SpTargetSpinnerListener(DpaOption option, Context context, TextView tv) {
        this.option = option;
        this.context = context;
        textView = tv;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
        // The raw index is stored, so the spinner entry order sets the target value.
        option.settings.setDpaTarget(position);
        // The refresh follows the save so that showSpDpa reads the new target.
        option.showSpDpa(context, textView);
    }
    
    /**
     * The stored target is kept when nothing is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
    
    final DpaOption option;
    final Context context;
    final TextView textView;
}
