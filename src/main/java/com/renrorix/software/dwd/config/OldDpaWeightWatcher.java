/*
 * Watches the weight text field for the showOldDpa calculation. After each edit it parses the
 * whole field as a float, stores a positive result as the last activity weight, and stores -1 for
 * anything else. It then recomputes the display, so the stored weight tracks the field's current
 * text. The before-change and on-change hooks are left empty.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.renrorix.software.dwd.util.AppHelpers.LogCategory;
import com.renrorix.software.dwd.util.AppLog;

/**
 * Parses the weight field after every edit and refreshes the text view through showOldDpa.
 */
class OldDpaWeightWatcher implements TextWatcher {
    final DpaOption option;
    final Context  c;
    final TextView txv;
    
    OldDpaWeightWatcher(DpaOption option, Context context, TextView tV) {
        this.option = option;
        c = context;
        txv = tV;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        String inp = s.toString();
        try {
            // An empty field throws here, so clearing the field stores -1. The text "NaN" parses
            // but fails the greater-than-zero test, so it also stores -1.
            float val = Float.valueOf(inp);
            // Zero or negative weights are logged and stored as -1, the same marker used for text
            // that does not parse.
            if (val > 0.0F) {
                // For example, "72.5" stores 72.5, while "0" goes to the else branch.
                option.settings.setLastActivityWeight(val);
            } else {
                AppLog.logError(LogCategory.DPA_CALC, "Weight=" + inp + " is not a valid number ");
                option.settings.setLastActivityWeight(-1.0F);
            }
            
        } catch (NumberFormatException e) {
            // Text such as "abc" or a lone "-" lands here, so a half-typed value also stores -1.
            option.settings.setLastActivityWeight(-1.0F);
            AppLog.logError(LogCategory.DPA_CALC, "Weight Format failure " + s.toString()
                        + " " + e.getMessage());
        }
        // Runs after both paths, so the display also updates for rejected input.
        option.showOldDpa(c, txv);
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {}
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    
}
