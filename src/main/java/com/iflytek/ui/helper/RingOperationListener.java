package com.iflytek.ui.helper;

/** A ring list told that the colour ring state of its rings changed, so it redraws them. */
public interface RingOperationListener {
    void notifySetColorRingAdapter();
}
