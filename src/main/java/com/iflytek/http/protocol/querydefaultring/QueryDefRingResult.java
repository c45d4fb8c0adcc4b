package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;

/** The answer that tells the user's default colour ring. */
public class QueryDefRingResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /** The default colour ring set on the user's number. */
    public static class DefaultRingInfo implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
