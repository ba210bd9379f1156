/*
 * Connects a checkbox to the settings so that each toggle is saved and the showOldDpa text is
 * recomputed.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Saves the checkbox state through setNurMum, then refreshes the showOldDpa text so it reflects
 * the new state.
 */
class NursingCheckListener implements CompoundButton.OnCheckedChangeListener {

    NursingCheckListener(DpaOption option, Context c, TextView txv) {
        this.option = option;
        context = c;
        textview = txv;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is the new state, so after a toggle the stored flag matches the box.
        option.settings.setNurMum(isChecked);
        option.showOldDpa(context, textview);
    }

    final DpaOption option;
    final Context context;
    final TextView textview;

}
