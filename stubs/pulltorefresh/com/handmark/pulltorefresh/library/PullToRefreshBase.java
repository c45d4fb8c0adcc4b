/*
 * Stand-in for the pull-to-refresh library fork (com.handmark.pulltorefresh.library) that the app was built with;
 * that fork is not served by any package registry. Written from the app's calls: a vertical layout holding a
 * header strip, the refreshable view and a footer strip. Pulling the refreshable view down at its top (or up at its
 * bottom) past the header size and letting go starts a refresh and calls the refresh listener; setRefreshing starts
 * one from code; onRefreshComplete ends it. The modes choose which ends can be pulled.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the refreshable view can be pulled to refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    /** The states a pull goes through. */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /** The single-event refresh listener. */
    public interface OnRefreshListener<V extends View> {

        /** Either end was pulled and released, or setRefreshing was called. */
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The refresh listener with one event per end. */
    public interface OnRefreshListener2<V extends View> {

        /** The start (top) was pulled and released, or setRefreshing was called. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** The end (bottom) was pulled and released. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    static final float FRICTION = 2.0f;
    static final String PULL_DOWN_LABEL = "下拉刷新";
    static final String PULL_UP_LABEL = "上拉加载更多";
    static final String RELEASE_LABEL = "松开刷新";
    static final String RELEASE_MORE_LABEL = "松开加载更多";
    static final String REFRESHING_LABEL = "正在刷新…";
    static final String LOADING_MORE_LABEL = "正在加载…";
    static final String ALL_LOADED_LABEL = "已全部加载";

    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private ImageView mBackTopView;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private int mHeaderSize;
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mAllLoaded;

    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnClickBackTopListener mClickBackTopListener;

    private final int mTouchSlop;
    private float mInitialY;
    private float mLastY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        super.addView(mHeaderLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        resetLabels();
    }

    /** Makes the view that is pulled: a list, a scroll view... */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item at its top edge. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last item at its bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    /** Brings the refreshable view back to its top. */
    protected abstract void scrollRefreshableViewToTop();

    /** Children declared inside this view in a layout go into the refreshable view, as in the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        T refreshableView = getRefreshableView();
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            mCurrentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
        }
        if (mode.showFooterLoadingLayout()) {
            mAllLoaded = false;
            if (!isRefreshing()) {
                setStripHeight(mFooterLayout, 0);
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    /** Starts a refresh from code: the header shows it and the refresh listener is called. */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            if (mMode.showHeaderLoadingLayout()) {
                mCurrentMode = Mode.PULL_FROM_START;
            }
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh from code, showing when the list was last updated (null: not yet). */
    public final void setRefreshing(String lastUpdated) {
        setLastUpdatedLabel(lastUpdated);
        setRefreshing(true);
    }

    /** Ends the refresh in progress: the header and footer close. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, false);
        }
    }

    /** Ends the refresh in progress and shows the given time as the last update. */
    public final void onRefreshComplete(String lastUpdated) {
        setLastUpdatedLabel(lastUpdated);
        onRefreshComplete();
    }

    /** Marks that every page is loaded: the footer says so and can no longer be pulled. */
    public final void setAllLoaded() {
        mAllLoaded = true;
        if (!isRefreshing()) {
            mFooterLayout.mLabel.setText(ALL_LOADED_LABEL);
            mFooterLayout.mSubLabel.setVisibility(View.GONE);
            setStripHeight(mFooterLayout, mHeaderSize / 2);
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setSubLabel(label);
        mFooterLayout.setSubLabel(label);
    }

    /** Height in pixels of the open header or footer; a pull must reach it to start a refresh. */
    public final void setHeaderDefaultSize(int size) {
        mHeaderSize = size;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    /**
     * A back-to-top button shows over the refreshable view while it is scrolled away from its top; a tap brings the
     * view back to its top and tells the listener.
     */
    public final void setClickBackTopListener(OnClickBackTopListener listener) {
        mClickBackTopListener = listener;
        if (mBackTopView == null) {
            mBackTopView = new ImageView(getContext());
            mBackTopView.setImageResource(android.R.drawable.arrow_up_float);
            mBackTopView.setVisibility(View.GONE);
            mBackTopView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollRefreshableViewToTop();
                    v.setVisibility(View.GONE);
                    if (mClickBackTopListener != null) {
                        mClickBackTopListener.onClickBackTop();
                    }
                }
            });
            int size = mHeaderSize;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
            mRefreshableViewWrapper.addView(mBackTopView, lp);
        }
        updateBackTopView();
    }

    /** Called by the subclasses when the refreshable view scrolls. */
    final void onRefreshableViewScrolled() {
        updateBackTopView();
    }

    private void updateBackTopView() {
        if (mBackTopView != null) {
            mBackTopView.setVisibility(isReadyForPullStart() ? View.GONE : View.VISIBLE);
        }
    }

    final State getState() {
        return mState;
    }

    private void setState(State state, boolean doScroll) {
        mState = state;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                resetLabels();
                setStripHeight(mHeaderLayout, 0);
                if (mAllLoaded) {
                    setAllLoaded();
                } else {
                    setStripHeight(mFooterLayout, 0);
                }
                break;
            case PULL_TO_REFRESH:
                if (mCurrentMode == Mode.PULL_FROM_END) {
                    mFooterLayout.mLabel.setText(PULL_UP_LABEL);
                } else {
                    mHeaderLayout.mLabel.setText(PULL_DOWN_LABEL);
                }
                break;
            case RELEASE_TO_REFRESH:
                if (mCurrentMode == Mode.PULL_FROM_END) {
                    mFooterLayout.mLabel.setText(RELEASE_MORE_LABEL);
                } else {
                    mHeaderLayout.mLabel.setText(RELEASE_LABEL);
                }
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                if (mCurrentMode == Mode.PULL_FROM_END) {
                    mFooterLayout.mLabel.setText(LOADING_MORE_LABEL);
                    setStripHeight(mFooterLayout, mHeaderSize);
                } else if (mMode.showHeaderLoadingLayout() || state == State.REFRESHING) {
                    mHeaderLayout.mLabel.setText(REFRESHING_LABEL);
                    setStripHeight(mHeaderLayout, mHeaderSize);
                }
                if (doScroll) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callRefreshListener();
                        }
                    });
                } else {
                    callRefreshListener();
                }
                break;
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void resetLabels() {
        mHeaderLayout.mLabel.setText(PULL_DOWN_LABEL);
        mFooterLayout.mLabel.setText(PULL_UP_LABEL);
        mFooterLayout.mSubLabel.setVisibility(
                mFooterLayout.mSubLabel.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    private static void setStripHeight(View strip, int height) {
        ViewGroup.LayoutParams lp = strip.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            strip.setLayoutParams(lp);
        }
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd() && !mAllLoaded;
            case BOTH:
                return isReadyForPullStart() || (isReadyForPullEnd() && !mAllLoaded);
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (isRefreshing() && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mInitialY = mLastY = event.getY();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float dy = event.getY() - mLastY;
                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy >= 1f && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                            mLastY = event.getY();
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (dy <= -1f && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                            mLastY = event.getY();
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing() && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mInitialY = mLastY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING, true);
                    } else if (!isRefreshing()) {
                        setState(State.RESET, false);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int distance = Math.round(Math.abs(mInitialY - mLastY) / FRICTION);
        LoadingLayout strip = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        setStripHeight(strip, distance);
        if (distance != 0 && !isRefreshing()) {
            State next = distance >= mHeaderSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            if (next != mState) {
                setState(next, false);
            }
        }
    }

    /** The header and footer strip: a main label and the last-update line. */
    static final class LoadingLayout extends LinearLayout {
        final TextView mLabel;
        final TextView mSubLabel;

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            mLabel = new TextView(context);
            mLabel.setGravity(Gravity.CENTER);
            mSubLabel = new TextView(context);
            mSubLabel.setGravity(Gravity.CENTER);
            mSubLabel.setVisibility(View.GONE);
            addView(mLabel);
            addView(mSubLabel);
        }

        void setSubLabel(CharSequence label) {
            if (label == null || label.length() == 0) {
                mSubLabel.setVisibility(View.GONE);
                mSubLabel.setText(null);
            } else {
                mSubLabel.setText(label);
                mSubLabel.setVisibility(View.VISIBLE);
            }
        }
    }
}
