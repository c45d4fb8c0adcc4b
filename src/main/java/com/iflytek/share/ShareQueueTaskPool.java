/*
 * Runs queued ShareQueueTasks one at a time, in the order they were added, on this single thread.
 * addTask appends a task and calls notify on the pool's monitor. run waits while the queue is
 * empty, then removes the first task and calls its doTask. run holds the same monitor while doTask
 * executes, so addTask blocks until the running task returns. stopPool sets the stop flag and
 * interrupts the thread.
 */
package com.iflytek.share;

import java.util.Vector;

/**
 * 队列式线程池
 *
 */
public class ShareQueueTaskPool extends Thread {

	/**
	 * 任务队列
	 */
	private Vector mShareQueueTasks;

	/**
	 * 当前运行线程的执行句柄
	 */
	private ShareQueueTask mCurrentShareTask;

	/**
	 * 停止执行
	 */
	private volatile boolean stop = false;

	public ShareQueueTaskPool() {
		mShareQueueTasks = new Vector();
	}
	
	public void addTask(ShareQueueTask task) {
		synchronized (this) {
			mShareQueueTasks.add(task);
			notify();
		}
	}
	
	/**
	 * 取消当前正在运行的任务
	 */
	public void cancelCurrentTask() {
		if (mCurrentShareTask != null)
			mCurrentShareTask.cancelTask();
	}

	/**
	 * 取消所有任务
	 */
	public void cancelAllTasks() {
		if (mCurrentShareTask != null)
			mCurrentShareTask.cancelTask();
		mShareQueueTasks.removeAllElements();
	}

	/**
	 * 停止运行,使队列式线程池处于关闭状态
	 */
	public void stopPool() {
        stop = true;
        interrupt();
    }
	
	/**
	 * 取得队列任务
	 */
	public Vector getQueueTasks(){
	    return mShareQueueTasks;
	}

	/**
	 * 依次取出队列中的任务执行，队列为空时等待
	 */
	@Override
	public void run() {
		while (!stop) {
			try {
				synchronized (this) {
					// If the interrupt from stopPool lands during wait, the catch below runs and
					// the loop then sees stop set.
					if (mShareQueueTasks.isEmpty())
						wait();
					// This check is repeated after waking because the queue may have been emptied
					// by cancelAllTasks in the meantime.
					if (!mShareQueueTasks.isEmpty()) {
						mCurrentShareTask = (ShareQueueTask) mShareQueueTasks.firstElement();
						mShareQueueTasks.remove(mCurrentShareTask);
					}
					if (mCurrentShareTask != null) {
						mCurrentShareTask.doTask();
						// The handle is cleared once the task returns, so cancelCurrentTask then
						// does nothing until the next task starts.
						mCurrentShareTask = null;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
