package com.iflytek.control;

/** Asked by a {@link DiyThemeVerticalSlideLayout} whether it may take a vertical drag from its children. */
public interface OnAllowInterceptListener {
    boolean allowIntercept();

    /** True while the layout may take no drag at all. */
    boolean isForbided();

    /** True when a sideways drag of distance at height yLoc belongs to the children (e.g. a pager's swipe). */
    boolean isOperated(float yLoc, float distance);
}
