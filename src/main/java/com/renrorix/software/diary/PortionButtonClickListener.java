/*
 * Toggles CalcActivity's portion data through togglePortionData; a button and an expander share
 * this action through two listener classes.
 */
package com.renrorix.software.diary;

import android.view.View;

class PortionButtonClickListener implements View.OnClickListener {

    final CalcActivity activity;

    PortionButtonClickListener(CalcActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        // Same action as PortionExpanderClickListener.
        activity.togglePortionData();
    }
}
