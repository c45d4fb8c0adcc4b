package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.Fragment;

/**
 * The save dialog of a recording: the ring is the local file (localPath), uploaded when it is
 * saved unless it is on the server already (serverUrl). mCallback is told when it closes.
 */
public class SaveAndSetDialog extends SaveWorkDialog {

	public DialogInterface.OnDismissListener mCallback;

	public SaveAndSetDialog(Activity activity, Fragment fragment, int workType, String serverUrl, String workNo,
			String fromType, String localPath, String title, Handler handler, OnSetRingListener setListener,
			OnSaveWorkListener saveListener, boolean showSave, RingManagerCallback playCallback) {
		super(activity, fragment, workType, serverUrl, workNo, fromType, localPath, title, handler, setListener,
				saveListener, showSave, playCallback);
	}

	@Override
	public void showSaveDialog() {
		saveWorkListener = mCallback;
		super.showSaveDialog();
	}
}
