/*
 * Links the daily-routine spinner to the settings and refreshes the showGrDpa text, following the
 * same save-then-refresh order as the other Gr spinner listeners.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Saves the spinner position through setDailyRoutine, then refreshes the text view through
 * showGrDpa.
 */
class GrRoutineSpinnerListener implements AdapterView.OnItemSelectedListener {
    
    GrRoutineSpinnerListener(DpaOption option, Context context, TextView textView) {
        this.option = option;
        this.context = context;
        this.textView = textView;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
        // The raw index is stored, so the spinner entry order sets the routine value.
        option.settings.setDailyRoutine(position);
        // Called after the save so that the displayed result includes the new routine.
        option.showGrDpa(context, textView);
    }
    
    /**
     * The stored routine stays as it was when nothing is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }
    
    final DpaOption option;
    final Context  context;
    final TextView textView;
    
}
