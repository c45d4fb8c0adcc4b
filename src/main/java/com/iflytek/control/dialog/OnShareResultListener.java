package com.iflytek.control.dialog;

/** The outcome of sending a share to a target (codes as in {@link ShareListener}). */
public interface OnShareResultListener {
    void onShareSuccess(int target);

    void onShareFailed(int target);

    void onShareCancel();
}
