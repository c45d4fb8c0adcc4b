package com.iflytek.control.dialog;

/** Hears a save dialog's saving of a made ring (on the UI thread). */
public interface OnSaveWorkListener {
	/** Saved as work workNo, its audio at serverUrl; add: a new work (not an update). */
	void onSaveWorkSucess(String workNo, String serverUrl, int workType, boolean add);

	void onSaveWorkFailed();
}
