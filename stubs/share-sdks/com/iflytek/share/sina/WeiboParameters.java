/*
 * Stand-in for the Sina Weibo SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.sina. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Weibo.ASKED) and answers as the service would.
 */
package com.iflytek.share.sina;

import java.util.ArrayList;
import java.util.List;

/** Request parameters, in the order they were added. */
public class WeiboParameters {

    private final List<String> mKeys = new ArrayList<String>();
    private final List<String> mValues = new ArrayList<String>();

    public void add(String key, String value) {
        mKeys.add(key);
        mValues.add(value);
    }

    String getValue(String key) {
        int i = mKeys.indexOf(key);
        return i < 0 ? null : mValues.get(i);
    }

    String encode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mKeys.size(); i++) {
            sb.append(i == 0 ? "" : "&").append(mKeys.get(i)).append('=').append(mValues.get(i));
        }
        return sb.toString();
    }
}
