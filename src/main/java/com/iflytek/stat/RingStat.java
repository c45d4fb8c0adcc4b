/*
 * Builds the statistics event for an action on a ring in a list. The constructor copies the ring's
 * id and title and the page, list and operation codes into final fields. putFields writes them
 * under lowercase keys into the map it is given, and getType tags the event 70200. The OT_ and
 * OPT_ constants are the string codes callers pass as ot and opt.
 */
package com.iflytek.stat;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.Map;

/**
 * What the user did (opt) with a ring on a list page: the page (pid and name), the list kind
 * (ot: rank, category, chosen rings) and the list (id and name).
 */
public class RingStat extends BaseStat {
    private static final long serialVersionUID = 1L;

    /**
     * Values for ot; each is written unchanged under the "ot" key.
     */
    public static final String OT_RANK = "1";
    public static final String OT_CATEGORY = "2";
    public static final String OT_CHOICE_RING = "3";

    /**
     * Values for opt; each is a decimal string written unchanged under "opt".
     */
    public static final String OPT_PLAY = "1";
    public static final String OPT_ENTER_DETAIL = "2";
    public static final String OPT_CLICK_DOWNLOAD = "3";
    public static final String OPT_DOWNLOAD_COMPLETE = "4";
    public static final String OPT_CLICK_SET = "5";
    public static final String OPT_SET_RING_SUCCESS = "6";
    public static final String OPT_SET_ALRAM_SUCCESS = "7";
    public static final String OPT_SET_SMS_SUCCESS = "8";
    public static final String OPT_SET_CONTACT_RING = "9";
    public static final String OPT_SET_OPTCR = "10";
    public static final String OPT_SET_CR_SUCCESS = "11";
    public static final String OPT_ORDER_DIYRING = "12";
    public static final String OPT_SHARE_SMS = "13";
    public static final String OPT_SHARE_TX_WB = "14";
    public static final String OPT_SHARE_WX = "16";
    public static final String OPT_SHARE_WX_CIRCLE = "17";
    public static final String OPT_SHARE_QQ = "18";
    public static final String OPT_SHARE_SINA = "19";
    public static final String OPT_SHARE_QZONE = "37";

    public final String ringId;
    public final String ringName;
    public final String pid;
    public final String pname;
    public final String ot;
    public final String otId;
    public final String otName;
    public final String opt;

    /** ring may be null for an operation on the list itself. */
    public RingStat(RingResItem ring, String pid, String pname, String ot, String otId, String otName,
            String opt) {
        // A null ring, used for an action on the list itself, leaves both ring fields null; only
        // the id and title are kept from the item, not the item itself.
        this.ringId = ring == null ? null : ring.getId();
        this.ringName = ring == null ? null : ring.getTitle();
        this.pid = pid;
        this.pname = pname;
        this.ot = ot;
        this.otId = otId;
        this.otName = otName;
        this.opt = opt;
    }

    @Override
    protected String getType() {
        // This differs from SearchStat's 70300, so ring events and search events can be told apart
        // by type.
        return "70200";
    }

    @Override
    protected void putFields(Map<String, String> fields) {
        // These keys are what the event carries: renaming a Java field leaves them unchanged, but
        // changing a key string changes the event.
        put(fields, "ringid", ringId);
        put(fields, "ringname", ringName);
        put(fields, "pid", pid);
        put(fields, "pname", pname);
        put(fields, "ot", ot);
        put(fields, "otid", otId);
        put(fields, "otname", otName);
        put(fields, "opt", opt);
    }
}
