/*
 * Keeps a DpaOption's weight setting in step with a text field. After each edit, afterTextChanged
 * parses the text as a float. Only positive values are stored; anything else is logged and stored
 * as -1. Then showPpDpa recalculates with the context and result view from the constructor.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class WeightTextWatcher implements TextWatcher {

  WeightTextWatcher(DpaOption opt, Context ctx, TextView txt) {
    option = opt;
    context =ctx;
    resultView=txt;
  }

  final DpaOption option;
  final Context context;
  final TextView resultView;

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void afterTextChanged(Editable s) {
    final String weightStr = s.toString();
    try {
      float inputWeight = Float.valueOf(weightStr).floatValue();
      // "70.5" is stored as typed, while "0" or "-3" fail this check and store -1.
      if( inputWeight > 0 ) {
        option.settings.setLastActivityWeight(inputWeight);
      }
      else {
        AppLog.logError(AppHelpers.LogCategory.DPA_CALC, "weight=" + weightStr + " is not legal ");
        // set default weight on failure
        option.settings.setLastActivityWeight(-1);
      }
    } catch(final NumberFormatException e) {
      // Unparseable text such as "" or "70kg" stores -1. showPpDpa still runs after the catch
      // block.
      AppLog.logError(AppHelpers.LogCategory.DPA_CALC, "weight=" + weightStr + " is not a number " + e.getMessage());
      // initialize weight to default on failure
      option.settings.setLastActivityWeight(-1);
    }
    option.showPpDpa(context, resultView);
  }
}
