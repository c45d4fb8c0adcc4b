/*
 * Callbacks from DiyThemeVerticalSlideLayout: each move passes the content's top and vertical
 * step, then come release velocities, then reaching open or closed.
 */
package com.iflytek.control;

/** Follows the sliding of a {@link DiyThemeVerticalSlideLayout}. */
public interface OnSlideListener {
    void onHandRelease(DiyThemeVerticalSlideLayout layout, float xVelocity, float yVelocity);

    void onUpdate(DiyThemeVerticalSlideLayout layout, int left, int dx);

    void onClose(DiyThemeVerticalSlideLayout layout);

    void onOpen(DiyThemeVerticalSlideLayout layout);
}
