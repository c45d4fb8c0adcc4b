package com.iflytek.http.protocol.askringaboutme;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/** One page of the asks that concern the user, newest first. */
public class SeekRingAboutMeResult extends BasePageResult {
    private static final long serialVersionUID = 1L;

    public ArrayList<MyAsk> myAsks = new ArrayList<MyAsk>();

    public void merge(BasePageResult other) {
        super.merge(other);
        if (other instanceof SeekRingAboutMeResult) {
            myAsks.addAll(((SeekRingAboutMeResult) other).myAsks);
        }
    }
}
