/*
 * Saves the calculator precision spinner's position to AppSettings whenever an entry is picked.
 * SetupWizardActivity attaches this listener only after it has selected the stored position.
 */
package com.renrorix.software.diary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Spinner listener, stores the selected position in preferences
 */
class CalcPrecisionSpinnerListener implements AdapterView.OnItemSelectedListener {

    CalcPrecisionSpinnerListener(SetupWizardActivity activity, Spinner spinner) {
        this.activity = activity;
        // Kept so that onItemSelected reads the position from this spinner rather than from its
        // pos argument; both match when this listener is attached to that spinner.
        this.spinner = spinner;
    }

    final SetupWizardActivity activity;
    final Spinner spinner;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Stores the position index, not the item's value, so reordering spinner entries changes
        // what stored positions mean. The spinner also calls this for its initial selection,
        // rewriting the stored value.
        activity.prefs.setCalcPrecision(spinner.getSelectedItemPosition());
    }

    /**
     * Nothing is stored when the selection clears, so the last saved position stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
