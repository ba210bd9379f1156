package com.renrorix.software.diary;

import android.view.View;

class FirstButtonClickListener implements View.OnClickListener {

    final CalcActivity activity;

    FirstButtonClickListener(CalcActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // Same action as SecondButtonClickListener.
        activity.togglePortionData();
    }
}
