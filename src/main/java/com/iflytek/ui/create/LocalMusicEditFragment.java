package com.iflytek.ui.create;

import java.util.Locale;

/** Time formats of the ring-making pages. */
public class LocalMusicEditFragment {

	/** Whole seconds of a duration in seconds, rounded. */
	public static int getSeconds(double seconds) {
		return (int) Math.round(seconds);
	}

	/** A duration in seconds as mm:ss. */
	public static String formatDecimal(double seconds) {
		int s = getSeconds(seconds);
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
