package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Has the server read text in an anchor's voice (ttsId) over background music (backAudio) and
 * keep the result: DiyRingTTSResult gives its address and length. setRing: it is made to be set as
 * a ring.
 */
public class DiyRingTTSRequest extends BaseRequest {

	public boolean setRing;
	public String text;
	public String ttsId;
	public String backAudio;

	public DiyRingTTSRequest() {
		super(113, "diyring_by_tts");
	}

	@Override
	public String getPostContent() {
		mParams.addStringParam("text", text);
		mParams.addStringParam("ttsid", ttsId);
		mParams.addStringParam("backaudio", backAudio);
		mParams.addStringParam("setring", setRing ? "1" : "0");
		return super.getPostContent();
	}
}
