/*
 * Stand-in for the Renren SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.renren. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Renren.ASKED) and answers as the service would.
 */
package com.iflytek.share.renren;

/** One user of a users.getInfo answer. */
public class UserInfo {

    private final long mUid;
    private final String mName;
    private final String mTinyurl;
    private final String mHeadurl;

    public UserInfo(long uid, String name, String tinyurl, String headurl) {
        mUid = uid;
        mName = name;
        mTinyurl = tinyurl;
        mHeadurl = headurl;
    }

    public long getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public String getTinyurl() {
        return mTinyurl;
    }

    public String getHeadurl() {
        return mHeadurl;
    }
}
