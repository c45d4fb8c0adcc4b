package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseResult;

/** A text read by the server: the address of the audio and its length ("mm:ss"). */
public class DiyRingTTSResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public String mAudioUrl;
	public String mDuration;

	public String getAudioUrl() {
		return mAudioUrl;
	}

	public String getDuration() {
		return mDuration;
	}
}
