package com.iflytek.control.dialog;

/** Hears a save dialog's setting of a made ring as the ringtone (on the UI thread). */
public interface OnSetRingListener {
	/** Set as the ringtone and saved as work workNo, its audio at serverUrl. */
	void onWorkSaveAndSetSucess(String workNo, String serverUrl);

	/**
	 * The ring is only on the server (url): the page fetches it and hands the file back
	 * (SaveWorkDialog.setRingFile).
	 */
	void onNeedDownload(String url);
}
