/*
 * Handles every message on the main looper, whatever its what, by sending an
 * UpdateUserDownloadRingStatusRequest for the current user. The manager is the response listener
 * and keeps the returned handle.
 */
package com.iflytek.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusRequest;

/** Sends the logged-in user's download-ring status update to the server when its message comes. */
class UserDownloadStatusHandler extends Handler {

	private final KuringBgHttpRequestManager mManager;

	UserDownloadStatusHandler(KuringBgHttpRequestManager manager) {
		super(Looper.getMainLooper());
		mManager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		String userId = AppContext.getInstance().getUserId();
		// With no user id nothing is sent, and downloadStatusRequest keeps its earlier value.
		if (userId != null) {
			UpdateUserDownloadRingStatusRequest req = new UpdateUserDownloadRingStatusRequest(false, userId);
			mManager.downloadStatusRequest = HttpRequestSender.send(req, mManager, req.getRequestUrl(), null);
		}
	}
}
