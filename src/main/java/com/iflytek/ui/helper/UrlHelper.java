package com.iflytek.ui.helper;

import android.content.Context;

/** Turns an audio address from the server into one the player or downloader can open. */
public class UrlHelper {

    /**
     * The address trimmed; one that starts with "//" gets "http:", and spaces are escaped. Null
     * and empty addresses come back as they are.
     */
    public static String getPlayUrl(Context context, String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        if (result.startsWith("//")) {
            result = "http:" + result;
        }
        return result.replace(" ", "%20");
    }
}
