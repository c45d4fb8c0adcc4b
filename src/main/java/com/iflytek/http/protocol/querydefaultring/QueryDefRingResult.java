package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;

/** The answer that tells the user's default colour ring. */
public class QueryDefRingResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /** The colour ring now set on the number (QueryCurColorRingParam); null when it has none. */
    public RingResItem mDefColorRingItem;

    /** The default colour ring set on the user's number. */
    public static class DefaultRingInfo implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
