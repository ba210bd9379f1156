/*
 * Keeps a DpaOption's age setting in step with an age text field and recalculates the shown result
 * after every edit. Only afterTextChanged does work: it parses the whole field as an int, stores
 * it through option.settings, then calls showPpDpa with the context and result view given to the
 * constructor.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class AgeTextWatcher implements TextWatcher {

  AgeTextWatcher(DpaOption opt, Context ctx, TextView txt) {
    option = opt;
    context = ctx;
    resultView = txt;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    try {
      int newAge = Integer.parseInt(s.toString());
      option.settings.setAgeParam(newAge);
    } catch (NumberFormatException e) {
      AppLog.logError(AppHelpers.LogCategory.PARSE_ERROR, " DPAOption::ageTxt_afterTextChanged age: " + s + " " + e.getMessage());
      // initialize default on failure
      option.settings.setAgeParam(-1);
    }
    option.showPpDpa(context, resultView);
  }

  final private TextView resultView;
  final private DpaOption option;
  final private Context context;
}
