package com.iflytek.http.releaseringshow;

import android.content.Context;

import com.iflytek.ui.MyApplication;

/**
 * The ring-show release that runs now (one at a time). A failed release stays current so that it can
 * be retried or removed.
 */
public class RingShowReleaseManager {

	/** The id of the notification that tells of the release. */
	public static int notificationId = 20151;

	private static RingShowReleaseManager sInstance;

	public final Context context;

	public RingShowReleaseTask currentTask;

	private RingShowReleaseManager(Context context) {
		this.context = context;
	}

	public static synchronized RingShowReleaseManager getInstance() {
		if (sInstance == null) {
			sInstance = new RingShowReleaseManager(MyApplication.getInstance().getApplicationContext());
		}
		return sInstance;
	}

	/** Whether a release is held: running, or failed and waiting to be retried. */
	public synchronized boolean hasTask() {
		return currentTask != null;
	}

	public synchronized boolean hasRunningTask() {
		return currentTask != null && currentTask.isRunning();
	}

	/** Sends the current release again unless it is running. */
	public synchronized void retryTask() {
		if (currentTask != null && !currentTask.isRunning()) {
			currentTask.start();
		}
	}

	/** Stops and forgets the current release. */
	public synchronized void removeTask() {
		if (currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}
	}

	synchronized void onTaskEnded(RingShowReleaseTask task) {
		if (task == currentTask && task.item.mReleaseStatus == RingShowReleaseItem.STATUS_DONE) {
			currentTask = null;
		}
	}
}
