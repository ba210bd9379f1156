/*
 * Keeps a DpaOption's fixedDpa in step with the fixed-value input field. After every edit it
 * parses that field as a float and redisplays the value through showValue.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FloatTextWatcher implements TextWatcher {

  FloatTextWatcher(DpaOption opt, EditText cmp, Context ctx) {
    option = opt;
    input = cmp;
    context = ctx;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}


  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void afterTextChanged(Editable s) {
    try {
      // Reads the EditText held since construction, not the Editable passed in. Only a successful
      // parse calls showValue.
      option.fixedDpa = Float.valueOf(input.getText().toString());
      option.showValue(context, option.resultView);
    } catch (final NumberFormatException e) {
      // Text such as "" or "." sets fixedDpa to 0, and no redisplay call is made.
      option.fixedDpa = 0;
    }
  }
  
  final DpaOption option;
  final EditText input;
  final Context context;
}
