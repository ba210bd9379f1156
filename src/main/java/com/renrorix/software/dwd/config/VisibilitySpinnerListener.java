/*
 * Saves the selected position as the gender setting, shows a checkbox only for position 1 and
 * hides it for every other position, then refreshes the text view through showOldDpa.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

class VisibilitySpinnerListener implements AdapterView.OnItemSelectedListener {
    
    VisibilitySpinnerListener(DpaOption option, CheckBox cb, Context context, TextView textView) {
        this.option = option;
        checkBox = cb;
        this.context = context;
        this.textView = textView;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position,
                long arg3) {
        option.settings.setGender(position);
        // A Spinner also reports its initial selection once laid out, so the checkbox visibility
        // is set before the user touches it.
        if (position == 1) checkBox.setVisibility(View.VISIBLE);
        else checkBox.setVisibility(View.GONE);
        option.showOldDpa(context, textView);
        
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}
    
    final DpaOption option;
    final CheckBox checkBox;
    final Context context;
    final TextView textView;
}
