package com.iflytek.control;

/** Asked by a {@link DiyThemeVerticalSlideLayout} whether it may take a vertical drag from its children. */
public interface OnAllowInterceptListener {
    boolean allowIntercept();
}
