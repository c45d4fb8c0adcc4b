package com.iflytek.http.protocol.queryseekringdetail;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

import java.util.ArrayList;

/** An ask and the first page of its answers (newest first); the page fields page the answers. */
public class QuerySeekRingDetailResult extends BasePageResult {
    private static final long serialVersionUID = 1L;

    public QueryAskRingListResult.AskRingItem mAskRingItem;
    public ArrayList mAnswerInfos = new ArrayList();
}
