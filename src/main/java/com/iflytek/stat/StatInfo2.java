package com.iflytek.stat;

/**
 * Timing of one request to the server, handed to the listener together with its result or error.
 */
public class StatInfo2 {

	/** When the request was sent, in milliseconds since the epoch. */
	public long mStartTime;

	/** When its answer or error arrived; 0 while it is under way. */
	public long mEndTime;

	/** Where the answer came from, for the statistics: "0" the server, "1" a cache. */
	public String statFrom = "0";

	public StatInfo2() {
		mStartTime = System.currentTimeMillis();
	}

	/** Marks the answer or error as arrived now. */
	public void end() {
		mEndTime = System.currentTimeMillis();
	}
}
