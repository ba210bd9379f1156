/*
 * Saves the selected position as the gender setting, shows an extra spinner only for position 1
 * and hides it for every other position, then redisplays the points through showGrDpa.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {
    
    SpinnerVisibilityListener(DpaOption option, Spinner spin, Context context, TextView textView) {
        this.option = option;
        spinner = spin;
        this.context = context;
        this.textView = textView;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position,
                long arg3) {
        option.settings.setGender(position);
        // GONE rather than INVISIBLE, so the hidden spinner takes no space in the layout.
        if (position == 1) spinner.setVisibility(View.VISIBLE);
        else spinner.setVisibility(View.GONE);
        option.showGrDpa(context, textView);
        
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}
    
    final DpaOption option;
    final Spinner spinner;
    final Context context;
    final TextView textView;
}
