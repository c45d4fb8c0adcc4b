package com.iflytek.ui.helper;

import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;

/**
 * What a search result page leaves with the Application for the ring detail page it opens: the
 * search (its result), whether its keyword is a hot one, the ring's row, where the search came
 * from (fromType) and psrc, so that the detail page reports its operations under that search.
 */
public class RingDetailHelper extends ApplicationHelper {

    public final SearchRingResult mSearchResult;
    public final String mHot;
    public final int mPosition;
    public final String mFromType;
    public final String mPsrc;

    public RingDetailHelper(SearchRingResult searchResult, String hot, int position, String fromType, String psrc) {
        mSearchResult = searchResult;
        mHot = hot;
        mPosition = position;
        mFromType = fromType;
        mPsrc = psrc;
    }
}
