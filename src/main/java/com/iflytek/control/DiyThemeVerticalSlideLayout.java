/*
 * Lets the user drag the last child up and down over the first one. A ViewDragHelper captures only
 * that child and keeps its top between 0 and the header's measured height. On release it settles
 * the child at one end, animated through computeScroll. Each move is saved in mSurfaceTop so that
 * onLayout keeps the content where the drag left it, and updateStatus turns the top into Open,
 * Middle or Close. onInterceptTouchEvent asks the OnAllowInterceptListener before the helper may
 * take a gesture.
 */
package com.iflytek.control;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A page of two children: a header (the first child, at the drag edge) and the content (the
 * last child) lying over it. Dragging the content towards the edge covers the header (Close);
 * dragging it away shows the header again (Open). The content may only take a drag when
 * the OnAllowInterceptListener allows it, e.g. while the list inside is at its top.
 */
public class DiyThemeVerticalSlideLayout extends FrameLayout {

    public enum Status {
        Open, Middle, Close
    }

    public enum DragEdge {
        Top
    }

    private DragEdge mDragEdge = DragEdge.Top;
    private Status mStatus = Status.Open;
    private OnSlideListener mSlideListener;
    private OnAllowInterceptListener mAllowInterceptListener;
    private final ViewDragHelper mDragHelper;
    /**
     * Top of the content after the last drag, or -1 before any; onLayout prefers it over mStatus.
     */
    private int mSurfaceTop = -1;
    /**
     * X of the last ACTION_DOWN, so isOperated gets the sideways distance of the gesture so far.
     */
    private float mDownX;

    public DiyThemeVerticalSlideLayout(Context context) {
        this(context, null);
    }

    public DiyThemeVerticalSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A nonzero range lets the helper take vertical drags that start over clickable
                // children; with no header it is 0.
                return getHeaderHeight();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the top in 0..header height: with a 200 px header, 250 becomes 200 and -30
                // becomes 0.
                return Math.max(0, Math.min(top, getHeaderHeight()));
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Returning the current left forbids any sideways motion.
                return child.getLeft();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mSurfaceTop = top;
                if (mSlideListener != null)
                    mSlideListener.onUpdate(DiyThemeVerticalSlideLayout.this, top, dy);
                updateStatus();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (mSlideListener != null)
                    mSlideListener.onHandRelease(DiyThemeVerticalSlideLayout.this, xvel, yvel);
                int range = getHeaderHeight();
                boolean open;
                // A downward fling opens and an upward one closes; with no velocity the nearer end
                // wins, so with a 200 px header a top of 120 settles at 200 and a top of 80
                // settles at 0.
                if (yvel > 0)
                    open = true;
                else if (yvel < 0)
                    open = false;
                else
                    open = releasedChild.getTop() > range / 2;
                mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), open ? range : 0);
                // Starts the settle animation; computeScroll carries it on frame by frame.
                ViewCompat.postInvalidateOnAnimation(DiyThemeVerticalSlideLayout.this);
            }
        });
    }

    public void setDragEdge(DragEdge edge) {
        mDragEdge = edge;
        requestLayout();
    }

    /** Sets the listener that follows the sliding. */
    public void setOnSlideListener(OnSlideListener listener) {
        mSlideListener = listener;
    }

    public void setOnAllowInterceptListener(OnAllowInterceptListener listener) {
        mAllowInterceptListener = listener;
    }

    public Status getOpenStatus() {
        return mStatus;
    }

    private View getHeaderView() {
        // With fewer than two children there is no header, so the range is 0 and the only child
        // cannot move.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getHeaderHeight() {
        View header = getHeaderView();
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private void updateStatus() {
        View surface = getSurfaceView();
        if (surface == null)
            return;
        Status old = mStatus;
        int top = surface.getTop();
        // Middle reports nothing; onOpen and onClose fire only when the status changes.
        if (top <= 0)
            mStatus = Status.Close;
        else if (top >= getHeaderHeight())
            mStatus = Status.Open;
        else
            mStatus = Status.Middle;
        if (old != mStatus && mSlideListener != null) {
            if (mStatus == Status.Open)
                mSlideListener.onOpen(this);
            else if (mStatus == Status.Close)
                mSlideListener.onClose(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View header = getHeaderView();
        View surface = getSurfaceView();
        if (surface == null)
            return;
        if (header != null)
            header.layout(header.getLeft(), 0, header.getRight(), header.getMeasuredHeight());
        int range = getHeaderHeight();
        // Before any drag the status decides: Close puts the content at 0, and Open or Middle puts
        // it at the header height. After a drag the saved top is kept but capped by the range.
        int surfaceTop = mSurfaceTop < 0 ? (mStatus == Status.Close ? 0 : range) : Math.min(mSurfaceTop, range);
        surface.layout(surface.getLeft(), surfaceTop, surface.getRight(), surfaceTop + (bottom - top));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        // When the listener forbids the drag, vetoes it, or claims the gesture for a child, the
        // helper drops any drag it had started and the children get the events.
        if (mAllowInterceptListener != null && (mAllowInterceptListener.isForbided() || !mAllowInterceptListener.allowIntercept()
                || mAllowInterceptListener.isOperated(ev.getY(), ev.getX() - mDownX))) {
            mDragHelper.cancel();
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view for the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }
}
