/*
 * Saves the gender spinner position, shows or hides a second spinner to match it, and recomputes
 * the showPpDpa result, so the extra spinner is visible only while position 1 is picked.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

class PpGenderSpinnerListener implements AdapterView.OnItemSelectedListener{

  PpGenderSpinnerListener(DpaOption opt, Spinner cmp, Context ctx, TextView txt) {
    option = opt;
    spinner = cmp;
    context = ctx;
    resultView = txt;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    // This is the same setGender that IslGenderSpinnerListener calls, so the two spinners share
    // one stored value.
    option.settings.setGender(pos);
    // Position 1 shows the extra spinner. Any other position hides it with GONE, so it takes no
    // layout space.
    if (pos == 1) {
      spinner.setVisibility(View.VISIBLE);
    } else {
      spinner.setVisibility(View.GONE);
    }
    // Recomputes after the visibility change.
    option.showPpDpa(context, resultView);
  }

  /**
   * Leaves both the stored gender and the extra spinner's visibility unchanged.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}

  final private DpaOption option;
  final private Spinner spinner;
  final private Context context;
  final private TextView resultView;
}
