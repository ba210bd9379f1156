/*
 * Builds the four horizontal slide animations used to swap one chart view for another.
 * In-from-right pairs with out-to-left and in-from-left with out-to-right, so both views move the
 * same way. All four come from slide and share its timing and interpolator.
 */
package com.renrorix.software.dwd.config;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for switching charts: the new view comes in from one side while the old one
 * leaves to the other.
 */
public class AnimationFactory {

	/**
	 * Duration in milliseconds, the unit setDuration takes.
	 */
	private static final int DURATION = 350;

	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	// Moves horizontally by fractions of the view's parent width.
	private static Animation slide(float fromX, float toX) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		a.setDuration(DURATION);
		a.setInterpolator(new AccelerateInterpolator());
		return a;
	}
}
