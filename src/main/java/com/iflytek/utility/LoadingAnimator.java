/*
 * Spins a view endlessly as a loading mark.
 */
package com.iflytek.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** Turns a view round its centre until its animation is cleared (a loading mark). */
public final class LoadingAnimator {

    /**
     * Only the static start is used, so no instances are made.
     */
    private LoadingAnimator() {
    }

    public static void start(View view) {
        if (view == null) {
            return;
        }
        // Pivots at 0.5 of the view's own width and height, so it turns about its centre.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 800 ms, repeated forever at an even speed until the view's animation
        // is cleared.
        anim.setDuration(800);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        view.startAnimation(anim);
    }
}
