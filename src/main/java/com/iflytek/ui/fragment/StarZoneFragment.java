package com.iflytek.ui.fragment;

/** The anchors' zone: the lengths of its readings. */
public class StarZoneFragment {

	/** Seconds of a reading's length given as "mm:ss" (or plain seconds); 0 if it cannot be read. */
	public static int formatTTSUrlTime(String time) {
		if (time == null) {
			return 0;
		}
		try {
			String[] parts = time.trim().split(":");
			int seconds = 0;
			for (String part : parts) {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
			return seconds;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
