package com.iflytek.http.releaseringshow;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.stat.StatInfo2;

/**
 * Releases one ring show: sends it to the server and records the outcome in the item; the manager
 * hears the end.
 */
public class RingShowReleaseTask implements HttpRequestListener {

	final Context context;
	public final RingShowReleaseItem item;
	final RingShowReleaseManager manager;
	final int notificationId;
	private HttpRequestHandler mHandle;

	public RingShowReleaseTask(Context context, RingShowReleaseItem item, RingShowReleaseManager manager,
			int notificationId) {
		this.context = context;
		this.item = item;
		this.manager = manager;
		this.notificationId = notificationId;
	}

	public void start() {
		item.mReleaseStatus = RingShowReleaseItem.STATUS_RELEASING;
		mHandle = ProtocolSender.send(new ReleaseRingShowRequest(item), this, "release_ringshow", context);
	}

	public void cancel() {
		if (mHandle != null) {
			mHandle.cancel();
			mHandle = null;
		}
	}

	public boolean isRunning() {
		return item.mReleaseStatus == RingShowReleaseItem.STATUS_RELEASING;
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
		item.mReleaseStatus = result.requestSuccess() ? RingShowReleaseItem.STATUS_DONE
				: RingShowReleaseItem.STATUS_FAILED;
		manager.onTaskEnded(this);
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
		item.mReleaseStatus = RingShowReleaseItem.STATUS_FAILED;
		manager.onTaskEnded(this);
	}
}
