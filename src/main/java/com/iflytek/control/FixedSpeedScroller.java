package com.iflytek.control;

import android.content.Context;
import android.widget.Scroller;

/** A Scroller that takes duration ms for every scroll, whatever the distance (pager slides). */
public class FixedSpeedScroller extends Scroller {

    public int duration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
