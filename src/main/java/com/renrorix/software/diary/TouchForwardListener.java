/*
 * Passes every touch on the attached view to the wizard's gestureDetector and returns the
 * detector's result. The event therefore counts as consumed only when the detector reports
 * handling it.
 */
package com.renrorix.software.diary;

import android.view.MotionEvent;
import android.view.View;

/**
 * Service for forwarding touch events to gesture detector instance
 */
class TouchForwardListener implements View.OnTouchListener {
    TouchForwardListener(SetupWizardActivity activity) {
        this.activity = activity;
    }

    final SetupWizardActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
