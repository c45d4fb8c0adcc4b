package com.iflytek.control.dialog;

/** Told by a ring dialog that it started playing the ring itself, so lists drop their own playing marks. */
public interface RingManagerCallback {
    void onDialogPlayStart();
}
