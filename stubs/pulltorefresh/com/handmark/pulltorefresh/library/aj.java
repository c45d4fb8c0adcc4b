/*
 * Stand-in for the pull-to-refresh library fork (not served by any registry): the ScrollView inside a
 * PullToRefreshScrollView, under the shortened name the app's code casts to. It tells its owner when it scrolls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class aj extends ScrollView {

    private final PullToRefreshScrollView mOwner;

    aj(PullToRefreshScrollView owner, Context context, AttributeSet attrs) {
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
