package com.iflytek.control.dialog;

/** Told that a share dialog was closed without choosing a target. */
public interface ShareCancelListener {
    void onCancelShare();
}
