/*
 * Stand-in for the pull-to-refresh library fork (not served by any registry): a ScrollView that can be pulled to
 * refresh. The children it holds in a layout go into its ScrollView (an {@link InternalScrollViewSDK9}).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new InternalScrollViewSDK9(this, context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = mRefreshableView.getChildAt(0);
        return child == null || mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
    }

    @Override
    protected void scrollRefreshableViewToTop() {
        mRefreshableView.scrollTo(0, 0);
    }

    /**
     * The ScrollView inside a PullToRefreshScrollView (the library's name for it). It tells its owner when it
     * scrolls.
     */
    public static class InternalScrollViewSDK9 extends ScrollView {

        private final PullToRefreshScrollView mOwner;

        InternalScrollViewSDK9(PullToRefreshScrollView owner, Context context, AttributeSet attrs) {
            super(context, attrs);
            mOwner = owner;
            setId(generateViewId());
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            mOwner.onRefreshableViewScrolled();
        }
    }
}
