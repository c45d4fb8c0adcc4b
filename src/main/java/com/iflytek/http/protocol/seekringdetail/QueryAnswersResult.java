package com.iflytek.http.protocol.seekringdetail;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/** One page of an ask's answers. */
public class QueryAnswersResult extends BasePageResult {
    private static final long serialVersionUID = 1L;

    public ArrayList mAnswerInfos = new ArrayList();
}
