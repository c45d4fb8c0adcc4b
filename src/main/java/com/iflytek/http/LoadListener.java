package com.iflytek.http;

/** Told how a download goes. */
public interface LoadListener {

    void onStart();

    void onComplete();

    /** prevloaded: the bytes loaded before the failure. */
    void onFailed(int prevloaded, String host, int port);
}
