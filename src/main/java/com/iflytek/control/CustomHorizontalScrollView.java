/*
 * Detects when a horizontal scroll comes to rest by checking getScrollX 100 ms after each scroll
 * change, then classifies the resting offset against the scrollable width. onScrollChanged
 * restarts the check, and the check schedules itself again while the offset still moves. Once the
 * offset stops, reportStop tells the listener, stores the edge state in mScrollState and calls the
 * matching edge callback.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports when a scroll has stopped and whether it rests at the left
 * edge, the right edge or in between. mScrollState keeps the last of these (SCROLL_LEFT,
 * SCROLL_MIDDLE, SCROLL_RIGHT).
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    /** Edges are measured from the left: offset 0 is the left edge. */
    public static final int TRACK_MODE_LEFT = 0;

    static final int SCROLL_LEFT = 0;
    static final int SCROLL_MIDDLE = 1;
    static final int SCROLL_RIGHT = 2;

    private static final int STOP_CHECK_MS = 100;

    public int mScrollState = SCROLL_LEFT;

    private int mTrackMode = TRACK_MODE_LEFT;
    private OnScrollConditionListener mListener;
    private int mLastScrollX = -1;

    private final Runnable mStopCheck = new Runnable() {
        @Override
        public void run() {
            int x = getScrollX();
            // A changed offset means the scroll, such as a fling, is still moving, so another
            // check is scheduled.
            if (x != mLastScrollX) {
                mLastScrollX = x;
                postDelayed(this, STOP_CHECK_MS);
                return;
            }
            reportStop(x);
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollConditionListner(OnScrollConditionListener listener) {
        mListener = listener;
    }

    public void setTrackMode(int mode) {
        mTrackMode = mode;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Removing the pending check first keeps at most one check queued during a burst of scroll
        // changes.
        removeCallbacks(mStopCheck);
        mLastScrollX = l;
        postDelayed(mStopCheck, STOP_CHECK_MS);
    }

    private void reportStop(int x) {
        // For a child 1500 wide in a view 1000 wide the range is 500. The range is 0 with no child
        // or with a narrower child.
        int range = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
        // Any mode other than TRACK_MODE_LEFT measures from the right, so x = 500 with range 500
        // gives 0.
        int fromStart = mTrackMode == TRACK_MODE_LEFT ? x : range - x;
        if (mListener != null)
            mListener.onScrollStoped();
        // With a range of 0, fromStart is 0, so a view that cannot scroll reports the left edge.
        if (fromStart <= 0) {
            mScrollState = SCROLL_LEFT;
            if (mListener != null)
                mListener.onScrollToLeftEdge();
        } else if (fromStart >= range) {
            mScrollState = SCROLL_RIGHT;
            if (mListener != null)
                mListener.onScrollToRightEdge();
        } else {
            mScrollState = SCROLL_MIDDLE;
            if (mListener != null)
                mListener.onScrollToMiddle();
        }
    }
}
