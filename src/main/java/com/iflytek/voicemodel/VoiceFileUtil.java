package com.iflytek.voicemodel;

import java.io.File;

/** Files of synthesised voices. */
public final class VoiceFileUtil {

	private VoiceFileUtil() {
	}

	/** Deletes the file if it exists; a null path is ignored. */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
