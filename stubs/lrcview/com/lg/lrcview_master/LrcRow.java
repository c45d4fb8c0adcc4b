/*
 * Stand-in for the lyric view library com.lg.lrcview_master (not served by any package registry), written from the app's calls.
 * One lyric row: the time (ms) it starts at and its text.
 */
package com.lg.lrcview_master;

public class LrcRow implements Comparable<LrcRow> {

    public final long time;
    public final String content;

    public LrcRow(long time, String content) {
        this.time = time;
        this.content = content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Long.compare(time, another.time);
    }
}
