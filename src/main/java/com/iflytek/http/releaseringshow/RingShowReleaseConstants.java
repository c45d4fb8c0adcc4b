package com.iflytek.http.releaseringshow;

/** Broadcasts of a ring-show release and their extras. */
public class RingShowReleaseConstants {

	/** The release ended with an answer; extras: EXTRA_UUID, EXTRA_RESULT (S_RingShow_Result). */
	public static final String ACTION_RELEASE_FINISHED = "com.iflytek.ringdiy.ringshow.release_finished";

	/** The release failed; extra: EXTRA_UUID. */
	public static final String ACTION_RELEASE_FAILED = "com.iflytek.ringdiy.ringshow.release_failed";

	/** The release's local id (a long). */
	public static final String EXTRA_UUID = "release_uuid";

	public static final String EXTRA_RESULT = "release_result";
}
