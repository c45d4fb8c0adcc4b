/*
 * Stand-in for the Renren SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.renren. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Renren.ASKED) and answers as the service would.
 */
package com.iflytek.share.renren;

import java.util.ArrayList;
import java.util.List;

/**
 * The API calls. The stand-in answers on the calling thread. Every call needs the stored session: without one it
 * answers RenrenError -4.
 */
public class AsyncRenren {

    private final Renren mRenren;

    public AsyncRenren(Renren renren) {
        mRenren = renren;
    }

    public void getUsersInfo(UsersRequestParam param, AbstractRequestListener listener, boolean needSession) {
        getUsersInfo(param.getUids(), listener);
    }

    public void getUsersInfo(UsersGetInfoRequestParam param, AbstractRequestListener<UsersGetInfoResponseBean> listener) {
        getUsersInfo(param.getUids(), listener);
    }

    private void getUsersInfo(String[] uids, AbstractRequestListener listener) {
        StringBuilder asked = new StringBuilder("users.getInfo uids=");
        for (int i = 0; i < uids.length; i++) {
            asked.append(i == 0 ? "" : ",").append(uids[i]);
        }
        Renren.ASKED.add(asked.toString());
        if (!mRenren.isSessionValid()) {
            listener.onRenrenError(new RenrenError(RenrenError.ERROR_CODE_SESSION_EXPIRED, "session expired"));
            return;
        }
        List<UserInfo> users = new ArrayList<UserInfo>();
        for (String uid : uids) {
            if (String.valueOf(Renren.ACCOUNT_UID).equals(uid.trim())) {
                users.add(new UserInfo(Renren.ACCOUNT_UID, Renren.ACCOUNT_NAME, Renren.ACCOUNT_TINYURL,
                        Renren.ACCOUNT_HEADURL));
            }
        }
        listener.onComplete(new UsersGetInfoResponseBean(users));
    }

    public void publishStatus(StatusSetRequestParam param, AbstractRequestListener listener, boolean needSession) {
        Renren.ASKED.add("status.set status=" + param.getStatus());
        if (!mRenren.isSessionValid()) {
            listener.onRenrenError(new RenrenError(RenrenError.ERROR_CODE_SESSION_EXPIRED, "session expired"));
            return;
        }
        if (param.getStatus() == null || param.getStatus().trim().length() == 0) {
            listener.onRenrenError(new RenrenError(10100, "status is empty"));
            return;
        }
        listener.onComplete(new StatusSetResponseBean());
    }
}
