/*
 * Copies the nursing status chosen in a spinner into a DpaOption's settings and recalculates
 * through showPpDpa. It maps positions exactly as NursingSpinnerListener does, which calls
 * showGrDpa instead. Positions are matched to the ordinals of three NursingStatus constants, so
 * the spinner rows must follow that order. Any other valid index is logged and stored as
 * NOT_NURSING.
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

class NursingSpinnerRefreshListener implements AdapterView.OnItemSelectedListener {
    final private DpaOption option;
    final private Spinner spinner;
    final private Context context;
    final private TextView resultView;
    NursingSpinnerRefreshListener(DpaOption opt, Spinner cmp, Context ctx, TextView txt) {
      option = opt;
      spinner = cmp;
      context = ctx;
      resultView = txt;
    }
    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long rowId) {
      int Nursing_momOptionSelected = spinner.getSelectedItemPosition();
      // INVALID_POSITION skips the settings update, but showPpDpa still runs with the current
      // settings.
      if (Nursing_momOptionSelected != ListView.INVALID_POSITION) {
        if (Nursing_momOptionSelected == AppHelpers.NursingStatus.NOT_NURSING.ordinal()) {
          option.settings.setNursingMomOptions(AppHelpers.NursingStatus.NOT_NURSING);
        } else if (Nursing_momOptionSelected == AppHelpers.NursingStatus.EXCLUSIVELY_NURSING.ordinal()) {
          option.settings.setNursingMomOptions(AppHelpers.NursingStatus.EXCLUSIVELY_NURSING);
        } else if (Nursing_momOptionSelected == AppHelpers.NursingStatus.SUPPLEMENTAL_NURSING.ordinal()) {
          option.settings.setNursingMomOptions(AppHelpers.NursingStatus.SUPPLEMENTAL_NURSING);
        } else {
          // error
          AppLog.logError(AppHelpers.LogCategory.DPA_CALC,
              "Selected index in nursing mom spinner is not normal " + Nursing_momOptionSelected
                  + " ,ignoring nursing mom option");
          // Falling back to NOT_NURSING means settings always receive one of the three known
          // statuses.
          option.settings.setNursingMomOptions(AppHelpers.NursingStatus.NOT_NURSING);
        }
      }
      option.showPpDpa(context, resultView);
    } 
    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
  }
