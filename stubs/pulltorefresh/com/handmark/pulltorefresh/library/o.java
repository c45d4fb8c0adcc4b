/*
 * Stand-in for the pull-to-refresh library fork (not served by any registry): its refresh listener with one event
 * per end, under the shortened name the app's code uses (its full name is PullToRefreshBase.OnRefreshListener2).
 */
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface o<V extends View> {

    /** The start (top) was pulled and released, or setRefreshing was called. */
    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    /** The end (bottom) was pulled and released. */
    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
