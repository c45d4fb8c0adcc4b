package com.iflytek.ui.create;

import android.content.Intent;
import android.graphics.Bitmap;

import com.iflytek.control.dialog.ShareCancelListener;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.control.dialog.WebShareDialog;
import com.iflytek.http.protocol.uploadscript.UploadScriptFileListener;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.player.PlayerService;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;

/**
 * A page of the ring-making screen (CreateWorkActivity): recording or text-to-speech. Holds what
 * both share: the work's share state (mShareTitle, mShareWorkNo, mShareUrl, mServerAudioUrl), the
 * pending operation (mOperateType: 0 save/set, 1 share), the upload of a made file and the share
 * dialog. onAsyncAction runs once the page's view is attached.
 */
public abstract class CreateWorkBaseFragment extends BaseFragment {

	protected String mShareTitle;
	protected String mShareWorkNo;
	protected String mShareUrl;
	protected String mServerAudioUrl;
	protected int mOperateType;

	private WebShareDialog mShareDialog;
	private MultiFileUploader mUploader;

	/** Whether the page holds a work that leaving would lose. */
	public abstract boolean needSaveData();

	/** Drops the page's work (the host starts a new one). */
	public abstract void resetData();

	@Override
	protected final void onHandleInitLogic() {
		onAsyncAction();
	}

	/** The page's first work, once its view is attached. */
	protected void onAsyncAction() {
	}

	public final void runOnUiThread(Runnable task) {
		if (mActivity != null) {
			mActivity.runOnUiThread(task);
		}
	}

	/** Stops whatever the player plays. */
	protected final void stopPlayerForce() {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		if (player != null) {
			player.stop();
		}
	}

	protected final void flowerCollectorPageStart() {
		FlowerCollector.onPageStart(getClass().getSimpleName());
	}

	protected final void flowerCollectorPageEnd() {
		FlowerCollector.onPageEnd(getClass().getSimpleName());
	}

	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		startActivityForResult(intent, requestCode);
		if (mActivity != null) {
			mActivity.overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * Uploads the made file; the listener hands the stored file's address to onUploadFileSucess on
	 * the UI thread. showWait opens the wait dialog (else the caller's one is still showing).
	 */
	protected final void uploadFile(String path, UploadScriptFileListener listener, boolean showWait) {
		if (mUploader != null) {
			mUploader.cancel();
		}
		listener.mFragment = this;
		mUploader = new MultiFileUploader();
		mUploader.addFile(path);
		mUploader.listener = listener;
		mUploader.setRequest(new UploadScriptRequest());
		if (showWait) {
			showWaitDialog(true, 60000, -1);
		}
		mUploader.upload(mActivity);
	}

	/** The made file is stored on the server at serverUrl. */
	public void onUploadFileSucess(String serverUrl) {
	}

	/**
	 * Offers the work's share page (shareUrl) to the share targets, under title with content and a
	 * picture (imageUrl, or the bitmap when there is none); ok hears a chosen target, fail a close.
	 */
	protected final void share(String title, String content, String imageUrl, String audioUrl, String shareUrl,
			Bitmap bitmap, ShareListener ok, ShareCancelListener fail) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (mShareDialog != null) {
			mShareDialog.release();
		}
		mShareDialog = new WebShareDialog(mActivity, ok, mAuthorizeManager, shareUrl, title,
				content != null ? content : title, imageUrl);
		mShareDialog.setCancelListener(fail);
		mShareDialog.show();
	}

	@Override
	public void onDestroy() {
		if (mUploader != null) {
			mUploader.cancel();
			mUploader = null;
		}
		if (mShareDialog != null) {
			mShareDialog.release();
			mShareDialog = null;
		}
		super.onDestroy();
	}
}
