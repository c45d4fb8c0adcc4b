/*
 * Shows a pull-to-refresh list of home resources (album and activity items), filled first from the
 * application's in-memory home result or from a persistent cache, then refreshed over HTTP.
 * Pull-down sends a query through mHttpListener that replaces mKuRingResResult; pull-up sends a
 * next-page query through mMoreHomeResListener that merges into it. Network callbacks move their
 * work onto the UI thread, and loading and refresh-end steps are posted to mUIHandler and handled
 * in handleOtherUIMessage. A lazily inflated empty-state view takes the list's place on failure or
 * no data, and tapping it starts a refresh.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.OnClickBackTopListener;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResRequest;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.KuRingItemClickListener;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.adapter.KuRingResAdapter;
import com.iflytek.ui.fragment.adapter.KuRingResClickListener;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.DisplayUtil;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class KuRingTabEntity extends BaseBLIViewEntity implements View.OnClickListener, OnRefreshListener2,
        KuRingItemClickListener, KuRingResClickListener {
    /**
     * Posted once loadData has a result from memory or cache, so adapter setup runs on the UI
     * handler.
     */
    private static final int MSG_LOADED_DATA = 1503;
    /**
     * Posted from every success, error and timeout path to end the pull-to-refresh animation.
     */
    public static final int MSG_REFRESH_COMPLETE = 1511;

    PullToRefreshListView mListView;
    KuRingResAdapter mAdapter;

    /**
     * Data the adapter shows, through its mKuRingResList. Null means nothing is loaded; it is set
     * back to null when the server reports no data.
     */
    QueryHomeResResult mKuRingResResult;
    /**
     * True while a next-page request is pending, so a second pull-up cannot send another. Set in
     * requestMoreKuRingRes and cleared on success, on this listener's error and on timeout.
     */
    boolean mIsRequesMoreKuRingRes;

    /**
     * Created from mViewStub on first use; mViewStub is then set to null because a ViewStub can be
     * inflated only once.
     */
    private View mReqFailedImageIv;
    private TextView mErrTipTV;
    private ViewStub mViewStub;
    
    /**
     * Handle of the most recent request of either kind; each send overwrites it, and timeout or
     * dialog cancel cancels it.
     */
    private HttpRequestHandler mRequestHandler;
    private KuRingTabHttpRequestListener mHttpListener;
    /**
     * Receives next-page results; on success they are merged into the current data rather than
     * replacing it.
     */
    private HttpRequestListener mMoreHomeResListener = new HttpRequestListener() {
        @Override
        public void onHttpRequestError(int errorCode, final int requestTypeId, String msg, StatInfo2 stat) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ends the pull animation both through the handler message and directly on the
                    // next line.
                    mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();
                    mListView.onRefreshComplete();
                    dismissWaitDialog();
                    stopTimer(requestTypeId);
                    toast(R.string.network_exception_retry_later, "KuRingTabFragment::11");
                    mIsRequesMoreKuRingRes = false;
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, final StatInfo2 stat) {
            stopTimer(requestTypeId);
            // A null result is reported as error code -1, and that path posts its own UI work.
            if(result == null) onHttpRequestError(-1, requestTypeId, null, null);
            else{
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                        // Only a QueryHomeResResult for request type 174 is merged; anything else
                        // is shown as a network error.
                        if (result instanceof QueryHomeResResult && requestTypeId == 174) {
                            mIsRequesMoreKuRingRes = false;
                            onGetMoreSuccess((QueryHomeResResult) result);
                        } else {
                            onHttpRequestError(-1, requestTypeId, null, null);
                        }
                    }
                });
            }
        }
        
    };

    /**
     * Receives first-page refresh results, which replace the current data and the adapter.
     */
    class KuRingTabHttpRequestListener implements HttpRequestListener {
        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, final StatInfo2 stat) {
            stopTimer(requestTypeId);
            if(result == null) onHttpRequestError(-1, requestTypeId, null, null);
            else{
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                        // Results for any request type other than 174 are ignored here.
                        if(result != null && requestTypeId == 174){
                            onRequestKuRingResSuccess((QueryHomeResResult)result);
                            mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
                        }else if (requestTypeId == 174) {
                            onHttpRequestError(-1, requestTypeId, null, null);
                        }
                    }
                });
            }

        }

        @Override
        public void onHttpRequestError(int errorCode, final int requestTypeId, String msg, StatInfo2 stat) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    dismissWaitDialog();
                    stopTimer(requestTypeId);
                    toast(R.string.export_request_connect_fail, "BasePlayerFragment::2");
                    mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();
                }
            });
        }
    }

    /**
     * Keeps repeated onResume calls from starting a second cache load while one runs; cleared on
     * MSG_LOADED_DATA.
     */
    private boolean mIsLoadingData = false;
    /**
     * Set when onResume starts a refresh because updateList reported a change; onTimeout then
     * redraws the adapter once.
     */
    boolean mIsUpdatingList = false;

    private ShareDialog3 mShareDialog;
    
    public KuRingTabEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
    }

    /**
     * Builds the views and mHttpListener, so refreshKuRingRes can only send after this has run.
     */
    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.tab_kuring_layout, null);

        mViewStub = (ViewStub) rootView.findViewById(R.id.view_stub);

        mListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        mListView.setClickBackTopListener(new OnClickBackTopListener() {
            @Override
            public void onClickBackTop() {
                clickTabResresh();
            }
        });

        // The pull header is sized at 50 dp, converted to pixels for this screen.
        mListView.setHeaderDefaultSize(DisplayUtil.dip2px(50.0F, mActivity));
        mListView.getRefreshableView().setFastScrollEnabled(false);
        mListView.setOnRefreshListener(this);

        mHttpListener= new KuRingTabHttpRequestListener();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** The back-to-top control tapped once more: the list, at its top, refreshes. */
    final void clickTabResresh() {
        // A tap during a refresh is ignored. Otherwise setRefreshing(true) puts the list into
        // refreshing state, which reaches onPullDownToRefresh and sends a new request.
        if (mListView != null && !mListView.isRefreshing()) {
            mListView.setRefreshing(true);
        }
    }

    public void loadData() {
        // onResume calls loadData when there is no data yet
        if (!mIsLoadingData && mKuRingResResult == null) {
            // The application's shared result is copied into a new result with its own list, so
            // later merges into mKuRingResList do not change the shared list.
            QueryHomeResResult homeResult = MyApplication.getInstance().homeResult;
            if (homeResult != null) {
                mKuRingResResult = new QueryHomeResResult();
                mKuRingResResult.merge(homeResult);
                mKuRingResResult.mKuRingResList = new ArrayList<KuRingResItem>();
                mKuRingResResult.mKuRingResList.addAll(homeResult.mKuRingResList);
                mUIHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
            } else {
                // Set before the task starts, so a second call during the load returns at once.
                mIsLoadingData = true;
                Runnable r = new Runnable() {
                    
                    @Override
                    public void run() {
                        // Runs off the UI thread when runAsync accepts it. A null result is
                        // allowed: MSG_LOADED_DATA then starts a network refresh.
                        mKuRingResResult = CacheForEverHelper.loadKuRingResult();
                        mUIHandler.obtainMessage(MSG_LOADED_DATA).sendToTarget();
                    }
                };
                // run in place when the cache cannot take the task
                if(!CacheForEverHelper.runAsync(r)) {
                    r.run();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 分享弹框
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.resume();
        }
        // With data already shown, a refresh starts only when updateList(true) returns true. With
        // no data, the empty view is hidden and a load from memory or cache begins.
        if (mKuRingResResult != null && !mKuRingResResult.isEmpty()) {
            if (mKuRingResResult.updateList(true)) {
                mIsUpdatingList = true;
                mListView.setRefreshing(true);
            }

        } else {
            if (mListView != null) {
                setEmptyImageVisibility(false, true);
                loadData();
            }
        }

    }
    
    /**
     * Handles the first-page result. When it is empty, needShowCacheData decides between keeping
     * the current list and clearing everything. When it has content, it replaces the current data,
     * is saved to the cache and gets a new adapter.
     */
    final void onRequestKuRingResSuccess(QueryHomeResResult queryHomeResResult) {
        if (queryHomeResResult == null || queryHomeResResult.isEmpty()) {
            if(queryHomeResResult.needShowCacheData()){
                // Nothing cached to fall back on: the failure view is shown. Otherwise the old
                // list stays and only a toast appears.
                if (mKuRingResResult == null || mKuRingResResult.mKuRingResList == null ||mKuRingResResult.mKuRingResList.isEmpty()) {
                    setEmptyImageVisibility(true, true);
                } else {
                    toast(R.string.no_resource_try_refresh_again);
                }
                
            }else{
                // 没有数据
                setEmptyImageVisibility(true, false);
                // A null list empties the visible rows. The cache entry is dropped too, so a later
                // loadData does not bring the old items back.
                mAdapter = new KuRingResAdapter(
                        mActivity,
                        null);
                mListView.setAdapter(mAdapter);
                mListView.setMode(Mode.PULL_FROM_START);
                mKuRingResResult = null;
                CacheForEverHelper.remove("key_kuring_tab");
            }
        } else {
            mKuRingResResult = queryHomeResResult;
            // Pull-up (Mode.BOTH) is enabled only while the server reports more pages.
            if (mKuRingResResult != null && mKuRingResResult.hasMore()) {
                mListView.setMode(Mode.BOTH);
            } else {
                mListView.setMode(Mode.PULL_FROM_START);
            }
            CacheForEverHelper.saveKuRingResult(queryHomeResResult);
            mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();
            initListView();
        }
    }

    private void initListView() {
        // The adapter is built on the result's own list; onGetMoreSuccess only notifies after
        // merging and does not rebuild it.
        mAdapter = new KuRingResAdapter(mActivity, mKuRingResResult.mKuRingResList);
        mListView.setAdapter(mAdapter);
        // Item taps come back to onClickPlayVideo and onClickDetail.
        mAdapter.mClickListener= this;
        setEmptyImageVisibility(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShareDialog != null) {
            mShareDialog.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the empty view hides it and starts a refresh through the pull header.
        if (v == mReqFailedImageIv) {
            setEmptyImageVisibility(false, true);
            mListView.setRefreshing(true);
            return;
        }
    }

    @Override
    public void onClickPlayVideo(int clickAction, KuRingResItem item) {
        // Playback stops before the null check, so even a null item stops it. Only album items are
        // handled here.
        stopPlayer();
        if (item == null) {
            return;
        }
        if (item.isAlbum()) {
            Intent intent = new Intent(mActivity, KuRingDetailActivity.class);
            Bundle bundle = new Bundle();
            if(item.mAlbumItem != null){
                StatHelper.getInstance().recordEvent("1", "推荐TAB", null, null, item.mAlbumItem.mAlbumNo, item.mAlbumItem.mAlbumName);
            }
            bundle.putSerializable("kuring_album", item.mAlbumItem);
            // Unlike onClickDetail, this sets click_play and passes no front cover URL.
            bundle.putBoolean("click_play", true);
            bundle.putString("tag_loc", "推荐|专辑");
            intent.putExtra("key_item", bundle);
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    public void onClickDetail(int clickAction, KuRingResItem item) {
        stopPlayer();
        if (item == null) {
            return;
        }
        if (item.isAlbum()) {
            Intent intent = new Intent(mActivity, KuRingDetailActivity.class);
            Bundle bundle = new Bundle();
            if(item.mAlbumItem != null){
                StatHelper.getInstance().recordEvent("1", "推荐TAB", null, null, item.mAlbumItem.mAlbumNo, item.mAlbumItem.mAlbumName);
            }
            bundle.putSerializable("kuring_album", item.mAlbumItem);
            bundle.putString("kuring_album_front_cover", item.mImgUrl);
            bundle.putString("tag_loc", "推荐|专辑");
            intent.putExtra("key_item", bundle);
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else if (item.isActivity()) {
            if (item.mActItem != null) {
                StatHelper.getInstance().recordEvent("KuRingTabFragment", "酷音Tab", "act"+item.mActItem.mActNo, item.mActItem.mActName, null, null);
            }
            
            Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
            intent.putExtra("title", item.mActItem.mActName);
            intent.putExtra("link_url", item.mActItem.mLinkUrl);
            intent.putExtra("actid", item.mActItem.mActNo);
            intent.putExtra("sub_title", item.mActItem.mIntro);
            intent.putExtra("share_img_url", item.mActItem.mImgUrl);
            intent.putExtra("tag_loc", "推荐|专辑");
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshKuRingRes();
    }

    private void refreshKuRingRes() {
        QueryHomeResRequest homeRequest = new QueryHomeResRequest();
        // The request is sent without a page id or index; the 30 000 ms timer for its requestId
        // leads to onTimeout if no answer comes first.
        mRequestHandler = ProtocolSender.send(homeRequest,
                mHttpListener,
                homeRequest.getRequestTag(), null);
        startTimer(homeRequest.requestId, 30000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // If no request was sent and none is pending, the pull animation ends here; the toast
        // appears only when data exists but has no more pages. If a request is already pending,
        // its callback ends the animation.
        if (!requestMoreKuRingRes()) {
            if (!mIsRequesMoreKuRingRes) {
                if (mKuRingResResult != null) {
                    toastNoMore();
                }
                mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();
            }
        }
    }

    private boolean requestMoreKuRingRes() {
        boolean send = false;
        // Sends only when data exists, no page request is pending and hasMore is true. For
        // example, current page index 2 gives index "3" with the same page id.
        if (mKuRingResResult != null && !mIsRequesMoreKuRingRes && mKuRingResResult.hasMore()) {
            send = true;
            QueryHomeResRequest homeRequest = new QueryHomeResRequest();
            homeRequest.setPageId(mKuRingResResult.getPageId());
            homeRequest.setPageIndex(String.valueOf(mKuRingResResult.getPageIndex() + 1));
            mRequestHandler = ProtocolSender.send(homeRequest,
                    mMoreHomeResListener,
                    homeRequest.getRequestTag(), null);
            startTimer(homeRequest.requestId, 30000);
            mIsRequesMoreKuRingRes = true;
        }
        return send;
    }

    final void onGetMoreSuccess(QueryHomeResResult qHomeResResult) {
        mListView.onRefreshComplete();

        // The new page is merged into the current result, so hasMore below reflects the merged
        // state.
        mKuRingResResult.merge(qHomeResResult);

        if (mKuRingResResult != null && mKuRingResResult.hasMore()) {
            mListView.setMode(Mode.BOTH);
        } else {
            mListView.setMode(Mode.PULL_FROM_START);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            case MSG_LOADED_DATA: {
                mIsLoadingData = false;
                // Cached data is shown at once, and the refreshing state also starts a network
                // refresh. With no data, only the refresh runs.
                if (mKuRingResResult != null && !mKuRingResResult.isEmpty()) {
                    mListView.setRefreshing(true);
                    mKuRingResResult.updateList(true);
                    initListView();
                    if (mKuRingResResult.hasMore()) {
                        mListView.setMode(Mode.BOTH);
                    } else {
                        mListView.setMode(Mode.PULL_FROM_START);
                    }
                } else {
                    mListView.setRefreshing(true);
                }
            }
                break;
            case MSG_REFRESH_COMPLETE:
                mListView.onRefreshComplete();
                break;
        }
    }

    public void onPauseTimeout() {
        // 什么都不做
    }
    
    @Override
    public void onTimeout(WaitDialog waitDialog, int requestTypeId) {
        super.onTimeout(waitDialog, requestTypeId);
        // Both request kinds use type 174, so a timeout clears the pending-page flag, cancels the
        // current handle and ends the animation. Then it shows a toast if data is on screen, or
        // the failure view if not.
        if (requestTypeId == 174) {
            mIsRequesMoreKuRingRes = false;
            cancelRequestKuRingRes();
            mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE, 0, 0).sendToTarget();

            if (mKuRingResResult != null && mKuRingResResult.size() > 0) {
                if (mIsUpdatingList) {
                    mIsUpdatingList = false;
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                toast(R.string.network_timeout, "KuRingTabFragment::7");
            } else {
                setEmptyImageVisibility(true, true);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialog != null) {
            // The cast assumes every dialog passed here is a WaitDialog.
            WaitDialog waitDialog = (WaitDialog) dialog;
            if (waitDialog.requestId == 174) {
                cancelRequestKuRingRes();
            }
        }
    }

    private void cancelRequestKuRingRes() {
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            // Cleared so that a second cancel does nothing.
            mRequestHandler = null;
        }
    }

    public String getFilePath(String url) {
        CacheDirHelper.getInstance();
        // The static CacheDirHelper.getFilePath does the path work.
        return CacheDirHelper.getFilePath(url);
    }

    /**
     * If the first argument is true, the empty view replaces the list, and isFailed picks the
     * network-failure text or the no-resource text. If it is false, the list is shown and the
     * empty view, if it exists, is hidden.
     */
    final void setEmptyImageVisibility(boolean clickEmptyImageDownload,
            boolean isFailed) {
        if (clickEmptyImageDownload) {
            if (mReqFailedImageIv == null) {
                mReqFailedImageIv = mViewStub.inflate();
                mErrTipTV = (TextView) mReqFailedImageIv.findViewById(R.id.empty_image);
                mViewStub = null;
                mReqFailedImageIv.setOnClickListener(this);
            }

            mReqFailedImageIv.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if (isFailed) {
                mErrTipTV.setText(R.string.net_fail_tip);
            } else {
                mErrTipTV.setText(R.string.no_resource_try_click_again);
            }
        } else {
            if (mReqFailedImageIv != null) {
                mReqFailedImageIv.setVisibility(View.GONE);
            }

            mListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * These overrides return null or false; this tab builds no playable items and has no title.
     */
    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void notifySetColorRingAdapter() {
    }

    @Override
    protected String formatAudioCacheFileName(Object reqTag) {
        return null;
    }

    @Override
    protected com.iflytek.player.PlayableItem createPlayableItem(Object reqTag,
            String localFilePath) {
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem curPItem,
            PlayableItem songItem, int lastRequestTypeId, int requestTypeId) {
        return false;
    }
}
