/*
 * Stand-in for the pull-to-refresh library fork (not served by any registry): its single-event refresh listener,
 * under the shortened name the app's code uses.
 */
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface n<V extends View> {

    /** Either end was pulled and released, or setRefreshing was called. */
    void onRefresh(PullToRefreshBase<V> refreshView);
}
