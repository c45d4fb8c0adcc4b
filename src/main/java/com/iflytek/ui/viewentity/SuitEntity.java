/*
 * Shows suits, each a group of rings covering colorring, phone ring, alarm and notification, in a
 * pull-to-refresh expandable list, and handles the play, share, download and set actions the
 * list's adapter reports back. Data comes first from the in-memory copy on MyApplication or the
 * disk cache, then from a GetMoreSuitRequest that is started by triggering the list's own refresh;
 * later pages are appended through a separate listener. Setting a whole suit is a chain: the
 * colorring step runs in the base class, and its outcome callbacks hand over to applyVoiceSkin,
 * which sets the three local slots in order and re-enters itself after each download. Single-ring
 * local setting uses a WebDownloader whose progress callbacks drive the adapter, then a
 * SetLocalRingDialog. Most of this state, including mSuitItem, the set flags and the adapter's
 * selection fields, lives in fields shared between these paths.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.LocalRingRecorder;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.getmoresuit.GetMoreSuitRequest;
import com.iflytek.http.protocol.getmoresuit.GetMoreSuitResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem.SuitRing;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.sethisandcheckring.SetHisAndCheckRingRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.adapter.Album;
import com.iflytek.ui.fragment.adapter.ColorRingAdapterListener;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingFileDownloader;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.RingtoneSetter;

import java.io.File;

/**
 * Implements its own callbacks: the HTTP listener for the first-page query, the download progress
 * listener for single-ring downloads, the adapter's click listener, and the refresh and
 * group-click listeners of the list.
 */
