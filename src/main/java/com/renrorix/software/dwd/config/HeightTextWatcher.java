/*
 * Keeps a DpaOption's height-in-meters setting in step with a text field. After each edit,
 * afterTextChanged parses the text as a float, checks its range, stores the value or -1 through
 * option.settings, and then calls showPpDpa. The recalculation runs on every path.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class HeightTextWatcher implements TextWatcher {

  HeightTextWatcher(DpaOption opt, Context ctx, TextView txt) {
    option = opt;
    context = ctx;
    resultView = txt;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void afterTextChanged(Editable s) {

    try {
        Float newHeight = Float.valueOf(s.toString());
        // Any value above -1 is stored as typed: "1.75" stores 1.75, and "0" or "-0.5" also pass.
        // A value of "-1" or "-3" fails the check and stores -1.
        if (newHeight > -1) {
          option.settings.setHeightMeters(newHeight);
        } else {
          String msg = " DPAOption::heightEditMeters_afterTextChanged number " + s + " is not bigger then -1";
          AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR, msg);
          option.settings.setHeightMeters(-1);
        }
      } catch (NumberFormatException e) {
        AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR, " DPAOption::heightEditMeters_afterTextChanged number " + s + " " + e.getMessage());
        // Unparseable text such as "" or "1,75" also stores -1, after the error is logged.
        option.settings.setHeightMeters(-1);
      }
    option.showPpDpa(context, resultView);
  }
  
  final private TextView resultView;
  final private DpaOption option;
  final private Context context;
}
