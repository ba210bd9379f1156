/*
 * Handles confirmation of the daily-points dialog: it saves whether points are fixed, then stores
 * either the number typed in the input field or the value held by the option's dpaHolder as the
 * default points. Finally it drops the option's cached view and tells the list adapter to refresh.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.renrorix.software.diary.R;
import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;

    class DpaConfirmClickListener implements DialogInterface.OnClickListener {
        final DpaOption    option;
        final CheckBox     checkbox;
        final EditText     input;
        final Context      c;
        final ArrayAdapter<?> adapter;
        
        DpaConfirmClickListener(DpaOption option, CheckBox cb, EditText input, Context context,
                    ArrayAdapter<?> ada) {
            this.option = option;
            checkbox = cb;
            this.input = input;
            c = context;
            adapter = ada;
        }
        
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // The fixed flag is saved first and stays saved even if the number below fails to
            // parse.
            option.settings.setFixedDpa(checkbox.isChecked());
            if (checkbox.isChecked()) {
                try {
                    // Text such as "" or "12,5" throws here; the error toast is shown and the
                    // previous default points are kept.
                    float points = Float.valueOf(input.getText().toString());
                    option.settings.setDefaultPoints(points);
                    option.fixedDpa = points;
                    
                } catch (NumberFormatException nfe) {
                    Toast.makeText(c, c.getString(R.string.dpa_err),
                                Toast.LENGTH_LONG).show();
                }
                
            } else {
                // Without fixed points, the holder's value is stored only when it is above zero;
                // zero or less is logged and reported instead.
                if (option.dpaHolder.getPoints() > 0) option.settings.setDefaultPoints(option.dpaHolder
                            .getPoints());
                else {
                    AppLog
                                .logError(LogCategory.GENERAL,
                                            " DPAOption::values from result is illegal"
                                                        + option.dpaHolder.getPoints());
                    Toast.makeText(c, c.getText(R.string.dpa_final_err),
                                Toast.LENGTH_LONG).show();
                    
                }
            }
            // Runs on every path, including both error branches.
            option.cachedView = null;
            adapter.notifyDataSetChanged();
            
        }
    }
