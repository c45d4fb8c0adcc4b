package com.iflytek.utility;

import java.util.regex.Pattern;

/** Checks on web addresses. */
public class UrlUtils {

	private static final Pattern URL = Pattern.compile("^(?i)(https?)://[^\\s/?#]+[^\\s]*$");

	/** True for an http or https address with a host. */
	public static boolean isUrl(String url) {
		return url != null && URL.matcher(url.trim()).matches();
	}

	/** The extension of the file an audio address names (".mp3" when its last part has none). */
	public static String audioExtension(String url) {
		String path = url.split("[?#]", 2)[0];
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') ? path.substring(dot) : ".mp3";
	}

	/** The file a ring named name is downloaded to from url: the name, with what a file name can't hold as '_', and the address's extension. */
	public static String audioFileName(String name, String url) {
		return name.replaceAll("[\\\\/:*?\"<>|]", "_") + audioExtension(url);
	}
}
