package com.iflytek.control;

/** Told by a {@link CustomHorizontalScrollView} where a scroll came to rest. */
public interface OnScrollConditionListener {
    void onScrollStoped();

    void onScrollToLeftEdge();

    void onScrollToRightEdge();

    void onScrollToMiddle();
}
