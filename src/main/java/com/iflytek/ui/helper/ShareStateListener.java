package com.iflytek.ui.helper;

/** Whether sending a share to a target (codes as in ShareListener) went through. */
public interface ShareStateListener {
    void onShareSuccess(int appId);

    void onShareFailed(int appId);
}
