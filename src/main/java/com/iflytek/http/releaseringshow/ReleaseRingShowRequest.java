package com.iflytek.http.releaseringshow;

import com.iflytek.http.protocol.BaseRequest;

/** Releases a ring show to the server. */
public class ReleaseRingShowRequest extends BaseRequest {

	public ReleaseRingShowRequest(RingShowReleaseItem item) {
		super(290, "release_ringshow");
		mParams.addStringParam("id", item.id);
	}
}
