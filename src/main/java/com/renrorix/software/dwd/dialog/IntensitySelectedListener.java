/*
 * Re-runs recalculateByTime on each intensity selection, whose position indexes intensityFactors
 * or picks the points table column.
 */
package com.renrorix.software.dwd.dialog;

import android.view.View;
import android.widget.AdapterView;

class IntensitySelectedListener implements AdapterView.OnItemSelectedListener{
    final ActivityCalcDialog dialog;

    IntensitySelectedListener(ActivityCalcDialog currentDialog){
        dialog = currentDialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        dialog.recalculateByTime();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
