/*
 * Routes the answers to the comment bar's list requests back into KuRingCommentView, using its
 * handler, its pendingRequest field and its per-kind result methods directly. Each callback posts
 * its work to view.handler rather than acting on the calling thread. Each one also clears
 * pendingRequest before anything else.
 */
package com.iflytek.control;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querysoundcategory.QuerySoundCategoryResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.stat.StatInfo2;

/**
 * The comment bar's answers to its list requests: each result goes, on the UI thread, to the
 * bar's handler of its kind; an error closes the progress and shows the network tip.
 */
class QueryCallback implements HttpRequestListener {

    private final KuRingCommentView view;

    QueryCallback(KuRingCommentView view) {
        this.view = view;
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId, StatInfo2 statInfo) {
        view.handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared whatever the result type, so the bar no longer counts this request as
                // open by the time its result handler runs.
                view.pendingRequest = null;
                if (result instanceof QuerySoundCategoryResult) {
                    view.onSoundCategoryResult((QuerySoundCategoryResult) result);
                } else if (result instanceof QueryAnchorListResult) {
                    view.onAnchorListResult((QueryAnchorListResult) result);
                } else if (result instanceof QueryTextCategoryListResult) {
                    view.onTextCategoryResult((QueryTextCategoryListResult) result);
                } else {
                    // A result of any other type has no handler of its own, so only the progress
                    // is closed.
                    view.dismissProgress();
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
        view.handler.post(new Runnable() {
            @Override
            public void run() {
                view.pendingRequest = null;
                view.dismissProgress();
                view.showNetworkError();
            }
        });
    }
}
