package com.iflytek.http.protocol.answerseekring;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Answers an ask with words and a ring; the caller sets mParams (askno, userid, content, fname,
 * fdesc, audiourl, ringworkno). Answer: AnswerResult holding the stored answer.
 */
public class AnswerSeekRingRequest extends BaseRequest {

	public AnswerSeekRingRequest() {
		super(189, "answer_ask");
	}
}
