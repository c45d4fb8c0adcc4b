package com.iflytek.control.dialog;

/**
 * The outcome of setting a ring from {@link SetLocalRingDialog}. type: 1 ringtone, 2 alarm,
 * 3 SMS (notification), 4 a contact's ring.
 */
public interface SetLocalRingListener {
    void onSetSuccess(int type);

    void onSetFailed(int type);

    void onCancelSet();
}
