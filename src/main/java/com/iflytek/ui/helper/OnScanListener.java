package com.iflytek.ui.helper;

import java.util.ArrayList;

/** Hears the end of a DownloadRingScanner's scan, on the scanning thread. */
public interface OnScanListener {

	/** files: the paths of the downloaded rings found. */
	void onScanComplete(ArrayList files);

	/** The download folder could not be read. */
	void onScanFailed();
}
