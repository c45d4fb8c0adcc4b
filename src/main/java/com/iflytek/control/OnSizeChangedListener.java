package com.iflytek.control;

/**
 * Told by a {@link ResizeLayout} that its size changed. position is the change in height
 * (old minus new) and isShow is true when the layout shrank, as it does when the soft keyboard
 * opens.
 */
public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh, int position, boolean isShow);
}
