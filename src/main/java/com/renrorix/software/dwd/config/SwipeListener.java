/*
 * Turns horizontal flings into option callbacks: a right-to-left swipe calls onCancel and a
 * left-to-right swipe calls onApply.
 */
package com.renrorix.software.dwd.config;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeListener extends GestureDetector.SimpleOnGestureListener {
    private OptionCallback handler;

    public SwipeListener(OptionCallback handler) {
        this.handler = handler;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocity_x, float velocity_y) {
        boolean propagate = true;

        // More than 250 pixels of vertical travel is not treated as a swipe, and false is
        // returned.
        if (Math.abs(e1.getY() - e2.getY()) > 250) // too much vertical movement for a horizontal swipe
        {
            propagate = false;
        } else if (e1.getX() - e2.getX() > 100 && Math.abs(velocity_x) > 150) {
            handler.onCancel();
        } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocity_x) > 150) {
            handler.onApply();
        } else {
            // Any other fling goes to the superclass; handled swipes return true.
            return super.onFling(e1, e2, velocity_x, velocity_y);
        }
        return propagate;
    }
}
