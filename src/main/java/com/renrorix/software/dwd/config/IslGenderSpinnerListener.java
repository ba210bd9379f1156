/*
 * Saves the picked gender position and recomputes the showIslDpa result into the option's
 * resultView. It calls the same setGender as PpGenderSpinnerListener, so both spinners write one
 * stored value.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

class IslGenderSpinnerListener implements AdapterView.OnItemSelectedListener{
  
  IslGenderSpinnerListener(DpaOption opt, Context ctx) {
    option = opt;
    context = ctx;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    // The spinner position is passed to the profile unchanged, so entry order must match what the
    // profile expects.
    option.settings.setGender(pos);
    // The refresh follows the save so that the new gender is used.
    option.showIslDpa(context, option.resultView);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
  
  final private DpaOption option;
  final private Context context;
  
}
