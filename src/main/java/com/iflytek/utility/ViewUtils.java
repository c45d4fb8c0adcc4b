package com.iflytek.utility;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/** Small view effects. */
public final class ViewUtils {

	private ViewUtils() {
	}

	/** Shakes the view sideways a few times (a wrong or failed input). */
	public static void shakeView(View view) {
		if (view == null) {
			return;
		}
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		shake.setInterpolator(new CycleInterpolator(4));
		view.startAnimation(shake);
	}
}
