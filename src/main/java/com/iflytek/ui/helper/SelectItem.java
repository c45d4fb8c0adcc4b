package com.iflytek.ui.helper;

/** Counts as the screens show them: as they are below ten thousand, then in 万 (10^4) or 亿 (10^8). */
public class SelectItem {

	public static String formatCount(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		if (count < 100000000) {
			return trim(count / 10000.0) + "万";
		}
		return trim(count / 100000000.0) + "亿";
	}

	/** One decimal, dropped when it is 0: 1.25 gives "1.2", 3.0 gives "3". */
	private static String trim(double value) {
		String text = String.format(java.util.Locale.US, "%.1f", Math.floor(value * 10) / 10);
		return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
	}
}
