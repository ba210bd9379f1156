/*
 * Ends CalcActivity through finishWithResult when the count button is clicked; the view argument
 * is not read.
 */
package com.renrorix.software.diary;

import android.view.View;

class CountClickListener implements View.OnClickListener {

    final CalcActivity activity;

    CountClickListener(CalcActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        // Any click finishes the activity with its result.
        activity.finishWithResult();
    }
}
