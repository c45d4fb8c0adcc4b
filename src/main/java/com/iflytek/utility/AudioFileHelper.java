package com.iflytek.utility;

import android.media.MediaScannerConnection;

import com.iflytek.ui.AppContext;

/** Makes an audio file on the storage card known to the media store, where local music is listed from. */
public class AudioFileHelper {

	public static void process(String path) {
		if (path != null && AppContext.getInstance().getContext() != null) {
			MediaScannerConnection.scanFile(AppContext.getInstance().getContext(), new String[] { path }, null, null);
		}
	}
}
