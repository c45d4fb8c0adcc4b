/*
 * Shows the signed-in user's own ring requests ("asks") in a pull-to-refresh list, with a footer
 * for the signed-out or empty state and a lazily inflated view for a failed first load.
 * requestMyAsks sends the first-page request and starts a timer. onPullUpToRefresh sends follow-up
 * pages with the paging ids of the last result. showAboutMeResult stores a successful result in
 * aboutMeResult, caches it per user id and rebuilds the adapter through updateListView.
 * aboutMeResult, adapter and selectedPosition are shared by the list, the dialogs and
 * handleAskResult. The fragment also downloads an answer's ring with WebDownloader and forwards
 * each download event to the adapter on the UI thread, and onResume reloads or clears the list
 * when the signed-in user changes.
 */
package com.iflytek.ui.seekring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.DialogListener;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.addoneask.AddOneAskResult;
import com.iflytek.http.protocol.askringaboutme.AskRingAboutMeRequest;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.adapter.MyAskAdapter;
import com.iflytek.ui.fragment.adapter.AdapterClickListener;
import com.iflytek.ui.fragment.adapter.AdapterItemListener;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Besides the fragment callbacks, it receives list refresh events, ring dialog events and download
 * progress; each download callback that touches the adapter posts its work through runOnUiThread.
 */
public class SeekringAboutmeFragment extends BaseBLIVFragment implements View.OnClickListener, OnRefreshListener2<ListView>, RingManagerCallback, DownloadProgressListener
{

    /**
     * Its mode is switched between BOTH and PULL_FROM_START according to hasMore of the current
     * result, so pull-up paging is offered only while the server reports more pages.
     */
    PullToRefreshListView listView;
    /**
     * Null means nothing has been loaded for the current user yet. Its myAsks list is the same
     * object handed to MyAskAdapter, and it is edited in place by handleAskResult and
     * onActivityResult.
     */
    SeekRingAboutMeResult aboutMeResult;//请求返回结果
    MyAskAdapter adapter;//适配器
    /**
     * Handle of the first-page request; it is cancelled and set to null on wait-dialog timeout 179
     * and in cancelAllRequest.
     */
    private HttpRequestHandler refreshRequest;//刷新请求
    HttpRequestHandler ringRequest;
    HttpRequestHandler downloadRequest;
    /**
     * Handle of the latest next-page request, answered through pageListener.
     */
    private HttpRequestHandler loadMoreRequest;//加载更多请求

    ShareDialog3 ringSetDialog;
    MyAsk selectedAsk;
    /**
     * Ask whose answer ring startDownloadAnswerRing downloads; it must carry mAnswerInfo with a
     * ring item or nothing is started.
     */
    MyAsk answerAsk;
    int pendingCount;
    SetLocalRingDialog contactDialog;
    /**
     * While true, a pull-up only keeps the refresh header showing and sends no second page
     * request; onTickTimeout clears it.
     */
    boolean loadingMore;
    /**
     * The running download, or null; cancelDownload cancels it and drops the reference so a second
     * cancel does nothing.
     */
    WebDownloader downloader;
    /**
     * onDownloadCompleted ignores completion while this is null.
     */
    WebMusicItem downloadItem;

    /**
     * User id recorded at the last onResume; onResume compares it with the current id to detect an
     * account switch.
     */
    String lastUserId;
    /**
     * Started through CacheForEverHelper.runAsync as the view is created.
     */
    private Runnable cacheRunnable = new Album(this);


    /**
     * 对话框返回监听
     */
    DialogListener dialogListener = new DialogCallback(this);
    /**
     * 网络请求监听
     */
    HttpRequestListener requestListener = new RequestCallback(this);
    /**
     * 监听item内部点击事件
     */
    AdapterItemListener itemListener = new ItemActionListener(this);
    /**
     * 点击的监听
     */
    AdapterClickListener clickListener = new AskClickListener(this);
    /**
     * 请求失败时显示的View
     */
    private ViewStub emptyStub;
    /**
     * Null until the first failed load inflates emptyStub; after that emptyStub is null and only
     * this view is shown or hidden.
     */
    private View emptyView;
    /**
     * 未登录或无内容时的提示View
     */
    private View footView;
    /**
     * 登录的TextView
     */
    private TextView loginTip;
    /**
     * 提示文字的TextView
     */
    private TextView remWordText;
    /**
     * Clicking it retries the first-page load, but only for a signed-in user (see onClick).
     */
    private ImageView errImage;

