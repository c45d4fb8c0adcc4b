package com.iflytek.ui.helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the rings downloaded to the app's download folder (CacheDirHelper.getDownloadDir()): its
 * audio files, not the unfinished downloads. Scans on a thread of its own.
 */
public class DownloadRingScanner {

	private static final String[] AUDIO_EXTS = { ".mp3", ".wav", ".aac", ".m4a", ".ogg", ".amr" };

	public void scan(final OnScanListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File[] files = new File(CacheDirHelper.getDownloadDir()).listFiles();
				if (files == null) {
					listener.onScanFailed();
					return;
				}
				ArrayList rings = new ArrayList();
				for (File f : files) {
					if (f.isFile() && isAudio(f.getName())) {
						rings.add(f.getAbsolutePath());
					}
				}
				listener.onScanComplete(rings);
			}
		}, "DownloadRingScanner").start();
	}

	private static boolean isAudio(String name) {
		String lower = name.toLowerCase(Locale.US);
		for (String ext : AUDIO_EXTS) {
			if (lower.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}
}
