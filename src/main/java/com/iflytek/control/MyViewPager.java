/*
 * Tells a tap from a swipe by touch slop. A down marks a possible tap, a move farther than the
 * slop on either axis clears it, and an up that is still marked fires performClick if the pager is
 * clickable. The pager's own handling runs afterwards, and an IllegalArgumentException from it is
 * answered with false.
 */
package com.iflytek.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager whose click listener fires on a tap (a touch that does not turn into a swipe), and
 * that ignores the pointer-index errors a pager can throw on multi-touch inside zoomable pages.
 */
public class MyViewPager extends ViewPager {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mTap;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // With false the children keep the event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTap = true;
            break;
        case MotionEvent.ACTION_MOVE:
            // Either axis counts, so a slight vertical wander also ends the tap.
            if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop)
                mTap = false;
            break;
        case MotionEvent.ACTION_UP:
            if (mTap && isClickable())
                performClick();
            mTap = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            mTap = false;
            break;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
