package com.iflytek.utility;

/** The screen's size in pixels and its density, as read from an activity's display. */
public class ScreenInfo {
    public int width;
    public int height;
    public float density;
    public int densityDpi;
}
