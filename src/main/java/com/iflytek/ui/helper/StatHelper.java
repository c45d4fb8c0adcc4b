package com.iflytek.ui.helper;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.stat.BaseStat;
import com.iflytek.stat.EventStat;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the statistics events the app reports to its own server. Events wait in a pending
 * list; {@link #send()} is the one place where they leave the client.
 */
public class StatHelper {

    /** Events are sent in batches of this size. */
    static final int BATCH_SIZE = 20;

    private static StatHelper sInstance;

    private final List<BaseStat> mPending = new ArrayList<BaseStat>();

    public static synchronized StatHelper getInstance() {
        if (sInstance == null)
            sInstance = new StatHelper();
        return sInstance;
    }

    public void report(BaseStat stat) {
        if (stat == null)
            return;
        boolean full;
        synchronized (mPending) {
            mPending.add(stat);
            full = mPending.size() >= BATCH_SIZE;
        }
        if (full)
            send();
    }

    /** A plain event: its code and the values that go with it. */
    public void recordEvent(String event, String... params) {
        report(new EventStat(event, params));
    }

    /** An event of the given type with its four values (the mine tab's no-disturb entry: type "1"). */
    public void report(String type, String value1, String value2, String value3, String value4) {
        recordEvent(type, value1, value2, value3, value4);
    }

    /** What the user did to which object on which page. */
    public void analyseUserOptStat(String loc, String locId, String locName, String locType, String obj,
            String objType, String opt, int pos, Ext ext) {
        report(new NewStat(loc, locId, locName, locType, obj, objType, opt, pos, ext));
    }

    /** What the user did with a ring (or, for a null ring, the list) of a list page. */
    public void analyseRing(RingResItem ring, String pid, String ot, String otId, String otName, String opt) {
        report(new RingStat(ring, pid, null, ot, otId, otName, opt));
    }

    /** Where the next text search was started from. */
    public void recordSearchSource(String psrc) {
        recordEvent("psrc", psrc);
    }

    public void reportImageShow(String imageId, String url) {
        recordEvent("imageshow", imageId, url);
    }

    /** action: what was done with the push message; state: whether the app was running. */
    public void reportPushEvent(String msgId, String title, String action, String state) {
        recordEvent("push", msgId, title, action, state);
    }

    /** A tap on an entry of the recommend page that leads to a column, theme or activity. */
    public void statEntry(String type, String colId, String colName, String themeId, String themeName,
            String actId, String actName, String albumId, String albumName, String url, String extra,
            String opt) {
        recordEvent("entry", type, colId, colName, themeId, themeName, actId, actName, albumId, albumName, url,
                extra, opt);
    }

    /** Something done with a made ring: type, template or voice id and name, work, audio, title, event. */
    public void analyseDiyStat(String type, String tplId, String tplName, String workNo, String audioUrl,
            String title, String event) {
        recordEvent("diy", type, tplId, tplName, workNo, audioUrl, title, event);
    }

    /**
     * Hands the pending events to the server. The request that carries them belongs to the
     * transport (com.iflytek.http.protocol), which is not in the build yet, so the events stay
     * pending until it is.
     */
    void send() {
    }

    /** A copy of the events not sent yet. */
    List<BaseStat> pendingEvents() {
        synchronized (mPending) {
            return new ArrayList<BaseStat>(mPending);
        }
    }
}
