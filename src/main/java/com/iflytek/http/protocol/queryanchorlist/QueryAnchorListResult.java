package com.iflytek.http.protocol.queryanchorlist;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/** The voices (anchors) a text can be read in. */
public class QueryAnchorListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private final List mAnchorList = new ArrayList();

    public List getAnchorList() {
        return mAnchorList;
    }
}
