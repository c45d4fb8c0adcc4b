/*
 * Describes the ring shown in the play notification. isSame treats two items as the same when both
 * the source type and the ring id match, whatever their title, singer or data.
 */
package com.iflytek.playnotification;

/**
 * 播放通知栏显示的铃声：来源类型（哪个界面、哪个栏目）、铃声id、名称、歌手和界面的数据项
 */
public class PlayNotificationItem {

    public final String type;
    public final String id;
    public final String title;
    public final String singer;
    public final Object data;

    public PlayNotificationItem(String type, String id, String title, String singer, Object data) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.singer = singer;
        this.data = data;
    }

    /** The same ring under another source type. */
    public PlayNotificationItem(String type, PlayNotificationItem item) {
        // The data reference is shared with the original item, not copied.
        this(type, item.id, item.title, item.singer, item.data);
    }

    final boolean isSame(PlayNotificationItem other) {
        return other != null && equal(type, other.type) && equal(id, other.id);
    }

    /**
     * Null-safe comparison: two nulls count as equal.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
