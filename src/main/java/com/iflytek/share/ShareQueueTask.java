/*
 * A queued unit of work; the flag is volatile, so a cancel from another thread reaches the running
 * task.
 */
package com.iflytek.share;

/**
 * 队列任务：由ShareQueueTaskPool依次取出执行
 *
 */
public abstract class ShareQueueTask {

	/**
	 * 任务是否已被取消
	 */
	private volatile boolean mCanceled = false;

	/**
	 * 执行任务，在队列线程中调用
	 */
	public abstract void doTask();

	/**
	 * 取消任务：已取消的任务不再回调结果
	 */
	public void cancelTask() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}
}
