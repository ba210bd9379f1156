/*
 * Keeps a DpaOption's height-in-feet setting in step with a text field. After each edit,
 * afterTextChanged parses the whole text as an int and stores it through option.settings. It then
 * calls showPpDpa with the stored context and result view.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class FeetTextWatcher implements TextWatcher {

  FeetTextWatcher(DpaOption opt, Context ctx, TextView txt) {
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
    final String feetStr = s.toString();
    try {
      option.settings.setHeightFeet(Integer.valueOf(feetStr).intValue());
    } catch (final NumberFormatException e) {
      // Empty or non-numeric text, for example "" or "5.5", stores -1 instead. The error is logged
      // under the DPA_CALC category.
      option.settings.setHeightFeet(-1);
      AppLog.logError(AppHelpers.LogCategory.DPA_CALC, "Feet=" + feetStr + " is not a number " + e.getMessage());
    }
    option.showPpDpa(context, resultView);
  }

  final private TextView resultView;
  final private DpaOption option;
  final private Context context;
}
