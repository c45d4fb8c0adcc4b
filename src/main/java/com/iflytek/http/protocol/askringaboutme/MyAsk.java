package com.iflytek.http.protocol.askringaboutme;

import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

import java.io.Serializable;

/** An ask that concerns the user: type "1" they asked it, "2" they answered it (mAnswerInfo: their answer). */
public class MyAsk implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mAskType;
    public QueryAskRingListResult.AskRingItem mAskRingItem;
    /** For their own ask the accepted or latest answer, for an answered ask their answer. */
    public QueryAskRingListResult.AnswerInfo mAnswerInfo;
}
