/*
 * Copies the nursing status chosen in a spinner into a DpaOption's settings and then calls
 * showGrDpa. The position is read from the spinner held at construction, not from the pos
 * argument. A valid position is matched against the ordinals of three NursingStatus constants, so
 * the spinner rows must be listed in the same order as those constants. A position that matches
 * none of them is logged and treated as NOT_NURSING.
 */
package com.renrorix.software.dwd.config;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorix.software.dwd.util.AppHelpers;
import com.renrorix.software.dwd.util.AppLog;

class NursingSpinnerListener implements AdapterView.OnItemSelectedListener {

  NursingSpinnerListener(DpaOption opt, Spinner cmp, Context ctx, TextView txt) {
    option = opt;
    spinner = cmp;
    context = ctx;
    resultView = txt;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    int Nursing_momOptionSelected = spinner.getSelectedItemPosition();
    // When nothing is selected, INVALID_POSITION leaves the stored status unchanged, but the
    // result is still recalculated below.
    if (Nursing_momOptionSelected != ListView.INVALID_POSITION) {
      if (Nursing_momOptionSelected == AppHelpers.NursingStatus.NOT_NURSING.ordinal()) {
        option.settings.setNursingMomOptions(AppHelpers.NursingStatus.NOT_NURSING);
      } else if (Nursing_momOptionSelected == AppHelpers.NursingStatus.EXCLUSIVELY_NURSING.ordinal()) {
        option.settings.setNursingMomOptions(AppHelpers.NursingStatus.EXCLUSIVELY_NURSING);
      } else if (Nursing_momOptionSelected == AppHelpers.NursingStatus.SUPPLEMENTAL_NURSING.ordinal()) {
        option.settings.setNursingMomOptions(AppHelpers.NursingStatus.SUPPLEMENTAL_NURSING);
      } else {
        // error
        AppLog.logError(AppHelpers.LogCategory.DPA_CALC, "Selected index in nursing mom spinner is not normal " +
            Nursing_momOptionSelected + " ,ignoring nursing mom option");
        // An unmatched index still writes a status, so settings never keep a stale value after a
        // bad selection.
        option.settings.setNursingMomOptions(AppHelpers.NursingStatus.NOT_NURSING);
      }
    }
    option.showGrDpa(context, resultView);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {}

  final private DpaOption option;
  final private Spinner spinner;
  final private Context context;
  final private TextView resultView;
}
