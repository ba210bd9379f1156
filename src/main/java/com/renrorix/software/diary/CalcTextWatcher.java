/*
 * Forwards every finished edit of a calculator input to CalcActivity.updateResult, so the result
 * follows each keystroke.
 */
package com.renrorix.software.diary;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the calculator result whenever one of its input fields changes.
 */
class CalcTextWatcher implements TextWatcher {

    final CalcActivity activity;

    CalcTextWatcher(CalcActivity activity){
        this.activity=activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after the edit is applied, so updateResult sees the new text. The two earlier callbacks
     * stay empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        activity.updateResult();
    }
}
