package com.iflytek.stat;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;

import java.util.Map;

/**
 * A search event: what the user did (opt) on the search result page, with the search it belongs
 * to (keyword, the server's search id and type), where the search came from (psrc, fromType: hot
 * label, typed, suggestion, ring label) and whether the keyword is a hot one; for a ring operation
 * the ring and its row. The search answer itself adds statFrom, changed (the server searched
 * another keyword), lenovoPos (the suggestion's row) and success.
 */
public class SearchStat extends BaseStat {
    private static final long serialVersionUID = 1L;

    public final String keyword;
    public final String sid;
    public final String searchType;
    public final String psrc;
    public final String fromType;
    public final String hot;
    public final String ringId;
    public final String ringName;
    public final String pos;
    public final String opt;
    public final String statFrom;
    public final String changed;
    public final String lenovoPos;
    public final String success;

    public SearchStat(SearchRingResult result, String psrc, String fromType, String hot, RingResItem ring,
            String pos, String opt, String statFrom, String changed, String lenovoPos, String success) {
        this.keyword = result == null ? null : result.mKeyStr;
        this.sid = result == null ? null : result.mSearchSid;
        this.searchType = result == null ? null : result.mSearchType;
        this.psrc = psrc;
        this.fromType = fromType;
        this.hot = hot;
        this.ringId = ring == null ? null : ring.getId();
        this.ringName = ring == null ? null : ring.getTitle();
        this.pos = pos;
        this.opt = opt;
        this.statFrom = statFrom;
        this.changed = changed;
        this.lenovoPos = lenovoPos;
        this.success = success;
    }

    @Override
    protected String getType() {
        return "70300";
    }

    @Override
    protected void putFields(Map<String, String> fields) {
        put(fields, "keyword", keyword);
        put(fields, "sid", sid);
        put(fields, "searchtype", searchType);
        put(fields, "psrc", psrc);
        put(fields, "fromtype", fromType);
        put(fields, "hot", hot);
        put(fields, "ringid", ringId);
        put(fields, "ringname", ringName);
        put(fields, "pos", pos);
        put(fields, "opt", opt);
        put(fields, "statfrom", statFrom);
        put(fields, "changed", changed);
        put(fields, "lenovopos", lenovoPos);
        put(fields, "success", success);
    }
}
