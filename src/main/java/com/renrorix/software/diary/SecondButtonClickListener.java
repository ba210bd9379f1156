package com.renrorix.software.diary;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {

    final CalcActivity activity;

    SecondButtonClickListener(CalcActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        // Same action as FirstButtonClickListener.
        activity.togglePortionData();
    }
}