    private HttpRequestListener moreListener = new MoreRequestCallback(this);
    /**
     * 分页的listener
     */
    private HttpRequestListener pageListener = new PageRequestCallback(this);

    /**
     * Index into aboutMeResult.myAsks read by handleAskResult and showAcceptAnswerDialog; it must
     * be inside the list, or ArrayList.get throws IndexOutOfBoundsException.
     */
    int selectedPosition = 0;
    /**
     * Reset to 0 each time an answer download starts.
     */
    int playPosition = 0;
    /**
     * 上次检查时是否已登录
     */
    boolean wasLoggedIn = false;

    /**
     * 按类型更新选中的求铃：0 标记答案已被采纳，1 从列表中移除该求铃
     */
    void handleAskResult(int type) {
        // Shared loop counter for both cases; it starts at 0 so each scan covers the whole list.
        int index = 0;
        if (aboutMeResult != null) {
            ArrayList<MyAsk> asks = aboutMeResult.myAsks;
            if (asks != null) {
                // The id taken from this ask drives both cases; every entry with that id is
                // changed, not only the selected one.
                MyAsk ask = asks.get(selectedPosition);
                if (ask != null) {
                    switch (type) {
                        case 0: {
                            // Runs only when the selected ask has an answer; the answer is flagged
                            // taken, then each ask with the same id gets status "2". For asks with
                            // ids A, B, A and A selected, entries 0 and 2 both change.
                            QueryAskRingListResult.AnswerInfo answerInfo = ask.mAnswerInfo;
                            if (answerInfo != null) {
                                answerInfo.mIsTaked = true;
                                String askId = ask.mAskRingItem.mId;
                                if (askId != null) {
                                    for (; index < asks.size(); index++) {
                                        MyAsk item = asks.get(index);
                                        if (item != null) {
                                            QueryAskRingListResult.AskRingItem askRingItem = item.mAskRingItem;
                                            if (askRingItem != null && askId.equals(askRingItem.mId)) {
                                                askRingItem.mAskStatus = "2";
                                            }
                                        }
                                    }
                                }
                                if (adapter != null) {
                                    // The adapter refresh is posted to the UI thread because the
                                    // list data was changed directly.
                                    runOnUiThread(new AnswerTakenRunnable(this));
                                }
                            }
                            break;
                        }
                        case 1: {
                            // A missing ask item gives a null id, and then nothing is removed,
                            // though the adapter is still refreshed.
                            QueryAskRingListResult.AskRingItem askRingItem = ask.mAskRingItem;
                            String askId;
                            if (askRingItem != null) {
                                askId = askRingItem.mId;
                            } else {
                                askId = null;
                            }
                            if (askId != null) {
                                for (; index < asks.size(); index++) {
                                    MyAsk item = asks.get(index);
                                    if (item != null) {
                                        QueryAskRingListResult.AskRingItem itemAskRing = item.mAskRingItem;
                                        if (itemAskRing != null && askId.equals(itemAskRing.mId)) {
                                            asks.remove(item);
                                            // Stepping back after a removal makes the next
                                            // iteration revisit the same slot. Removing B from A,
                                            // B, C shifts C into index 1; without this C would be
                                            // skipped.
                                            index--;
                                        }
                                    }
                                }
                            }
                            if (adapter != null) {
                                runOnUiThread(new AskRemovedRunnable(this));
                            }
                            // Once the last ask is gone the first page is requested again, so the
                            // list shows server data or the empty footer instead of an empty list.
                            if (asks.isEmpty()) {
                                requestMyAsks();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * False when either id is empty; otherwise true only when the given id equals the signed-in
     * user's id.
     */
    static boolean isCurrentUser(String userId) {
        boolean same = false;
        if (!StringUtils.isEmpty((CharSequence) userId)) {
            String currentUserId = AppContext.getInstance().getConfigInfo().getUserId();
            if (!StringUtils.isEmpty((CharSequence) currentUserId)) {
                same = currentUserId.equals(userId);
            }
        }
        return same;
    }

    /**
     * The contact dialog is reset and redrawn for any type; only types 1, 2 and 3 add a toast, for
     * ringtone, alarm and SMS tone.
     */
    void onSetLocalRingFailed(int type) {
        if (contactDialog != null) {
            contactDialog.reset();
            contactDialog.refresh();
        }
        switch (type) {
            case 1:
                toast(R.string.set_local_ring_failed_tip);
                break;
            case 2:
                toast(R.string.set_local_alarm_failed_tip);
                break;
            case 3:
                toast(R.string.set_local_sms_failed_tip);
                break;
            default:
                break;
        }
    }

    /**
     * Safe to call repeatedly; the null check and the reset stop a second cancel.
     */
    void cancelDownload() {
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CacheForEverHelper.runAsync(cacheRunnable);
        View contentView = inflater.inflate(R.layout.seekring_aboutme_tab, null);
        emptyStub = (ViewStub) contentView.findViewById(R.id.view_stub);

        listView = (PullToRefreshListView) contentView.findViewById(R.id.list_view);
        listView.setClickBackTopListener(new BackTopClickListener(this));
        ((ListView) listView.getRefreshableView()).setFastScrollEnabled(false);
        // 设置刷新监听
        listView.setOnRefreshListener(this);
        // 初始化底部登录和无内容的提示
        footView = contentView.findViewById(R.id.mseekring_aboutme_footview);
        loginTip = (TextView) contentView.findViewById(R.id.aboutme_rem_login);
        remWordText = (TextView) contentView.findViewById(R.id.aboutme_rem_word);
        errImage = (ImageView) contentView.findViewById(R.id.seekring_aboutme_err_img);

        // 设置监听
        errImage.setOnClickListener(this);
        // Both taps go to onClick, which tells them apart by view identity.
        loginTip.setOnClickListener(this);

        return contentView;
    }

    @Override
    protected void handleMessage(Message msg) {

        // Message 100001 only re-renders the list from the current aboutMeResult; it sends no
        // request.
        switch (msg.what) {
            case 100001:
                updateListView();
                break;
        }
    }

    @Override
    protected void onHandleInitLogic() {
        // With a result already present, only the refresh header is shown; otherwise the first
        // page is requested.
        if (aboutMeResult != null) {
            listView.setRefreshing(true);
        } else {
            requestMyAsks();
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int id) {
        // On wait-dialog timeout 179, the pending first-page request is cancelled and null is
        // passed to showAboutMeResult, which treats it as a failed load.
        super.onTimeout(dialog, id);
        switch (id) {
            case 179:
                if (refreshRequest != null) {
                    refreshRequest.cancel();
                    refreshRequest = null;
                }
                listView.onRefreshComplete();
                showAboutMeResult(null);
                break;
        }
    }

    @Override
    protected void onTickTimeout(int id) {
        // For id 179 every request is cancelled and the list is redrawn from the data already
        // held. The network-timeout toast is shown for any id.
        super.onTickTimeout(id);
        switch (id) {
            case 179:
                loadingMore = false;
                cancelAllRequest();
                listView.onRefreshComplete();
                updateListView();
                break;
        }
        toast(getString(R.string.network_timeout));
    }

    @Override
    protected void cancelAllRequest() {
        // Each handle is cancelled and set to null, so the null checks elsewhere skip requests
        // that are already gone.
        super.cancelAllRequest();
        if (loadMoreRequest != null) {
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
        if (refreshRequest != null) {
            refreshRequest.cancel();
            refreshRequest = null;
        }
        if (ringRequest != null) {
            ringRequest.cancel();
            ringRequest = null;
        }
        if (downloadRequest != null) {
            downloadRequest.cancel();
            downloadRequest = null;
        }
    }

    /**
     * Signed in, it hides the footer and the failure view, sends AskRingAboutMeRequest with the
     * user id as "userid" into refreshRequest, shows the refresh header and starts a timer keyed
     * by the request id. Signed out, it sends nothing and shows the footer with the login link and
     * the "log in to view" text.
     */
    final void requestMyAsks() {
        if (AppContext.getInstance().getConfigInfo().isLogin()) {
            footView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            setEmptyViewVisible(false);

            AskRingAboutMeRequest request = new AskRingAboutMeRequest();
            ProtocolParams params = new ProtocolParams();
            params.addStringParam("userid", AppContext.getInstance().getConfigInfo().getUserId());
            request.mParams = params;
            refreshRequest = ProtocolSender.send(request, requestListener, request.getRequestTag(), null);
            setEmptyViewVisible(false);

            // 显示刷新头，设置状态为刷新中
            listView.setRefreshing(true);
            setEmptyViewVisible(false);
            startTimer(request.requestId, 0);
        } else {
            footView.setVisibility(View.VISIBLE);
            setEmptyViewVisible(false);
            listView.setVisibility(View.GONE);
            loginTip.setVisibility(View.VISIBLE);
            errImage.setVisibility(View.VISIBLE);
            remWordText.setText("登录后查看哦！");
        }
    }

    /**
     * Three outcomes. A failure with no earlier data hides the list and shows the failure view. A
     * failure with earlier data keeps the list and toasts the server text, or a network hint when
     * result is null. A success replaces aboutMeResult and redraws the list.
     */
    void showAboutMeResult(SeekRingAboutMeResult result) {
        listView.onRefreshComplete();
        dismissWaitDialog();
        if (result == null || result.requestFailed()) {
            // 请求失败
            if (aboutMeResult == null) {
                // 没有数据的情况下显示无结果，return
                listView.setVisibility(View.INVISIBLE);
                setEmptyViewVisible(true);
                footView.setVisibility(View.GONE);
                return;
            } else {
                listView.onRefreshComplete();
                if (result != null) {
                    toast(result.getReturnDesc());
                } else {
                    toast(R.string.network_disable_please_check_it, "SeekRingTabFragment::6");
                }
            }
        } else {
            // 赋值，刷新ListView
            aboutMeResult = result;
            // The result is cached under the current user id, so each account keeps its own copy.
            CacheForEverHelper.saveSeekRingAboutMeResult(AppContext.getInstance().getConfigInfo().getUserId(), result);
            updateListView();
            // Example: a result with hasMore true gets Mode.BOTH, so a pull-up calls
            // onPullUpToRefresh; with false only pull-down remains.
            if (aboutMeResult.hasMore()) {
                // 设置模式为双向刷新
                listView.setMode(Mode.BOTH);
            } else {
                // 模式为下拉刷新模式
                listView.setMode(Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Returns without changes when signed out, leaving the login footer from requestMyAsks.
     * Otherwise it builds a new MyAskAdapter over myAsks on every call. A null result or an empty
     * list shows the retry footer without the login link.
     */
    final void updateListView() {

        if (AppContext.getInstance().getConfigInfo().isNotLogin()) {
            return;
        }
        if (aboutMeResult != null) {
            ArrayList<MyAsk> asks = aboutMeResult.myAsks;
            if (asks != null && !asks.isEmpty()) {
                adapter = new MyAskAdapter(mActivity, itemListener, clickListener, asks,
                        (ListView) listView.getRefreshableView());
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                footView.setVisibility(View.GONE);
                setEmptyViewVisible(false);
                if (aboutMeResult.hasMore()) {
                    // 设置模式为双向刷新
                    listView.setMode(Mode.BOTH);
                } else {
                    // 模式为下拉刷新模式
                    listView.setMode(Mode.PULL_FROM_START);
                }
            } else {
                // 此人尚未参与进来
                footView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                setEmptyViewVisible(false);
                loginTip.setVisibility(View.GONE);
                errImage.setVisibility(View.VISIBLE);
                remWordText.setText("没有你的求铃动态哦 点击重试");
            }
        } else {
            footView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            setEmptyViewVisible(false);
            loginTip.setVisibility(View.GONE);
            errImage.setVisibility(View.VISIBLE);
            remWordText.setText("没有你的求铃动态哦 点击重试");
        }
    }

    /**
     * 显示或隐藏请求失败的View，首次显示时才从ViewStub加载
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            if (emptyView == null) {
                emptyView = emptyStub.inflate();
                emptyStub = null;
                emptyView.setOnClickListener(this);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            requestMyAsks();
        }
        if (v == loginTip) {
            // 24 is the same code that handleOtherCommand answers with requestMyAsks.
            login(24);
        } else if (v == errImage) {

            // 重新请求
            ConfigInfo info = AppContext.getInstance().getConfigInfo();

            if (info == null) {// 信息不存在
                return;
            } else if (!info.isLogin()) {// 尚未登录
                return;
            }

            if (aboutMeResult == null && info.isLogin()) {
                requestMyAsks();
            } else if (aboutMeResult != null && "8205".equals(aboutMeResult.getReturnCode()) && info.isLogin()) {// 参与情况为尚未参与进来
                requestMyAsks();
            } else if ((aboutMeResult != null && aboutMeResult.myAsks == null) || (aboutMeResult != null && aboutMeResult.myAsks.isEmpty())) {// 无求铃动态
                requestMyAsks();
            }

        }
    }

    /**
     * Puts an empty adapter on the list so rows from the previous account disappear before new
     * data arrives.
     */
    private void resetAdapter() {
        ArrayList<MyAsk> asks = new ArrayList<MyAsk>();
        adapter = new MyAskAdapter(mActivity, itemListener, clickListener, asks,
                (ListView) listView.getRefreshableView());
        listView.setAdapter(adapter);
    }

    @Override
    public void onDownloadRingring(String uri) {
        // Each download callback below hands its UI work to a runnable on the activity's UI thread
        // instead of touching the adapter directly.
        mActivity.runOnUiThread(new DownloadRingringRunnable(this, uri));
    }

    @Override
    public void onDownloadStarted(WebMusicItem item) {
        mActivity.runOnUiThread(new DownloadStartedRunnable(this));
    }

    @Override
    public void onProgress(WebMusicItem item) {
        // Progress is dropped when the item is null or the fragment has no activity. The sizes are
        // read once here and passed by value to the runnable.
        if (item != null && mActivity != null) {
            final int downSize = item.getCurrentDownloadingSize();
            final int fileLen = item.getFileLength();
            LogUtil.log("ringdev", "进度：" + downSize + "/" + fileLen);
            if (adapter != null) {
                mActivity.runOnUiThread(new ProgressRunnable(this, downSize, fileLen));
            }
        }
    }

    @Override
    public void onProgressMax() {
    }

    @Override
    public void onDownloadCompleted() {
        // Completion is ignored when there is no adapter, no download item or no activity.
        if (adapter == null || downloadItem == null || mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new DownloadCompletedRunnable(this));
    }

    @Override
    public void onError(boolean fromCache) {
        if (adapter != null) {
            mActivity.runOnUiThread(new ErrorRunnable(this));
        }
    }

    @Override
    public void onSdcardSpaceError() {
        if (adapter != null) {
            mActivity.runOnUiThread(new SdcardSpaceErrorRunnable(this));
        }

    }

    @Override
    public void onSdcardInvalid() {
        if (adapter != null) {
            mActivity.runOnUiThread(new SdcardInvalidRunnable(this));
        }
    }

    @Override
    public void onDialogPlayStart() {
        if (adapter != null) {
            adapter.currentPlayItem = null;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String formatAudioCacheFileName(Object dataObj) {
        if (dataObj != null && (dataObj instanceof RingResItem)) {
            return formatPlayCacheFileByRingItem((RingResItem) dataObj);
        }
        return null;
    }

    @Override
    protected PlayableItem createPlayableItem(Object dataObj, String path) {
        if (dataObj != null && (dataObj instanceof RingResItem)) {
            return createPlayableItemByRingItem((RingResItem) dataObj, path);
        }
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem itemA, PlayableItem itemB, int categoty, int index) {
        // Items match only when they are the same object and index equals mCurPlayIndex; the
        // category argument is not compared.
        return itemA == itemB && index == mCurPlayIndex;
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerError(String msgInfo) {
        super.onPlayerError(msgInfo);
        if (adapter != null) {
            // An index of -1 clears the playing row before the redraw.
            adapter.setPlayIndex(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    public void onDestroy() {
        stopPlayer();
        setPlayNotifiExitSecPgFlag();
        cancelDownload();
        super.onDestroy();
        if (ringSetDialog != null) {
            ringSetDialog.release();
        }
    }

    /**
     * 设置彩铃回调
     */
    @Override
    public void notifySetColorRingAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void handleOtherCommand(int resultCode) {
        super.handleOtherCommand(resultCode);

        switch (resultCode) {
            case 24:
                // 请求自己参与的问题列表
                requestMyAsks();
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestMyAsks();
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // more records whether the refresh header should stay up. Without a result, or when the
        // server reports no more pages, the header is closed at once.
        boolean more = false;
        // 自己刷新列表 检测是否有更多
        if (aboutMeResult != null) {
            if (loadingMore) {
                more = true;
            } else if (!aboutMeResult.hasMore()) {
                // 提示没有更多
                toast(R.string.toast_no_more);
            } else {
                more = true;
                AskRingAboutMeRequest request = new AskRingAboutMeRequest();
                ProtocolParams params = request.mParams;
                // The next page reuses the page id of the last result and asks for the following
                // index, e.g. page index 2 sends "3".
                request.setPageId(aboutMeResult.getPageId());
                request.setPageIndex(String.valueOf(aboutMeResult.getPageIndex() + 1));
                params.addStringParam("userid", AppContext.getInstance().getConfigInfo().getUserId());
                request.mParams = params;
                loadMoreRequest = ProtocolSender.send(request, pageListener, request.getRequestTag(), null);
                setEmptyViewVisible(false);
                startTimer(request.requestId, 0);
            }
        }

        if (!more) {
            // 关闭刷新
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        ConfigInfo info = AppContext.getInstance().getConfigInfo();
        String thisUser = info.getUserId();
        if (this.wasLoggedIn == false) {
            if (info.isLogin()) {
                this.wasLoggedIn = true;
                this.lastUserId = thisUser;
            } else {
                this.wasLoggedIn = false;
                this.lastUserId = thisUser;
            }
            requestMyAsks();
        } else if (info.isLogin() && !lastUserId.equals(thisUser)) {
            this.wasLoggedIn = true;
            this.lastUserId = thisUser;
            listView.setVisibility(View.VISIBLE);
            setEmptyViewVisible(false);
            footView.setVisibility(View.GONE);
            resetAdapter();
            aboutMeResult = null;
            requestMyAsks();
        } else if (!info.isLogin()) {
            this.wasLoggedIn = false;
            this.lastUserId = null;
            aboutMeResult = null;
            resetAdapter();
            requestMyAsks();
        } else if (info.isLogin() && lastUserId.equals(thisUser)) {

            if (aboutMeResult == null || aboutMeResult.myAsks == null || aboutMeResult.myAsks.isEmpty()) {
                requestMyAsks();
            }
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (1001 == requestCode) {
                if (data != null) {
                    AddOneAskResult result = (AddOneAskResult) data.getSerializableExtra("result");
                    if (result != null) {
                        QueryAskRingListResult.AskRingItem reqAskItem = result.mAskRingItem;
                        if (reqAskItem != null && aboutMeResult != null) {
                            MyAsk ask = new MyAsk();
                            ask.mAskType = "1";
                            ask.mAskRingItem = reqAskItem;
                            ArrayList<MyAsk> asks = aboutMeResult.myAsks;
                            // The new ask, typed "1", is put at the top and a new adapter is
                            // built, but only when the list already has entries; an empty or null
                            // list is left alone.
                            if (asks != null && asks.size() > 0) {
                                asks.add(0, ask);
                                adapter = new MyAskAdapter(mActivity, itemListener, clickListener, asks,
                                        (ListView) listView.getRefreshableView());
                                listView.setAdapter(adapter);
                            }
                        }
                    }
                }

            } else if (101 == requestCode) {
                final boolean detailplay = data.getBooleanExtra("detailplay", false);// 是否是动态界面播放
                if (detailplay) {// 在动态界面播放情况下
                    PlayState playState = getPlayer().player.getPlayState();
                    PlayableItem playItem = getPlayer().currentItem;
                    if (mCurPlayDetailData == null) {
                        return;
                    }
                    PlayDetailData detailData = (PlayDetailData) mCurPlayDetailData;
                    mCurNotificationRingItem = detailData.mPlayNotiItem;
                    // When the player's item is not this fragment's item, index and category come
                    // from the detail screen, and the adapter row is marked only if playback is
                    // still running and the notification shows the same ring.
                    if (playItem != mCurPlayItem || mCurPlayItem == null) {// 与当前播放的类型不一致
                        mCurPlayIndex = detailData.mCurPlayIndex;
                        mCurPlayCategory = detailData.mCurPlayCat;
                        if (playState == PlayState.PLAYING && PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
                            mCurPlayItem = playItem;
                            MyAskAdapter mycurAdatper = (MyAskAdapter) detailData.mCurPlayAdatper;
                            if (mycurAdatper != null) {
                                mycurAdatper.currentPlayItem = playItem;
                                mycurAdatper.setPlayIndex(mCurPlayIndex);
                                mycurAdatper.notifyDataSetChanged();
                            }
                        }
                    }
                    // The notification is updated in every detail-play case that gets past the
                    // null check.
                    PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
                }
            } else if (requestCode == 102) {
                if (data != null && contactDialog != null) {
                    Bundle b = data.getBundleExtra("extra_intent_name");
                    // The picked contact is read from a Bundle nested in the intent and given to
                    // the open contact dialog.
                    ContactInfo cInfo = (ContactInfo) b.getSerializable("extra_bundle_name");
                    if (cInfo != null) {
                        contactDialog.setContact(cInfo);
                        contactDialog.refresh();
                    }
                }
            }
        } else {
            // Toast 联系人选择失败
            if (requestCode == 102 && resultCode == 1) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        }
    }

    /**
     * Colors the answerer's name, the reward and the gain inside the formatted text. Example: a
     * 4-character name gives a name span 0 to 4; the reward starts at 10, so a reward "20" spans
     * 10 to 12; the gain starts at 23, so a gain of 5 spans 23 to 24.
     */
    void showAcceptAnswerDialog() {
        if (aboutMeResult != null && aboutMeResult.myAsks != null) {
            MyAsk ask = aboutMeResult.myAsks.get(selectedPosition);
            if (ask != null && ask.mAskRingItem != null && ask.mAnswerInfo != null) {
                String text = String.format(Locale.getDefault(),
                        getString(R.string.accept_askring_answer_success), ask.mAnswerInfo.mUserName,
                        ask.mAskRingItem.mRewards, Integer.valueOf(ask.mAskRingItem.mGain));
                int highlightColor = mActivity.getResources().getColor(R.color.client_normal_green_color);
                int nameColor = mActivity.getResources().getColor(R.color.seekringtab_nor);
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // 偏移量 6 和 11 是文案中各参数之间固定文字的长度
                int nameEnd = ask.mAnswerInfo.mUserName.length() + 0;
                builder.setSpan(new ForegroundColorSpan(nameColor), 0, nameEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                int rewardsStart = nameEnd + 6;
                int rewardsEnd = ask.mAskRingItem.mRewards.length() + rewardsStart;
                builder.setSpan(new ForegroundColorSpan(highlightColor), rewardsStart, rewardsEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                int gainStart = rewardsEnd + 11;
                int gainEnd = String.valueOf(ask.mAskRingItem.mGain).length() + gainStart;
                builder.setSpan(new ForegroundColorSpan(highlightColor), gainStart, gainEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                new TipDialog(mActivity, builder).show();
            }
        }
    }

    /**
     * Any earlier share dialog is released before a new one is built. Share info carries the ring
     * fields plus the ask id and description, and the stat info records the ring and its list
     * position. The ask must have an ask item.
     */
    void showShareDialog(MyAsk ask, RingResItem item, int position) {
        if (item != null) {
            if (ringSetDialog != null) {
                ringSetDialog.release();
            }
            ringSetDialog = new ShareDialog3(mActivity, null, mAuthorizeManager);
            ringSetDialog.setShareInfo(item.getId(), item.getType(), item.getDymId(), item.getAudioUrl(), item.getTitle(),
                    item.mSinger, item.getPicUrl(), "seekring", ask.mAskRingItem.mId, ask.mAskRingItem.mDesc);
            StatInfo info = new StatInfo(mLoc, mLocId, mLocName, mLocType,
                    item.getId(), NewStat.OBJTYPE_RING, position);
            RingResExt ext = new RingResExt();
            ext.ringname = item.getTitle();
            ext.audiourl = item.getAudioUrl();
            info.ext = ext;
            ringSetDialog.setStatInfo(info);
            ringSetDialog.show();
        }
    }

    /**
     * Starts only when answerAsk has an answer ring and getDownloadUrl returns a URL. The file
     * name comes from getRingTitle, the target folder from DownloadPathHelper, and this fragment
     * receives the download events.
     */
    void startDownloadAnswerRing() {
        if (answerAsk != null && answerAsk.mAnswerInfo != null && answerAsk.mAnswerInfo.mRingItem != null) {
            String downloadUrl = getDownloadUrl(answerAsk.mAnswerInfo.mRingItem);
            if (downloadUrl != null) {
                String ringTitle = getRingTitle(answerAsk.mAnswerInfo.mRingItem, downloadUrl);
                downloadItem = new WebMusicItem();
                downloadItem.setFileDownloadUrl(downloadUrl);
                downloadItem.setFileName(ringTitle);
                WebMusicItem item = downloadItem;
                Activity activity = mActivity;
                DownloadPathHelper.getInstance();
                String downloadDir = DownloadPathHelper.getDownloadDir();
                downloader = new WebDownloader(item, activity, downloadDir);
                downloader.setListener(this);
                downloader.start();
                playPosition = 0;
            }
        }
    }

}
