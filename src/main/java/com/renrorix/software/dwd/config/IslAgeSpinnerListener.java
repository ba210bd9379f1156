/*
 * Saves the picked age index and refreshes the showIslDpa result, writing into the option's own
 * resultView rather than a view passed in.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

class IslAgeSpinnerListener implements AdapterView.OnItemSelectedListener {

  IslAgeSpinnerListener(DpaOption opt, Context ctx) {
    option = opt;
    context = ctx;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    // The position is passed to the profile as the age index without any check.
    option.settings.setIslAge(pos);
    // option.resultView is read at call time, so the result goes to whatever view the option holds
    // then.
    option.showIslDpa(context, option.resultView);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {}

  final private DpaOption option;
  final private Context context;

}
