/*
 * Keeps a DpaOption's height-in-inches setting in step with a text field. After each edit,
 * afterTextChanged parses the whole text as an int and stores it through option.settings. It then
 * calls showPpDpa with the context and result view from the constructor. A bad entry resets only
 * the inches, not the feet.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class InchesTextWatcher implements TextWatcher {

  InchesTextWatcher(DpaOption opt, Context ctx, TextView txt) {
    option = opt;
    context = ctx;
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
    final String inchesStr = s.toString();
    try {
      // Integer.valueOf rejects empty text and decimals, so "" or "7.5" go to the catch block.
      option.settings.setHeightInches(Integer.valueOf(inchesStr).intValue());
    } catch(final NumberFormatException e) {
      // initialize height to default on failure
      option.settings.setHeightInches(-1);
      AppLog.logError(AppHelpers.LogCategory.DPA_CALC, "inches is not a number " + e.getMessage());
    }
    option.showPpDpa(context,resultView);
  }
}
