package com.iflytek.http.protocol.answerseekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/** The answer to AnswerSeekRingRequest: the answer as the server stored it. */
public class AnswerResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public QueryAskRingListResult.AnswerInfo mAnswerInfo;
}
