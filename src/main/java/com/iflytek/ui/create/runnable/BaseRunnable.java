package com.iflytek.ui.create.runnable;

/** Background work that can be cancelled; a cancelled task reports neither result nor error. */
public abstract class BaseRunnable implements Runnable {

	/** Could not read the input. */
	public static final int ERROR_READ = -1;
	/** Could not write the output. */
	public static final int ERROR_WRITE = -2;
	/** The work itself failed (unknown voicer, codec error). */
	public static final int ERROR_PROCESS = -3;

	protected volatile boolean mCancel;

	public void cancel() {
		mCancel = true;
	}

	public boolean isCancelled() {
		return mCancel;
	}
}