public class SuitEntity extends BaseBLIViewEntity implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnRefreshListener2<ExpandableListView>,
        RingManagerCallback, DownloadProgressListener, HttpRequestListener, ColorRingAdapterListener {

    /**
     * Posted once the suit data has been read from memory or the disk cache; handleOtherUIMessage
     * then builds the adapter and starts a network refresh.
     */
    private static final int MSG_LOAD_SUIT_FINISH = 1520;

    public static final int PROGRESS_STEP = 5;

    /**
     * Posted when a pull-up does not send a paging request, so the footer's refresh indicator is
     * closed through the handler after the pull-up callback has returned.
     */
    private static final int REFRESH_COMPLETE = 1521;

    /**
     * Groups are suits and children are their rings; the mode switches between PULL_FROM_START and
     * BOTH, so pull-up paging is only offered while the server reports more pages.
     */
    PullToRefreshExpandableListView mSuitLv;

    /**
     * Shown in place of the list when a request fails or times out and no suits are loaded;
     * tapping it hides it again and restarts the refresh.
     */
    private TextView mEmptyImage;

    /**
     * Null until the first non-empty load and rebuilt on each full load; besides the data it holds
     * the play and selection fields (category, index, playItem, downloadState) that this class
     * writes directly.
     */
    Album mSuitAdapter2;

    /**
     * Handle of the latest first-page or paging request, cancelled on timeout and in onDestroy.
     */
    private HttpRequestHandler mSuitHandler;

    /**
     * Listener for paging requests only; it appends to mSuitResult instead of replacing it and
     * reports stats under the code "18" rather than the "19" used by onQuerySuitOK.
     */
    private HttpRequestListener mMoreListener = new HttpRequestListener() {

        @Override
        public void onHttpRequestError(int errorType, final int reqId, String errorDesc, StatInfo2 info) {
            // Switches to the UI thread before stopping the timer, showing a toast or closing the
            // refresh indicator.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    stopTimer(reqId);
                    toast(R.string.network_exception_retry_later);
                    mSuitLv.onRefreshComplete();
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(BaseResult result, final int reqId, final StatInfo2 info) {
            // A null result takes the error path with errorType -1.
            if (result == null) {
                this.onHttpRequestError(-1, reqId, null, null);
                return;
            }
            final GetMoreSuitResult suitResult = (GetMoreSuitResult) result;
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Nothing is updated once the activity is finishing.
                    if (!mActivity.isFinishing()) {
                        stopTimer(reqId);
                        mSuitLv.onRefreshComplete();
                        if (!suitResult.requestSuccess()) {
                            analyseServerStat(mLoc, "", "", "18", "0", suitResult.getReturnDesc(), suitResult.getReturnCode(), info, 0, null);
                            toast(suitResult.getReturnDesc());
                        } else {
                            analyseServerStat(mLoc, "", "", "18", "1", "成功", null, info, 0, null);
                            // The new page is merged into the current result; the adapter is then
                            // notified and the groups expanded again.
                            mSuitResult.appendDatas(suitResult);
                            if (mSuitAdapter2 != null) {
                                mSuitAdapter2.notifyDataSetChanged();
                            }
                            // Groups are expanded by index so newly appended suits show their
                            // rings like the rest.
                            int count = mSuitLv.getRefreshableView().getCount();
                            for (int i = 0; i < count; i++) {
                                mSuitLv.getRefreshableView().expandGroup(i);
                            }
                            // When the last page arrives, pull-up is switched off by leaving only
                            // pull-from-start.
                            if (!suitResult.hasMore()) {
                                mSuitLv.setMode(Mode.PULL_FROM_START);
                                toastNoMore();
                            } else {
                                mSuitLv.setMode(Mode.BOTH);
                            }
                        }
                    }
                }

            });
        }

    };

    /**
     * Set only in onSetColorringSuccess during the one-step suit flow and never cleared here; read
     * by isCRChanged.
     */
    private boolean mCRHasChanged = false;

    /**
     * The suit data being shown, shared by the cache load, the first-page query and paging; null
     * until something has been loaded.
     */
    GetMoreSuitResult mSuitResult;


    public SuitEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
    }


    @Override
    protected View createView() {
        // Inflates the layout, wires the list and empty view to this entity, and fixes the
        // location values that every stat call on this screen reports.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.suit_layout, null, false);
        mSuitLv = (PullToRefreshExpandableListView) v.findViewById(R.id.suit_list);
        mSuitLv.setBackgroundResource(R.drawable.activity_bg);
        // Refresh header height of 50 dp converted to pixels for this device.
        mSuitLv.setHeaderDefaultSize(DisplayUtil.dip2px(50.0F, mActivity));
        mSuitLv.setOnRefreshListener(this);
        mEmptyImage = (TextView) v.findViewById(R.id.empty_image);
        mEmptyImage.setOnClickListener(this);
        mSuitLv.getRefreshableView().setFastScrollEnabled(false);
        mSuitLv.getRefreshableView().setOnGroupClickListener(this);

        // mLoc, mLocName and mLocType are what analyseServerStat, analyseUserOptStat and each
        // StatInfo built here report as the screen location.
        mLoc = "推荐|套装";
        mLocName = "套装";
        mLocType = NewStat.LOCTYPE_SUIT;

        return v;
    }


    /**
     * Uses the in-memory copy on MyApplication when there is one; otherwise mLoadingRingsTask
     * reads the disk cache, on the cache helper's thread when runAsync accepts it and on this
     * thread when it returns false. Every path ends with MSG_LOAD_SUIT_FINISH.
     */
    public void loadData() {
        mSuitResult = MyApplication.getInstance().moreSuit;
        if (mSuitResult != null) {
            mUIHandler.obtainMessage(MSG_LOAD_SUIT_FINISH).sendToTarget();
        } else {
            if (!CacheForEverHelper.runAsync(mLoadingRingsTask)) {
                mLoadingRingsTask.run();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A share dialog left open while paused gets its resume call.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.resume();
        }
        // Reloads whenever nothing is loaded or the result has no entries, so returning to an
        // empty screen retries instead of keeping the empty view.
        if (mSuitResult == null || mSuitResult.size() <= 0) {
            showEmptyImage(false);
            loadData();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // The pending request and any single-ring download are cancelled so their callbacks no
        // longer act on this entity after destruction.
        super.onDestroy();
        if (mSuitHandler != null) {
            mSuitHandler.cancel();
            mSuitHandler = null;
        }
        stopDownload();
        this.setPlayNotifiExitSecPgFlag();
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }


    /**
     * Reports whether a colorring was set through the one-step suit flow during this entity's
     * life.
     */
    public boolean isCRChanged() {
        return mCRHasChanged;
    }


    @Override
    protected void handleOtherUIMessage(Message msg) {
        // For MSG_LOAD_SUIT_FINISH an adapter is built only for a non-empty list; the mode is
        // chosen from hasMore, or BOTH when nothing is loaded, and setRefreshing(true) then fires
        // onPullDownToRefresh, so cached data is shown at once and refreshed from the network.
        // With an empty cache, for example, no adapter is set, the mode is BOTH and the refresh
        // sends requestSuit.
        switch (msg.what) {
        case MSG_LOAD_SUIT_FINISH:
            if (mSuitResult != null && mSuitResult.mSuitList != null && !mSuitResult.mSuitList.isEmpty()) {
                mSuitAdapter2 = new Album(mSuitResult.mSuitList, mActivity, this, mSuitLv.getRefreshableView());
                mSuitLv.setAdapter(mSuitAdapter2);
                int count = mSuitLv.getRefreshableView().getCount();
                for (int i = 0; i < count; i++) {
                    mSuitLv.getRefreshableView().expandGroup(i);
                }
            }
            if ((mSuitResult != null) && !mSuitResult.hasMore()) {
                mSuitLv.setMode(Mode.PULL_FROM_START);
            } else {
                mSuitLv.setMode(Mode.BOTH);
            }
            mSuitLv.setRefreshing(true);
            break;

        case REFRESH_COMPLETE:
            mSuitLv.onRefreshComplete();
            break;
        }

    }


    @Override
    protected String formatAudioCacheFileName(Object item) {
        // Every playable item on this screen is a SuitRing; another type would fail the cast.
        return formatPlayCacheFileByRingItem((SuitRing) item);
    }


    @Override
    protected PlayableItem createPlayableItem(Object item, String cacheFileName) {
        return createPlayableItemByRingItem((SuitRing) item, cacheFileName);
    }


    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem curItem, int curCat, int curIndex) {
        // Same only when it is the very object being played and the stored group and child
        // positions match too.
        return (item == curItem) && (mCurPlayIndex == curIndex) && (mCurPlayCategory == curCat);
    }


    @Override
    public void notifySetColorRingAdapter() {
        if (mSuitAdapter2 != null) {
            mSuitAdapter2.notifyDataSetChanged();
        }
    }


    @Override
    protected void onPlayerError(String errorInfo) {
        super.onPlayerError(errorInfo);
        // A negative mCurPlayCategory means no ring from this list is playing, so only then is the
        // highlighted position cleared.
        if (mCurPlayCategory >= 0) {
            mSuitAdapter2.setPlayPosition(-1, -1);
            mSuitAdapter2.notifyDataSetChanged();
        }
    }


    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if (mCurPlayCategory >= 0) {
            // The adapter is refreshed 250 ms later on the UI handler rather than right away.
            mUIHandler.postDelayed(new Runnable() {

                public void run() {
                    mSuitAdapter2.notifyDataSetChanged();
                }

            }, 250);
        }
    }


    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (mCurPlayCategory >= 0) {
            mUIHandler.postDelayed(new Runnable() {

                public void run() {
                    mSuitAdapter2.notifyDataSetChanged();
                }

            }, 250);
        }
    }


    @Override
    public CharSequence getTitle() {
        return null;
    }


    @Override
    public void onClick(View v) {
        // Retry from the empty view: the list is shown again and its refresh fires
        // onPullDownToRefresh.
        if (v == mEmptyImage) {
            showEmptyImage(false);
            mSuitLv.setRefreshing(true);
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int reqId) {
        super.onTimeout(dialog, reqId);
        // Request id 197 gets the same empty-view or toast choice as onHttpRequestError; 10000 is
        // the id requestMoreSuit gives paging requests, which only cancels and closes the
        // indicator.
        if (reqId == 197) {
            mSuitLv.onRefreshComplete();
            if (mSuitHandler != null) {
                mSuitHandler.cancel();
            }
            if ((mSuitResult == null) || (mSuitResult.mSuitList == null) || mSuitResult.mSuitList.isEmpty()) {
                showEmptyImage(true);
            } else {
                toast(R.string.network_timeout, "suitFragment" + reqId);
            }
        } else if (reqId == 10000) {
            if (mSuitHandler != null) {
                mSuitHandler.cancel();
            }
            mSuitLv.onRefreshComplete();
            toast(R.string.network_timeout, "suitFragment" + reqId);
        } else {
            toast(R.string.network_timeout, "suitFragment" + reqId);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Playback is stopped before a full reload because the adapter, and the positions the
        // player refers to, are about to be replaced.
        stopPlayer();
        requestSuit();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // When no paging request is sent, the indicator the pull already opened is closed through
        // REFRESH_COMPLETE.
        boolean ret = requestMoreSuit();
        if (!ret) {
            mUIHandler.obtainMessage(REFRESH_COMPLETE).sendToTarget();
        }
    }


    private void requestSuit() {
        // First page: no page id or index is set, this entity is the listener, and a 30 s timer
        // reports to onTimeout with the request's id unless stopTimer runs first.
        GetMoreSuitRequest request2 = new GetMoreSuitRequest();
        mSuitHandler = ProtocolSender.send(request2, SuitEntity.this,
                request2.getRequestTag(), null);
        startTimer(request2.requestId, 30000);
    }


    /**
     * Asks for the next page of the same page id: with getPageIndex() at 2 the request carries
     * "3". Returns false, after a "no more" toast when the last page is reached, if there is
     * nothing loaded or no further page.
     */
    private boolean requestMoreSuit() {
        boolean ret = false;
        if ((mSuitResult != null) && !mSuitResult.mSuitList.isEmpty()) {
            if (!mSuitResult.hasMore()) {
                toastNoMore();
            } else {
                GetMoreSuitRequest request2 = new GetMoreSuitRequest();
                request2.setPageId(mSuitResult.getPageId());
                request2.setPageIndex(String.valueOf(mSuitResult.getPageIndex() + 1));
                request2.requestId = 10000;
                mSuitHandler = ProtocolSender.send(request2, mMoreListener,
                        request2.getRequestTag(), null);
                startTimer(request2.requestId, 30000);
                mSuitLv.setRefreshing(true);
                ret = true;
            }
        }
        return ret;
    }


    /**
     * Completion for first-page queries; the result is handed to the UI thread in a
     * QuerySuitThreadAction.
     */
    @Override
    public void onHttpRequestCompleted(BaseResult result, int reqId, StatInfo2 info) {
        if (result == null) {
            this.onHttpRequestError(-1, reqId, null, null);
            return;
        }
        GetMoreSuitResult suitResult = (GetMoreSuitResult) result;

        mActivity.runOnUiThread(new QuerySuitThreadAction(reqId, suitResult, info));

    }


    /**
     * Every error stops its timer; only request id 197 also closes the indicator and shows the
     * empty view when nothing is loaded, or a retry toast when data is already on screen.
     */
    @Override
    public void onHttpRequestError(int errorType, final int reqId, String errorDesc, StatInfo2 info) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopTimer(reqId);
                if (reqId == 197) {
                    mSuitLv.onRefreshComplete();
                    if ((mSuitResult == null) || (mSuitResult.size() <= 0)) {
                        showEmptyImage(true);
                    } else {
                        toast(R.string.network_exception_retry_later);
                    }
                }
            }
        });
    }

    /**
     * Carries a first-page result onto the UI thread; it stops the timer and applies the result
     * only for request id 197 and only while the activity is not finishing.
     */
    private class QuerySuitThreadAction implements Runnable {

        private GetMoreSuitResult suitResult;

        private int reqId;

        private StatInfo2 info;


        public QuerySuitThreadAction(int reqId, GetMoreSuitResult suitResult, StatInfo2 info) {
            this.suitResult = suitResult;
            this.reqId = reqId;
            this.info = info;
        }


        @Override
        public void run() {
            if (!mActivity.isFinishing()) {
                stopTimer(reqId);
                if (reqId == 197) {
                    onQuerySuitOK(suitResult, info);
                }
            }
        }
    }


    /**
     * The empty view and the list are never visible together.
     */
    final void showEmptyImage(boolean visible) {
        if (visible) {
            mEmptyImage.setVisibility(View.VISIBLE);
            mSuitLv.setVisibility(View.GONE);
        } else {
            mEmptyImage.setVisibility(View.GONE);
            mSuitLv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * On failure the old data stays and the server's description is shown as a toast; on success
     * the result replaces mSuitResult, is saved to the disk cache under "key_more_suit" for the
     * next cold start, and a new adapter is built and expanded.
     */
    final void onQuerySuitOK(GetMoreSuitResult suitResult, StatInfo2 info) {
        mSuitLv.onRefreshComplete();
        if (!suitResult.requestSuccess()) {
            analyseServerStat("推荐|套装", "", "", "19", "0", suitResult.getReturnDesc(), suitResult.getReturnCode(), info, 0, null);
            toast(suitResult.getReturnDesc());
        } else {
            analyseServerStat("推荐|套装", "", "", "19", "1", "成功", null, info, 0, null);

            showEmptyImage(false);
            this.mSuitResult = suitResult;

            if (this.mSuitResult != null) {
                CacheForEverHelper.put("key_more_suit", mSuitResult, -1, false);
            }

            mSuitAdapter2 = new Album(mSuitResult.mSuitList, mActivity, this, mSuitLv.getRefreshableView());
            mSuitLv.setAdapter(mSuitAdapter2);
            int count = mSuitLv.getRefreshableView().getCount();
            for (int i = 0; i < count; i++) {
                mSuitLv.getRefreshableView().expandGroup(i);
            }
            if (!suitResult.hasMore()) {
                mSuitLv.setMode(Mode.PULL_FROM_START);
            } else {
                mSuitLv.setMode(Mode.BOTH);
            }
        }
    }


    private SuitItem mCurColorringSuitItem;


    /**
     * RESULT_OK is required except for request code 103, which passes with any result so that its
     * failure code 1 can reach its own branch below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("jdoe", "act result");
        if (resultCode == Activity.RESULT_OK || requestCode == 103) {
            if (requestCode == 101) {
                boolean played = data.getBooleanExtra("detailplay", false);
                if (played) {
                    PlayState playState = this.getPlayer().player.getPlayState();
                    PlayableItem pItem = this.getPlayer().currentItem;
                    if (this.mCurPlayDetailData != null) {

                        // mCurPlayDetailData is set in onClickShowMore to a
                        // SuitFragmentPlayDetailData, which this cast relies on.
                        SuitFragmentPlayDetailData detailData = (SuitFragmentPlayDetailData) mCurPlayDetailData;
                        mCurNotificationRingItem = detailData.mPlayNotiItem;
                        if (pItem != this.mCurPlayItem || this.mCurPlayItem == null) { // 歌曲或
                                                                                       // item
                                                                                       // 变化时，刷新界面
                            this.mCurPlayIndex = detailData.mCurPlayIndex;
                            this.mCurPlayCategory = detailData.mCurPlayCat;
                            this.mCurPlaySuitRing = detailData.mSuitRing;
                            // The adapter is moved to the ring that played on the detail page only
                            // when that ring is still playing and is the current notification
                            // item.
                            if (playState == PlayState.PLAYING) {
                                if (PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
                                    mCurPlayItem = pItem;
                                    if (mSuitAdapter2 != null) {
                                        mSuitAdapter2.playItem = pItem;
                                        mSuitAdapter2.playCategory = mCurPlayCategory;
                                        // The old selection is kept in prevCategory and prevIndex
                                        // before moving; when the child index changes, the
                                        // download state returns to 0.
                                        mSuitAdapter2.prevCategory = mSuitAdapter2.category;
                                        mSuitAdapter2.category = mSuitAdapter2.playCategory;

                                        mSuitAdapter2.playIndex = mCurPlayIndex;
                                        if (mSuitAdapter2.index != mSuitAdapter2.playIndex) {
                                            mSuitAdapter2.prevIndex = mSuitAdapter2.index;
                                            mSuitAdapter2.index = mSuitAdapter2.playIndex;
                                            mSuitAdapter2.downloadState = 0;
                                        }
                                        mSuitAdapter2.notifyDataSetChanged();
                                        mSuitAdapter2.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // 更新播放通知
                        PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
                    }
                }
            } else if (requestCode == 103) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (mSetLocalRingDlg != null) {
                        // The chosen contact comes in a bundle under "extra_intent_name", key
                        // "extra_bundle_name", and is applied to the set-local-ring dialog, which
                        // is shown again.
                        Bundle b = data.getBundleExtra("extra_intent_name");
                        ContactInfo c = (ContactInfo) b.getSerializable("extra_bundle_name");
                        if (c != null) {
                            mSetLocalRingDlg.setContact(c);
                            mSetLocalRingDlg.show();
                        }
                    }
                } else if (resultCode == 1) {
                    toast("对不起，由于某种原因设置联系人来电失败了");
                }
            }
        }
    }


    @Override
    protected void bindCallerSuccess() {
        // In the one-step suit flow, a colorring this account cannot set is marked failed (status
        // 2) and the chain goes straight on to the local slots; otherwise the base class continues
        // the colorring step.
        if (mSuitItem != null && !checkSetColorringEnble()) {
            Toast.makeText(mActivity, R.string.not_support_set_ring, Toast.LENGTH_LONG).show();
            mSuitItem.getColorring().mSetStatus = 2;
            mSuitAdapter2.notifyDataSetChanged();
            this.applyVoiceSkin();
        } else {
            super.bindCallerSuccess();
        }
    }


    /**
     * The operator is 0 unless a logged-in config is present; the colorring must be settable for
     * that operator, and a cool-ring resource additionally needs isRingtoneSetable from the
     * config.
     */
    private boolean checkSetColorringEnble() {
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        int operator = 0;
        if (info != null && info.isLogin()) {
            operator = info.getOperator();
        }
        boolean canSetCR = mSuitItem.getColorring().isCanSetColorRing(operator);
        boolean coolBlocked = (mSuitItem.getColorring().isCoolRingRes()) && !info.isRingtoneSetable();
        return canSetCR && !coolBlocked;
    }


    @Override
    protected void onPhoneLoginSuccess() {
        // Same check as in bindCallerSuccess, applied after a phone login completes.
        if (mSuitItem != null && !checkSetColorringEnble()) {
            Toast.makeText(mActivity, R.string.not_support_set_ring, Toast.LENGTH_LONG).show();
            mSuitItem.getColorring().mSetStatus = 2;
            mSuitAdapter2.notifyDataSetChanged();
            this.applyVoiceSkin();
        } else {
            super.onPhoneLoginSuccess();
        }
    }


    /**
     * True when there is no result, no list or an empty list; guards the index lookups in
     * onClickSetOneStep.
     */
    private boolean listIsEmpty() {
        return (mSuitResult == null) || (mSuitResult.mSuitList == null) || mSuitResult.mSuitList.isEmpty();
    }

    // suit music item
    WebMusicItem mMusicItem;

    /**
     * Ring chosen in onClickSetLocalRing; startDownload fetches it, onDownloadCompleted builds the
     * dialog from it, and onShareRing shares it.
     */
    SuitRing mDownloadingSuitRing;

    /**
     * Group of mDownloadingSuitRing, used as the position in onShareRing's stats.
     */
    private int mCurDownloadGroupPos = -1;

    // set suit
    boolean mHasSetRing;

    /**
     * With mHasSetRing and mHasSetNoti, marks a local slot as finished, whether it succeeded or
     * failed; applyVoiceSkin loops until all three are true.
     */
    boolean mHasSetAlarm;

    boolean mHasSetNoti;

    /**
     * Suit whose rings are being acted on. In the colorring callbacks null means a single
     * colorring from onClickSetCR, so the suit steps are skipped.
     */
    SuitItem mSuitItem;

    /**
     * Set only by onSetColorringSuccess; together with the three slot results it decides whether
     * the "9" suit stat is sent.
     */
    private boolean mSetColorringSuccess;

    /**
     * Outcome of each local slot; a slot the suit does not have counts as a success.
     */
    boolean mSetRingSuccess;

    boolean mSetAlarmSuccess;

    boolean mSetNotiSuccess;

    /**
     * Ring last started from the play button, replayed by onClickNotificationPlay.
     */
    private SuitRing mCurPlaySuitRing;

    /**
     * Dialog for setting a downloaded ring locally; onActivityResult hands it the picked contact
     * and hintSetLocalRingFaild reopens it.
     */
    SetLocalRingDialog mSetLocalRingDlg;

    /**
     * Also clears mSuitItem, so a caller must assign the suit again after calling this.
     */
    private void resetSetSuitStatus() {
        mHasSetRing = false;
        mHasSetAlarm = false;
        mHasSetNoti = false;
        mSuitItem = null;
        mSetColorringSuccess = false;
        mSetRingSuccess = false;
        mSetAlarmSuccess = false;
        mSetNotiSuccess = false;
    }

    int mProgressTick = 0;

    /**
     * At most one share dialog at a time; shareRing dismisses the old one before creating the
     * next.
     */
    private ShareDialog3 mShareDialog;


    /**
     * Re-entrant step of the suit chain. Slots the suit lacks are marked done as successes; the
     * loop then takes the first unfinished slot in the order ring, alarm, notification. A cached
     * file is set at once and the loop moves on; a missing file starts a download and the method
     * returns, to be called again from that download's callback. Example: ring cached, alarm not
     * cached, no notification: the ring is set, downloadAlarm starts, and the success callback
     * re-enters, finds the file, sets the alarm and leaves the loop.
     */
    final void applyVoiceSkin() {
        if (mSuitItem != null) {
            if (mSuitItem.getPhoneRing() == null) {
                mHasSetRing = true;
                mSetRingSuccess = true;
            }
            if (mSuitItem.getAlarm() == null) {
                mHasSetAlarm = true;
                mSetAlarmSuccess = true;
            }
            if (mSuitItem.getSms() == null) {
                mHasSetNoti = true;
                mSetNotiSuccess = true;
            }
        }
        while (!mHasSetAlarm || !mHasSetNoti || !mHasSetRing) {
            SuitRing ring = mSuitItem.getPhoneRing();
            SuitRing alarm = mSuitItem.getAlarm();
            SuitRing sms = mSuitItem.getSms();

            String ringFile = null;
            String alarmFile = null;
            String smsFile = null;
            if (ring != null) {
                // The name must match what the download step gives the downloader, so the file
                // fetched for a slot is found by checkFile on re-entry.
                ringFile = formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.ringtone),
                        mSuitItem.getPhoneRing().mResName);
            }
            if (alarm != null) {
                alarmFile = formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.alarmaudio),
                        mSuitItem.getAlarm().mResName);
            }
            if (sms != null) {
                smsFile = formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.notification),
                        mSuitItem.getSms().mResName);
            }

            CacheDirHelper.getInstance();
            // Full cache paths; the setters take both the path and the bare file name.
            String ringPath = CacheDirHelper.getFilePath(ringFile);
            CacheDirHelper.getInstance();
            String alarmPath = CacheDirHelper.getFilePath(alarmFile);
            CacheDirHelper.getInstance();
            String smsPath = CacheDirHelper.getFilePath(smsFile);

            if ((ring != null) && !mHasSetRing) {
                if (checkFile(ringFile)) {
                    // The slot counts as finished even when setting fails, so one failure never
                    // blocks the remaining slots.
                    mSetRingSuccess = RingtoneSetter.setRingtone(mActivity, ringPath, ringFile);
                    mHasSetRing = true;
                    if (mSetRingSuccess) {
                        // History report types used here: "1" phone ring, "3" alarm, "2"
                        // notification.
                        requestSetHis(ring.mWorkId, "1");
                        // mSetStatus is 1 for set and 2 for failed throughout this class; the
                        // adapter is notified after each change.
                        ring.mSetStatus = 1;
                        // Only the phone ring is recorded with LocalRingRecorder.
                        LocalRingRecorder.record(mActivity, ringFile,

                        ring.mWorkId, ring.getAudioUrl(), true);
                        analyseRingOptStat(ring, "103", mCurSetSuitPos);
                    } else {
                        ring.mSetStatus = 2;
                    }
                    mSuitAdapter2.notifyDataSetChanged();
                    // Goes straight to the next unfinished slot without waiting.
                    continue;
                }
                downloadRing();// 等下载完成后会回调
            } else if ((alarm != null) && !mHasSetAlarm) {
                if (checkFile(alarmFile)) {
                    mSetAlarmSuccess = RingtoneSetter.setAlarm(mActivity, alarmPath, alarmFile);
                    mHasSetAlarm = true;
                    if (mSetAlarmSuccess) {
                        requestSetHis(alarm.mWorkId, "3");
                        alarm.mSetStatus = 1;
                        analyseRingOptStat(alarm, "105", mCurSetSuitPos);
                    } else {
                        alarm.mSetStatus = 2;
                    }
                    mSuitAdapter2.notifyDataSetChanged();
                    continue;
                }
                downloadAlarm();// 等下载完成后会回调
            } else if ((sms != null) && !mHasSetNoti) {
                if (checkFile(smsFile)) {
                    mSetNotiSuccess = RingtoneSetter.setNotification(mActivity, smsPath, smsFile);
                    mHasSetNoti = true;
                    if (mSetNotiSuccess) {
                        requestSetHis(sms.mWorkId, "2");
                        sms.mSetStatus = 1;
                        analyseRingOptStat(sms, "107", mCurSetSuitPos);
                    } else {
                        sms.mSetStatus = 2;
                    }
                    mSuitAdapter2.notifyDataSetChanged();
                    // Notification is the last slot in order, so the completion work happens here:
                    // this branch ends the pass at the return below instead of going back to the
                    // loop condition.
                    if (mHasSetAlarm && mHasSetNoti && mHasSetRing) {
                        dismissWaitDialog();
                        // The suit stat needs the colorring step as well, so a suit set without a
                        // successful colorring never reports it.
                        if (this.mSetColorringSuccess && mSetRingSuccess && mSetAlarmSuccess && mSetNotiSuccess) {
                            this.analyseUserOptStat(mLoc, mSuitItem.mSuitNo, NewStat.OBJTYPE_SUIT,
                                    "9", mCurSetSuitPos, null);
                        }
                    }
                } else {
                    downloadNotifiaction();// 等下载完成后会回调
                }
            }
            return;
        }
        // Reached when every slot has been marked done, either on entry or after the last slot
        // was set inside the loop.
        dismissWaitDialog();
        if (this.mSetColorringSuccess && mSetRingSuccess && mSetAlarmSuccess && mSetNotiSuccess) {
            this.analyseUserOptStat(mLoc, mSuitItem.mSuitNo, NewStat.OBJTYPE_SUIT,
                    "9", mCurSetSuitPos, null);
        }
    }


    /**
     * Fire-and-forget report on the application's background pool; skipped when there is no pool.
     */
    private void requestSetHis(String workId, String type) {
        SetHisAndCheckRingRequest request = new SetHisAndCheckRingRequest(
                type, false, workId, null, null);
        BackgroundRequestPool bqp = MyApplication.getInstance().getThreadPool();
        if (bqp != null) {
            bqp.addRequest(request, null, null, null);
        }
    }


    private String formatFileName(String title, String catEx, String ringName) {
        // Builds "suit_category_ring_appname" plus the mp3 suffix string, so the same ring set as
        // alarm and as phone ring gets two distinct file names.
        return title + "_" + catEx + "_" + ringName + "_" + mActivity.getString(R.string.app_name)
                + mActivity.getString(R.string.mp3sufix);
    }


    /**
     * True only when the named file exists at the cache path.
     */
    private boolean checkFile(String fileName) {
        CacheDirHelper.getInstance();
        String path = CacheDirHelper.getFilePath(fileName);
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }


    /**
     * Downloads the phone ring for the suit chain. Success re-enters applyVoiceSkin, which now
     * finds the file; failure marks the slot finished with status 2 and re-enters so the alarm and
     * notification still run. The wait dialog is opened only if none is showing, so one dialog
     * covers the whole chain.
     */
    private void downloadRing() {
        CacheDirHelper.getInstance();
        String dirPath = CacheDirHelper.getDownloadDir();
        RingFileDownloader downloader = new RingFileDownloader(mActivity, dirPath);
        WebMusicItem item = new WebMusicItem();
        item.setFileDownloadUrl(getDownloadUrl(mSuitItem.getPhoneRing()));
        item.setFileName(formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.ringtone),
                mSuitItem.getPhoneRing().mResName));
        downloader.successListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                applyVoiceSkin();
            }
        };
        downloader.errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mHasSetRing = true;
                mSuitItem.getPhoneRing().mSetStatus = 2;
                mSuitAdapter2.notifyDataSetChanged();
                applyVoiceSkin();
            }
        };
        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
            this.showWaitDialog(true, -1, -10000);
        }
        downloader.download(item, mWaitDialog);
    }


    /**
     * Alarm counterpart of downloadRing: failure marks the alarm slot finished with status 2
     * before re-entering applyVoiceSkin.
     */
    private void downloadAlarm() {
        CacheDirHelper.getInstance();
        String dirPath = CacheDirHelper.getDownloadDir();
        RingFileDownloader downloader = new RingFileDownloader(mActivity, dirPath);
        WebMusicItem item = new WebMusicItem();
        item.setFileDownloadUrl(getDownloadUrl(mSuitItem.getAlarm()));
        item.setFileName(formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.alarmaudio),
                mSuitItem.getAlarm().mResName));
        downloader.successListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                applyVoiceSkin();
            }
        };
        downloader.errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mHasSetAlarm = true;
                mSuitItem.getAlarm().mSetStatus = 2;
                mSuitAdapter2.notifyDataSetChanged();
                applyVoiceSkin();
            }
        };
        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
            this.showWaitDialog(true, -1, -10000);
        }
        downloader.download(item, mWaitDialog);
    }


    /**
     * Notification counterpart of downloadRing: failure marks the notification slot finished with
     * status 2 before re-entering applyVoiceSkin.
     */
    private void downloadNotifiaction() {
        CacheDirHelper.getInstance();
        String dirPath = CacheDirHelper.getDownloadDir();
        RingFileDownloader downloader = new RingFileDownloader(mActivity, dirPath);
        WebMusicItem item = new WebMusicItem();
        item.setFileDownloadUrl(getDownloadUrl(mSuitItem.getSms()));
        item.setFileName(formatFileName(mSuitItem.mSuitName, mActivity.getString(R.string.notification),
                mSuitItem.getSms().mResName));
        downloader.successListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                applyVoiceSkin();
            }
        };
        downloader.errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mHasSetNoti = true;
                mSuitItem.getSms().mSetStatus = 2;
                mSuitAdapter2.notifyDataSetChanged();
                applyVoiceSkin();
            }
        };
        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
            this.showWaitDialog(true, -1, -10000);
        }
        downloader.download(item, mWaitDialog);
    }

    /**
     * Group of the suit being set; reported as the stat position and passed to the adapter in
     * onSetColorringOkBtn.
     */
    private int mCurSetSuitPos;


    /**
     * Consumes every group click, so groups cannot be collapsed by the user.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }


    /**
     * An empty or blank URL ends in a set-failed toast; otherwise the download starts only when
     * the network is available. The download itself uses mDownloadingSuitRing, not this URL.
     */
    @Override
    public void onDownloadRingring(final String url) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if ((url == null) || "".equals(url.trim())) {
                    toast(R.string.set_failed);
                } else {
                    if (NetworkChecker.isNetworkAvailable(mActivity)) {
                        startDownload();
                    }
                }
            }
        });
    }

    private WebDownloader mWebDownload;

    /**
     * Cancels and drops the single-ring download, so a later download starts with a new
     * WebDownloader.
     */
    private void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }


    /**
     * Needs mDownloadingSuitRing and a download URL for it; this entity is the listener, so
     * progress and completion come back through the DownloadProgressListener methods below.
     */
    final void startDownload() {
        if (mDownloadingSuitRing != null) {
            String url = null;
            if (mDownloadingSuitRing != null) {
                url = getDownloadUrl(mDownloadingSuitRing);
            }

            if (url != null) {
                String name = null;
                if (mDownloadingSuitRing != null) {
                    name = getRingTitle(mDownloadingSuitRing, url);
                }

                mMusicItem = new WebMusicItem();
                mMusicItem.setFileDownloadUrl(url);
                mMusicItem.setFileName(name);
                CacheDirHelper.getInstance();
                mWebDownload = new WebDownloader(mMusicItem, mActivity, CacheDirHelper.getDownloadDir());
                mWebDownload.setListener(SuitEntity.this);
                mWebDownload.start();
                mProgressTick = 0;
            }
        }
    }


    @Override
    public void onClickNotificationPlay() {
        // Replays the last played ring as playable, so the adapter's selection moves to it as
        // well.
        if (mCurPlaySuitRing != null) {
            playRing(mCurPlayCategory, mCurPlayIndex, mCurPlaySuitRing, true);
        }
    }


    /**
     * Starts the one-step suit chain: the colorring goes through the base class's setColorRing,
     * whose outcome callbacks continue into applyVoiceSkin; a suit without a colorring goes
     * straight to the local slots.
     */
    @Override
    public void onClickSetOneStep(int groupPos, int childPos, SuitRing ring) {
        FlowerCollector.onEvent(mActivity, "click_setsuit_atcurring");
        if (!listIsEmpty()) {
            mCurSetSuitPos = groupPos;
            mSuitItem = mSuitResult.mSuitList.get(groupPos);
            this.mSetCROneStep = true;
            resetSetSuitStatus();
            if (mCurPlayCategory < 0) {
                stopPlayer();
            }
            MyApplication.getInstance().tabName = "suit";
            // Assigned again because resetSetSuitStatus cleared it.
            mSuitItem = mSuitResult.mSuitList.get(groupPos);

            analyseUserOptStat(mLoc, mSuitItem.mSuitNo, NewStat.OBJTYPE_SUIT,
                    "30", groupPos, null);

            SuitRing cr = mSuitItem.getColorring();
            if (cr != null) {
                this.setColorRing(cr, mSuitItem.mSuitName, cr.isUnCheck(), false, groupPos);
            } else {
                this.applyVoiceSkin();
            }

        }
    }


    /**
     * Selection only: it moves the adapter's open group and child without playing anything.
     */
    public void onClickRingItem(int groupPos, int childPos, SuitRing ring) {
        mSuitAdapter2.setCategory(groupPos);
        mSuitAdapter2.setIndex(childPos);
    }


    @Override
    public void onClickPlayBtn(int groupPos, int childPos, SuitRing ring, boolean playable) {
        // The play-state fields are updated after playRing returns, so during playRing they still
        // describe the previously played ring.
        mSuitItem = mSuitResult.mSuitList.get(groupPos);
        playRing(groupPos, childPos, ring, playable);
        mCurPlaySuitRing = ring;
        mCurPlayCategory = groupPos;
        mCurPlayIndex = childPos;
    }


    private void playRing(int groupPos, int childPos, SuitRing ring, boolean playable) {
        if ((ring != null) && ring.hasPlayUrl()) {

            // playOrStop returns 1 when playback started and 0 when it stopped; other values
            // change nothing here.
            int state = playOrStop(ring, groupPos, childPos);
            if (state == 1) {// start play
                // On start, the play position and item are pushed to the adapter, the selection
                // follows only when the caller asked, and a notification item is built with the
                // suit number.
                mSuitAdapter2.setPlayPosition(groupPos, childPos);
                mSuitAdapter2.playItem = mCurPlayItem;
                if (playable) {
                    mSuitAdapter2.setCategory(groupPos);
                    mSuitAdapter2.setIndex(childPos);
                }
                mSuitAdapter2.notifyDataSetChanged();
                SuitItem item = mSuitResult.mSuitList.get(groupPos);
                mCurNotificationRingItem = new PlayNotificationItem(item.mSuitNo,

                ring.mWorkId, ring.mResName, ring.mSingerName, ring);
                PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
                analyseRingOptStat(ring, "2", groupPos);
            } else if (state == 0) {
                analyseRingOptStat(ring, "3", groupPos);
            }
        }
    }


    @Override
    public void onClickSetCR(int groupPos, int childPos, SuitRing ring) {
        if (ring != null) {
            // Clearing mSuitItem marks a single colorring set: getSetColorringHandleRetOut returns
            // false and the colorring callbacks do not continue into the local slots.
            mSuitItem = null;
            this.mSetCROneStep = false;
            this.mCurColorringSuitItem = mSuitResult.mSuitList.get(groupPos);
            setColorRing(ring, null, ring.isUnCheck(), true, groupPos);
        }
    }


    @Override
    public void onClickSetLocalRing(int groupPos, int childPos, SuitRing ring) {
        // The stat is sent even when nothing follows; without a network or ring the action
        // silently stops after cancelling any running download.
        analyseRingOptStat(ring, "101", groupPos);
        stopDownload();
        if (NetworkChecker.isNetworkAvailable(mActivity)) {
            if (ring != null) {
                mCurDownloadGroupPos = groupPos;
                mSuitItem = mSuitResult.mSuitList.get(groupPos);
                mDownloadingSuitRing = ring;
                this.setLocalRing("4", ring);
            }
        }
    }


    @Override
    public void onClickShareRing(int groupPos, int childPos, SuitRing ring) {
        mSuitItem = mSuitResult.mSuitList.get(groupPos);
        shareRing(groupPos, ring, null);
    }


    /**
     * Stores the detail data that onActivityResult reads for request code 101 to bring the list's
     * play state back in line with the detail page.
     */
    @Override
    public void onClickShowMore(int groupPos, int childPos, SuitRing ring) {
        mSuitItem = mSuitResult.mSuitList.get(groupPos);
        SuitRing suitRing = ring;
        mCurPlayDetailData = new SuitFragmentPlayDetailData(this, groupPos, childPos, null,
                new PlayNotificationItem(mSuitItem.mSuitNo, suitRing.mWorkId, suitRing.mResName, suitRing.mSingerName,
                        suitRing), suitRing, mSuitItem);
        gotoRingDetailActivity(suitRing, groupPos, childPos, true, "suit", mSuitItem.mSuitNo,
                mSuitItem.mSuitName, null, null);
    }


    @Override
    public void onClickDownloadCtrl(int groupPos, int childPos, SuitRing ring) {
        mSuitItem = mSuitResult.mSuitList.get(groupPos);
        if (mSuitAdapter2 != null) {
            // Toggle: state 1 means a download is running, so it is cancelled and the state
            // becomes 2; any other state starts one and becomes 1.
            if (mSuitAdapter2.downloadState == 1) {
                stopDownload();
                mSuitAdapter2.setDownloadState(2);
            } else {
                startDownload();
                mSuitAdapter2.setDownloadState(1);
            }
        }
    }


    @Override
    public void onClickOpenMenu(int groupPos, int childPos, SuitRing ring) {
        mSuitItem = mSuitResult.mSuitList.get(groupPos);
        stopDownload();
        // Tapping the open child closes it, with category and index -1; another child is opened
        // instead, with a tip when the ring can be set neither locally nor as colorring.
        if ((mSuitAdapter2.category == groupPos) && (mSuitAdapter2.index == childPos)) {
            mSuitAdapter2.setDownloadState(0);
            mSuitAdapter2.setCategory(-1);
            mSuitAdapter2.setIndex(-1);
        } else {
            mSuitAdapter2.setDownloadState(0);
            mSuitAdapter2.setCategory(groupPos);
            mSuitAdapter2.setIndex(childPos);
            int operator = 0;
            ConfigInfo info = AppContext.getInstance().getConfigInfo();
            // Unlike checkSetColorringEnble, the operator here also requires hasCaller.
            if (info != null && info.hasCaller() && info.isLogin()) {
                operator = info.getOperator();
            }
            if (!ring.isCanSetLocal() && !ring.isCanSetColorRing(operator)) {
                toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
            }
        }
    }


    @Override
    public void onDownloadStarted(WebMusicItem item) {
        // Progress is cleared and the state set to 1 on the UI thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mSuitAdapter2 != null) {
                    mSuitAdapter2.setProgress(0, 0);
                    mSuitAdapter2.setDownloadState(1);
                }
            }
        });
    }


    @Override
    public void onProgressMax() {
    }


    @Override
    public void onProgress(WebMusicItem item) {
        if ((item != null) && (mActivity != null)) {
            // Sizes are read on the calling thread and the copies are passed to the UI runnable.
            final int curSise = item.getCurrentDownloadingSize();
            final int totalSize = item.getFileLength();
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mSuitAdapter2 != null) {
                        mSuitAdapter2.setProgress(curSise, totalSize);
                    }
                }
            });
        }
    }


    @Override
    public void onDownloadCompleted() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mSuitAdapter2 != null) {
                    if (mMusicItem != null) {
                        // The file is looked up at the download directory plus the item's file
                        // name; when it exists, a SetLocalRingDialog opens with request code 103,
                        // the same code onActivityResult uses to hand it a picked contact.
                        mSuitAdapter2.setDownloadState(0);
                        String fileName = mMusicItem.getFileName();
                        CacheDirHelper.getInstance();
                        String localPath = CacheDirHelper.getDownloadDir() + fileName;
                        File file = new File(localPath);
                        if (file.exists()) {
                            String workId = null;
                            String mWorkType = null;
                            if (mDownloadingSuitRing != null) {
                                workId = mDownloadingSuitRing.mWorkId;
                                mWorkType = mDownloadingSuitRing.mWorkType;
                            }
                            mSetLocalRingDlg = new SetLocalRingDialog(mActivity, null, 103,
                                    workId, mWorkType, localPath, fileName, mDownloadingSuitRing.getAudioUrl(), mUIHandler, SuitEntity.this);
                            mSetLocalRingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (mSuitAdapter2 != null) {
                                        mSuitAdapter2.notifyDataSetChanged();
                                    }
                                }
                            });
                            // The stat position is the adapter's open group.
                            StatInfo info = new StatInfo(mLoc, mLocId, mLocName, mLocType,
                                    mDownloadingSuitRing.mWorkId, NewStat.OBJTYPE_RING,
                                    mSuitAdapter2.category);
                            RingResExt ext = new RingResExt();
                            ext.ringname = mDownloadingSuitRing.mResName;
                            ext.audiourl = mDownloadingSuitRing.getAudioUrl();
                            info.ext = ext;
                            mSetLocalRingDlg.setStatInfo(info);
                            mSetLocalRingDlg.show();
                        } else {
                            LogUtil.log("rroe", "不应该到这里，这是一个BUG");
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onError(final boolean isNetError) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mSuitAdapter2 != null) {
                    mSuitAdapter2.setProgress(0, 0);
                    mSuitAdapter2.setDownloadState(0);
                    // isNetError true shows the busy message and false the check-network message;
                    // progress and state are reset either way.
                    if (isNetError) {
                        toast(R.string.system_busy, "KuRingTabFragment::4");
                    } else {
                        toast(R.string.network_disable_please_check_it,
                                "KuRingTabFragment::8");
                    }
                }
            }

        });
    }


    @Override
    public void onSdcardSpaceError() {
        // Resets progress and download state, then reports the lack of storage space.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mSuitAdapter2 != null) {
                    mSuitAdapter2.setProgress(0, 0);
                    mSuitAdapter2.setDownloadState(0);
                    toast(R.string.sd_no_storage_tips, "suitFragment::3");
                }
            }

        });
    }


    @Override
    public void onSdcardInvalid() {
        // Resets progress and download state, then asks the user to check the storage card.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mSuitAdapter2 != null) {
                    mSuitAdapter2.setProgress(0, 0);
                    mSuitAdapter2.setDownloadState(0);
                    toast(R.string.please_check_sd, "suitFragment::5");
                }
            }

        });
    }


    @Override
    public void onDialogPlayStart() {
        // Clears the adapter's play item so no list row shows as playing while the dialog plays.
        if (mSuitAdapter2 != null) {
            mSuitAdapter2.playItem = null;
            mSuitAdapter2.notifyDataSetChanged();
        }
    }


    /**
     * Reopens the set-local-ring dialog after a reset; task type 1, 2 and 3 pick the phone ring,
     * alarm and notification failure tips, and any other type only reopens the dialog.
     */
    final void hintSetLocalRingFaild(int taskType) {
        if (mSetLocalRingDlg != null) {
            mSetLocalRingDlg.reset();
            mSetLocalRingDlg.show();
        }
        switch (taskType) {
        case 1:
            toast(R.string.set_local_ring_failed_tip);
            break;
        case 2:
            toast(R.string.set_local_alarm_failed_tip);
            break;
        case 3:
            toast(R.string.set_local_sms_failed_tip);
            break;
        }
    }


    /**
     * Suit number and name come from mSuitItem, which the caller must have set; autoClose is false
     * so the dialog stays open after an action.
     */
    private void shareRing(int position, SuitRing ring, final ShareListener listener) {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        mShareDialog = new ShareDialog3(mActivity, listener, mAuthorizeManager);
        mShareDialog.autoClose = false;
        if (ring != null) {
            final String suitNo = mSuitItem.mSuitNo;
            final String suitName = mSuitItem.mSuitName;
            mShareDialog.setShareInfo(ring.mWorkId, ring.mWorkType, null, ring.getAudioUrl(), ring.mResName,
                    ring.mSingerName, null, "suit", suitNo, suitName);
            StatInfo info = new StatInfo(mLoc, mLocId, mLocName, mLocType, ring.mWorkId, NewStat.OBJTYPE_RING, position);
            RingResExt ext = new RingResExt();
            ext.ringname = ring.mResName;
            ext.audiourl = ring.getAudioUrl();
            info.ext = ext;
            mShareDialog.setStatInfo(info);
        }
        mShareDialog.show();
    }


    /**
     * True only in the one-step suit flow, when mSuitItem is set.
     */
    @Override
    protected boolean getSetColorringHandleRetOut() {
        return mSuitItem != null;
    }


    @Override
    public void onSetColorringFailed(S_task_syncResult result, StatInfo2 info, String method) {
        // In the suit flow, a failed colorring is marked with status 2 and the chain moves on to
        // the local slots.
        if (mSuitItem != null) {
            mSuitItem.getColorring().mSetStatus = 2;
            mSuitAdapter2.notifyDataSetChanged();
            this.applyVoiceSkin();
        }
    }


    @Override
    public void onSetColorringSuccess(S_task_syncResult result, StatInfo2 info, String method) {
        // The base handling runs first; in the suit flow the colorring is then marked set, counted
        // toward the suit stat and followed by the local slots.
        super.onSetColorringSuccess(result, info, method);
        if (mSuitItem != null) {
            mCRHasChanged = true;
            mSuitItem.getColorring().mSetStatus = 1;

            mSuitAdapter2.notifyDataSetChanged();
            this.mSetColorringSuccess = true;
            applyVoiceSkin();
        }
    }


    @Override
    public void onSetOptColorringNotSupport() {
        // In the suit flow an unsupported colorring is marked with status 2 and the chain moves on
        // to the local slots.
        if (mSuitItem != null) {
            mSuitItem.getColorring().mSetStatus = 2;
            mSuitAdapter2.notifyDataSetChanged();
            this.applyVoiceSkin();
        }
    }


    @Override
    public void onSetColorringOkBtn(String tips) {
        if (mSuitAdapter2 != null) {
            // Gives the adapter the group of the suit being set.
            mSuitAdapter2.setSuitPos = mCurSetSuitPos;
        }
    }

    private boolean mSetCROneStep = false;


    public void onShareRing(RingResItem item) {
        // Shares the ring last downloaded for local setting, with its group as the stat position;
        // the listener only logs a success event.
        shareRing(mCurDownloadGroupPos, mDownloadingSuitRing, new ShareListener() {

            @Override
            public void onShareSuccess(int statInfoAct) {
                FlowerCollector.onEvent(mActivity, "sharesuccess_after_setlocalring");
            }
        });
    }

    private Runnable mLoadingRingsTask = new Runnable() {

        // Falls back to the disk cache only when nothing is in memory, and posts the finish
        // message even when both are empty, so the handler still starts a network refresh.
        public void run() {
            if (mSuitResult == null) {
                mSuitResult = CacheForEverHelper.getMoreSuitResult();
            }
            mUIHandler.obtainMessage(MSG_LOAD_SUIT_FINISH).sendToTarget();
        }

    };

}
