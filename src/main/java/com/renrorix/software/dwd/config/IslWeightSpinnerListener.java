/*
 * Saves the picked weight index through setIslWeight and recomputes the showIslDpa result into the
 * option's resultView.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

class IslWeightSpinnerListener implements AdapterView.OnItemSelectedListener {

  IslWeightSpinnerListener(DpaOption opt, Context ctx) {
    option = opt;
    context = ctx;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    // The position is passed to the profile as the weight index without any check.
    option.settings.setIslWeight(pos);
    // Runs after the save; resultView is read from the option at call time, not kept in this
    // listener.
    option.showIslDpa(context, option.resultView);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {}

  final private DpaOption option;
  final private Context context;

}
