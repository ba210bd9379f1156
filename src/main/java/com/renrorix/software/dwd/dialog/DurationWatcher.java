/*
 * Re-runs recalculateByTime after each duration edit; an empty or non-numeric duration shows 0 and
 * disables OK and Save, and this watcher is attached only after the prefill in createView.
 */
package com.renrorix.software.dwd.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recalculates activity points whenever duration of activity changes
 */
class DurationWatcher implements TextWatcher {
    final ActivityCalcDialog dialog;

    DurationWatcher(ActivityCalcDialog currentDialog){
        dialog = currentDialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.recalculateByTime();
    }
}
