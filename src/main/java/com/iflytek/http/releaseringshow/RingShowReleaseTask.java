/*
 * Runs one release: start marks the item releasing and sends the request, and the callbacks set it
 * done or failed, tell the manager and broadcast the outcome with the item's uuid. The task's
 * whole state is the item's mReleaseStatus, which isRunning and getState only read. The manager is
 * told before the broadcast, so a receiver that asks the manager already sees a finished release
 * cleared.
 */
package com.iflytek.http.releaseringshow;

import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.stat.StatInfo2;

import java.io.IOException;

/**
 * Releases one ring show: sends it with its files to the server, records the outcome in the item
 * and tells it by broadcast (RingShowReleaseConstants); the manager hears the end.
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
		// Set before sending, so the manager's retryTask sees this task as running and does not
		// start it twice.
		item.mReleaseStatus = RingShowReleaseItem.STATUS_RELEASING;
		try {
			// The handle is kept only so that cancel can stop the sent request.
			mHandle = ProtocolSender.send(new ReleaseRingShowRequest(item), this, "release_ringshow", context);
		} catch (IOException e) {
			// An unreadable file takes the failure path at once, inside start: the item becomes
			// failed and the failed broadcast goes out before start returns; 290 matches the
			// request's type id.
			onHttpRequestError(-1, 290, e.getMessage(), null);
		}
	}

	/**
	 * Only stops the sent request; the item's status is left as it was.
	 */
	public void cancel() {
		if (mHandle != null) {
			mHandle.cancel();
			mHandle = null;
		}
	}

	public boolean isRunning() {
		return item.mReleaseStatus == RingShowReleaseItem.STATUS_RELEASING;
	}

	public TaskState getState() {
		switch (item.mReleaseStatus) {
		case RingShowReleaseItem.STATUS_RELEASING:
			return TaskState.RUNNING;
		case RingShowReleaseItem.STATUS_FAILED:
			return TaskState.FAILED;
		case RingShowReleaseItem.STATUS_DONE:
			return TaskState.SUCCESS;
		// STATUS_WAITING, and any value not listed, reads as IDLE.
		default:
			return TaskState.IDLE;
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
		// A null or unsuccessful answer is treated as a failure with code -1, passing the server's
		// description when there is one.
		if (result == null || !result.requestSuccess()) {
			onHttpRequestError(-1, requestTypeId, result != null ? result.getReturnDesc() : null, statInfo);
			return;
		}
		item.mReleaseStatus = RingShowReleaseItem.STATUS_DONE;
		manager.onTaskEnded(this);
		Intent intent = new Intent(RingShowReleaseConstants.ACTION_RELEASE_FINISHED);
		intent.putExtra(RingShowReleaseConstants.EXTRA_UUID, item.uuid);
		// The result extra is added only for an S_RingShow_Result, so receivers must allow it to
		// be absent.
		if (result instanceof S_RingShow_Result) {
			intent.putExtra(RingShowReleaseConstants.EXTRA_RESULT, result);
		}
		context.sendBroadcast(intent);
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
		item.mReleaseStatus = RingShowReleaseItem.STATUS_FAILED;
		// The manager clears its task only on success, so after this the failed task stays current
		// for a retry or removal.
		manager.onTaskEnded(this);
		Intent intent = new Intent(RingShowReleaseConstants.ACTION_RELEASE_FAILED);
		intent.putExtra(RingShowReleaseConstants.EXTRA_UUID, item.uuid);
		context.sendBroadcast(intent);
	}
}
