/*
 * Stand-in for the Renren SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.renren. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Renren.ASKED) and answers as the service would.
 */
package com.iflytek.share.renren;

import java.util.List;

/** Answer of users.getInfo. */
public class UsersGetInfoResponseBean extends ResponseBean {

    private final List<UserInfo> mUsersInfo;

    public UsersGetInfoResponseBean(List<UserInfo> usersInfo) {
        mUsersInfo = usersInfo;
    }

    public List<UserInfo> getUsersInfo() {
        return mUsersInfo;
    }
}
