/*
 * Switches a DpaOption between a fixed value and a calculated one when its check box changes. The
 * switch enables the fixed-value input, records the choice in settings and on the option,
 * redisplays the value, and enables the layout only when fixed mode is off.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

  ToggleCheckListener(DpaOption opt, EditText cmp, Context ctx, LinearLayout lay) {
    option = opt;
    input = cmp;
    context = ctx;
    layout = lay;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    input.setEnabled(isChecked);
    option.settings.setFixedDpa(isChecked);
    // useFixed is set before showValue runs, so the redisplay sees the new mode.
    option.useFixed = isChecked;
    option.showValue(context,option.resultView);
    layout.setEnabled(!isChecked);
  }
  
  final DpaOption option;
  final EditText input;
  final Context context;
  final LinearLayout layout;
}
