/*
 * Recomputes the BMI after each edit of any field it is attached to by calling
 * BmiOption.updateBmi; the before-change and on-change hooks do nothing.
 */
package com.renrorix.software.dwd.config;

import android.text.Editable;
import android.text.TextWatcher;

class BmiTextWatcher implements TextWatcher {
    final BmiOption option;
    BmiTextWatcher(BmiOption option) {
        this.option = option;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        option.updateBmi();
    }
}
