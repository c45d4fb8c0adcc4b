package com.iflytek.http.protocol.uploadscript;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.create.CreateWorkBaseFragment;
import com.iflytek.ui.helper.UploadListener;

/**
 * Hears the upload of a made file of the given type (e.g. "aac") for a ring-making page
 * (mFragment, set by its uploadFile): the stored file's address goes to onUploadFileSucess, a
 * failure closes the wait and tells the user; both on the UI thread.
 */
public class UploadScriptFileListener implements UploadListener {

	public final String mFileType;
	public CreateWorkBaseFragment mFragment;

	public UploadScriptFileListener(String fileType) {
		mFileType = fileType;
	}

	@Override
	public void onUploadProgress(long uploaded, long total) {
	}

	@Override
	public void onUploadError(int error) {
		final CreateWorkBaseFragment fragment = mFragment;
		fragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fragment.dismissWaitDialog();
				fragment.toast(R.string.create_upload_failed);
			}
		});
	}

	@Override
	public void onUploadComplete(final UploadScriptResult result) {
		if (result == null || result.nRetCode != 0 || result.mOriImgUrl == null) {
			onUploadError(0);
			return;
		}
		final CreateWorkBaseFragment fragment = mFragment;
		fragment.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fragment.onUploadFileSucess(result.mOriImgUrl);
			}
		});
	}
	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result) {
		// upload_script answers in the old protocol (onUploadComplete)
	}
}
