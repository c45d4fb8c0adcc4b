package com.iflytek.http.protocol.askringaboutme;

import com.iflytek.http.protocol.BaseRequest;

/** A page of the user's own asks and of the asks they answered (answer: SeekRingAboutMeResult). */
public class AskRingAboutMeRequest extends BaseRequest {

	public AskRingAboutMeRequest() {
		super(179, "q_askring_aboutme");
	}
}
