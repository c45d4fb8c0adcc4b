package com.iflytek.http.protocol.addoneask;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/** The answer to OneAskReq: the ask as the server stored it. */
public class AddOneAskResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public QueryAskRingListResult.AskRingItem mAskRingItem;
}
