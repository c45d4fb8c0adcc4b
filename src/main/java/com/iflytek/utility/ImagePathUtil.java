package com.iflytek.utility;

/** Picture addresses of ring shows: a server picture is a web address; local files are not. */
public class ImagePathUtil {

	/** Whether path is a picture on the server (an http or https address). */
	public static boolean isValid(String path) {
		if (path == null) {
			return false;
		}
		String p = path.trim().toLowerCase();
		return p.startsWith("http://") || p.startsWith("https://");
	}

	/** The address to load a server picture from: path without surrounding blanks, inner blanks escaped. */
	public static String convert(String path) {
		return path.trim().replace(" ", "%20");
	}
}
