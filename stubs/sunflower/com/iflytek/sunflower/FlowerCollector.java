/*
 * Stand-in for the iFlytek "sunflower" analytics SDK (com.iflytek.sunflower; not served by any package registry): a
 * plain stand-in that records the events, page views and settings the app reports (in {@link #EVENTS}); nothing is
 * sent anywhere.
 */
package com.iflytek.sunflower;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlowerCollector {

    /** What the app reported, oldest first: "event:<id>", "pageStart:<name>", "pageEnd:<name>", "resume", "pause",
     * and each setting as "<setting>:<value>". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

    public static void onEvent(Context context, String eventId) {
        EVENTS.add("event:" + eventId);
    }

    public static void onPageStart(String pageName) {
        EVENTS.add("pageStart:" + pageName);
    }

    public static void onPageEnd(String pageName) {
        EVENTS.add("pageEnd:" + pageName);
    }

    public static void onResume(Context context) {
        EVENTS.add("resume");
    }

    public static void onPause(Context context) {
        EVENTS.add("pause");
    }

    /** How long (ms) the app may stay in the background and still continue the same session. */
    public static void setSessionContinueMillis(long millis) {
        EVENTS.add("sessionContinueMillis:" + millis);
    }

    public static void setCaptureUncaughtException(boolean capture) {
        EVENTS.add("captureUncaughtException:" + capture);
    }

    /** Whether pages are reported by onPageStart/onPageEnd rather than by activity. */
    public static void openPageMode(boolean pageMode) {
        EVENTS.add("pageMode:" + pageMode);
    }

    /** Asks for the online configuration; there is none here, so the listener (if any) hears nothing. */
    public static void updateOnlineConfig(Context context, Object listener) {
        EVENTS.add("updateOnlineConfig");
    }

    public static void setAutoLocation(boolean autoLocation) {
        EVENTS.add("autoLocation:" + autoLocation);
    }
}
