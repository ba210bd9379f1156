/*
 * Links a target spinner to the settings for the showGrDpa display. It calls the same setDpaTarget
 * as the Pp and Sp target listeners, so all three spinners write one stored target.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Saves the spinner position as the DPA target, then refreshes the text view through showGrDpa.
 */
class GrTargetSpinnerListener implements AdapterView.OnItemSelectedListener {
    
    GrTargetSpinnerListener(DpaOption option, Context context, TextView textView) {
        this.option = option;
        this.context = context;
        this.textView = textView;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
        // The raw index is stored, so the spinner entry order sets the target value.
        option.settings.setDpaTarget(position);
        // The refresh follows the save so that showGrDpa reads the new target.
        option.showGrDpa(context, textView);
    }
    
    /**
     * Keeps the stored target when nothing is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}
    
    final DpaOption option;
    final Context  context;
    final TextView textView;
}
