package com.iflytek.ui.create.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the create screen's background work one task after another. */
public final class RunnableExecutor {

	private static RunnableExecutor sInstance;

	/** The task given last, until it ends. */
	public volatile BaseRunnable mCurrentTask;

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private RunnableExecutor() {
	}

	public static synchronized RunnableExecutor getInstance() {
		if (sInstance == null) {
			sInstance = new RunnableExecutor();
		}
		return sInstance;
	}

	public synchronized void execute(final BaseRunnable task) {
		mCurrentTask = task;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					synchronized (RunnableExecutor.this) {
						if (mCurrentTask == task) {
							mCurrentTask = null;
						}
					}
				}
			}
		});
	}
}
