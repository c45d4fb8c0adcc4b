package com.iflytek.ui.helper;

/** Hears that a ring should be downloaded to be set on the phone (its address). */
public interface DownloadCallback {

	void onDownloadRingring(String ring);
}
