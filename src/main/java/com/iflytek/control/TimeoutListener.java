package com.iflytek.control;

/** Told when a {@link WaitDialog} has waited longer than its timeout for the request it shows. */
public interface TimeoutListener {
    void onTimeout(WaitDialog dialog, int requestId);
}
