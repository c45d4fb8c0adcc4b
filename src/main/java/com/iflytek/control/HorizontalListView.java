/*
 * Scrolls a row of adapter items sideways by moving a target offset and laying out again. Gestures
 * and the Scroller change mNextX and request a layout. onLayout then works out the shift from
 * mCurrentX, recycles children that left the view, fetches new ones at either end, places them and
 * commits the offset. While a fling or smooth scroll runs, each layout posts the next one. The
 * right limit mMaxX is only known once the last item is measured, and a data change rebuilds the
 * children at the same offset.
 */
package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list laid out from left to right that scrolls sideways. Only the items in view are attached;
 * items that scroll out are kept for reuse as convertView. Clicks on an item go to the item's
 * own listeners or to setOnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mLeftIndex = -1;   // adapter position of the first attached child, minus one
    private int mRightIndex = 0;   // adapter position after the last attached child
    private int mCurrentX;         // scroll offset the children are laid out for
    private int mNextX;            // scroll offset asked for
    /**
     * Unbounded until fillListRight measures the last item.
     */
    private int mMaxX = Integer.MAX_VALUE;
    private int mDisplayOffset;    // left of the first attached child, relative to the view
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /**
     * Children that scrolled out; poll gives null when it is empty, so the adapter makes a new
     * view.
     */
    private final LinkedList<View> mRecycled = new LinkedList<View>();
    private boolean mDataChanged;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling, so the finger holds the list.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps the parent from taking over the gesture once the list scrolls.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, which raises the offset and
                // shifts the items left.
                mNextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling must raise the offset; the
                // fling stays between 0 and mMaxX.
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Child i shows adapter position mLeftIndex + 1 + i: with mLeftIndex 2 the
                        // first child is position 3.
                        int position = mLeftIndex + 1 + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked so its changes no longer relayout this list.
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Scrolls so that x pixels of the list lie left of the view, smoothly. */
    public void scrollToX(int x) {
        mScroller.forceFinished(true);
        // Runs from the current target: with mNextX 100 and x 300 it scrolls 200 px, and onLayout
        // applies each step.
        mScroller.startScroll(mNextX, 0, x - mNextX, 0);
        requestLayout();
    }

    private void reset() {
        mLeftIndex = -1;
        mRightIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mRecycled.clear();
        removeAllViewsInLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first, and the detector sees every event even when a child took
        // it, so drags over clickable items still scroll.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null)
            return;
        if (mDataChanged) {
            // reset drops all children, so the old offset is put back and the list refills at the
            // same place.
            int oldX = mCurrentX;
            reset();
            mNextX = oldX;
            mDataChanged = false;
        }
        if (mScroller.computeScrollOffset())
            mNextX = mScroller.getCurrX();
        if (mNextX < 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX > mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }
        // From 100 to 130, dx is -30 and everything shifts 30 px left.
        int dx = mCurrentX - mNextX;
        // Removing first gives fillList recycled views. Both steps test edges as they will be
        // after the shift, which positionItems then applies.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;
        // Asks for another layout so the scroll goes on until the Scroller ends.
        if (!mScroller.isFinished())
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
    }

    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null)
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addViewInLayout(child, viewPos, params, true);
        // Height is exactly the list's; width is the fixed width if one is given, else at most the
        // list's width.
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    private void fillList(int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null)
            edge = child.getRight();
        fillListRight(edge, dx);
        edge = 0;
        child = getChildAt(0);
        if (child != null)
            edge = child.getLeft();
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && mRightIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightIndex, mRecycled.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (mRightIndex == mAdapter.getCount() - 1)
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            mRightIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        // mLeftIndex 0 or more means items remain to the left; each one goes in front and moves
        // mDisplayOffset left by its width.
        while (leftEdge + dx > 0 && mLeftIndex >= 0) {
            View child = mAdapter.getView(mLeftIndex, mRecycled.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftIndex--;
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            // The next child takes its place, so the offset grows by the removed width.
            mDisplayOffset += child.getMeasuredWidth();
            mRecycled.offer(child);
            removeViewInLayout(child);
            mLeftIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Children starting at or past the right side after the shift are dropped and mRightIndex
        // steps back.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRecycled.offer(child);
            removeViewInLayout(child);
            mRightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() == 0)
            return;
        // Children are laid out edge to edge from the shifted offset, each with its top at 0.
        mDisplayOffset += dx;
        int left = mDisplayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }
}
