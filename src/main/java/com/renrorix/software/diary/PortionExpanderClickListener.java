/*
 * Expander-side twin of PortionButtonClickListener. It calls CalcActivity.togglePortionData on
 * each click, so repeated clicks switch the portion data back and forth.
 */
package com.renrorix.software.diary;

import android.view.View;

class PortionExpanderClickListener implements View.OnClickListener {

    final CalcActivity activity;

    PortionExpanderClickListener(CalcActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // Same action as PortionButtonClickListener.
        activity.togglePortionData();
    }
}
