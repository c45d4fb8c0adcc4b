package com.iflytek.http.releaseringshow;

import java.io.Serializable;

/** A ring show the user releases: its local id and how far its release went. */
public class RingShowReleaseItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int STATUS_WAITING = 0;
	public static final int STATUS_RELEASING = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_FAILED = 3;

	/** The show's local id (its uuid until the server gives it one). */
	public String id;

	public int mReleaseStatus = STATUS_WAITING;
}
