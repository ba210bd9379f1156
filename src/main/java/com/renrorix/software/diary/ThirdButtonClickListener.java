package com.renrorix.software.diary;

import android.view.View;

class ThirdButtonClickListener implements View.OnClickListener {

    final CalcActivity activity;

    ThirdButtonClickListener(CalcActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        // Any click finishes the activity with its result.
        activity.finishWithResult();
    }
}
