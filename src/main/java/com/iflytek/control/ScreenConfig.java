package com.iflytek.control;

/** The screen size measured at start-up, for views that size themselves from it. */
public class ScreenConfig {
    public static int screenHeight;
}
