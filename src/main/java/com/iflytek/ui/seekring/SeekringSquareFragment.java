/*
 * A fragment that shows a pull-to-refresh list of ring requests and lets the user open, share, set
 * or download the rings attached to them. createView starts an async cache load and
 * onHandleInitLogic sends the first-page request; the listener objects built from this fragment
 * route results to onSquareResult, which keeps the first successful result in askRingResult and
 * builds the adapter over its item list. Pull-up paging sends the same pageId with the next page
 * index, and every request arms a timer whose expiry cancels the pending handles. Download and
 * player callbacks are re-posted to the UI thread through small runnables before they touch the
 * adapter.
 */
package com.iflytek.ui.seekring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.addoneask.AddOneAskResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListRequest;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.fragment.adapter.AskRingListAdapter;
import com.iflytek.ui.fragment.adapter.OnAskRingItemListener;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

public class SeekringSquareFragment extends BaseBLIVFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, RingManagerCallback, DownloadProgressListener
{
    /**
     * The list and its adapter are both rebuilt over askRingResult.mAskRingItems, so that list is
     * shared state: items prepended in onActivityResult show up once a new adapter is set.
     */
    PullToRefreshListView listView;
    /**
     * Set only when it is still null, by the first successful result; later successes only update
     * the pull mode from their own hasMore flag.
     */
    QueryAskRingListResult askRingResult;
    // 广场铃声列表适配器
    AskRingListAdapter adapter;
    // 无结果提示
    private ViewStub viewStub;
    private TextView emptyView;
    // 查询广场铃声结果
    private HttpRequestHandler listRequest;
    /**
     * Request handles are kept so timeouts, cancelAllRequest and the timeout dialog can cancel the
     * call in flight; each is nulled after cancel.
     */
    private HttpRequestHandler firstPageRequest;
    private HttpRequestHandler nextPageRequest;
    // 铃声操作
    ShareDialog3 ringOperateDialog;
    // 铃声下载类
    WebDownloader downloadTask;
    /**
     * While true, a pull-up sends no new request and leaves the refresh indicator running.
     */
    boolean loadingMore = false;
    // 设置铃声相关
    WebMusicItem downloadItem;
    QueryAskRingListResult.AskRingItem pendingAnswerItem;
    /**
     * The ask item whose accepted answer startDownload fetches; it must be set before that call.
     */
    QueryAskRingListResult.AskRingItem pendingAskRingItem;
    int operatePosition;
    /**
     * Reset to 0 each time a download starts.
     */
    int downloadCount = 0;
    SetLocalRingDialog contactDialog;
    /**
     * Copied from the detail screen's play data when returning with request code 101.
     */
    int savedPlayIndex;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // 广场铃声
        CacheForEverHelper.runAsync(cacheRefreshTask);
        // The cache task was queued just before inflation, so it may finish either before or after
        // the views below are bound.
        View contentView = inflater.inflate(R.layout.seekring_refresh_listview, null);
        viewStub = (ViewStub) contentView.findViewById(R.id.view_stub);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.list_view);
        listView.setClickBackTopListener(new BackTopListener(this));

        ((ListView) listView.getRefreshableView()).setFastScrollEnabled(false);
        // Header height is given in dp and converted, for example 50dp at density 2.0 gives 100px.
        listView.setHeaderDefaultSize(DisplayUtil.dip2px(50.0F, mActivity));
        // 绑定刷新事件
        listView.setOnRefreshListener(this);

        // mLoc is reused later as the stat location, as the tag_loc extra for the detail page and
        // in the share dialog's StatInfo.
        mLoc = "创作|求铃|求铃广场";
        mLocName = "求铃广场";
        mLocType = NewStat.LOCTYPE_SEEKRING;
        analyseUserOptStat(mLoc, "", "", "1", 0, null);
        return contentView;
    }

    @Override
    protected String formatAudioCacheFileName(Object obItem)
    {
        RingResItem item = (RingResItem) obItem;
        // A null item yields a null file name, and the cast means any non-RingResItem object fails
        // here.
        return item == null ? null : formatPlayCacheFileByRingItem(item);
    }

    @Override
    protected PlayableItem createPlayableItem(Object obItem, String path)
    {
        RingResItem item = (RingResItem) obItem;
        return item == null ? null : createPlayableItemByRingItem(item, path);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playItem, PlayableItem playItem2, int playIndex,
            int playIndex2)
    {
        // Returns true only when both arguments are the same object and playIndex2 equals
        // mCurPlayIndex, for example the same item at index 3 while mCurPlayIndex is 3.
        if ((playItem == playItem2) && playIndex2 == mCurPlayIndex)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    // 通知更新
    public void notifySetColorRingAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    private Runnable cacheRefreshTask = new CacheLoadedRunnable(this);

    @Override
    protected void onHandleInitLogic()
    {
        // Shows the refresh header before the request so the user sees loading until
        // onRefreshComplete runs.
        listView.setRefreshing(true);
        // 查询广场铃声列表
        requestSquareList();
    }

    private boolean requestSquareList()
    {
        // A request with no page id or index set, so it asks for the list from its start;
        // pull-down refresh reuses this path.
        QueryAskRingListRequest getListReq = new QueryAskRingListRequest();
        firstPageRequest = ProtocolSender.send(getListReq, firstPageCallback, getListReq.getRequestTag(), null);
        // 请求超时，显示超时提示框
        startTimer(getListReq.requestId, 0);
        return true;
    }

    void onSquareResult(QueryAskRingListResult result)
    {
        // With null or a failed result, an empty screen is shown only when nothing has ever
        // loaded; otherwise the old list stays and any server message is toasted.
        if (result == null || result.requestFailed())
        {
            if (askRingResult == null)
            {
                showEmptyView(true);
            }
            else
            {
                // 显示旧的数据
                listView.onRefreshComplete();
                // A null result comes from the timeout path, which has no message to show.
                if (result != null)
                    toast(result.getReturnDesc());
            }
        }
        else
        {
            if (askRingResult == null)
            {
                askRingResult = result;
                // 保存缓存
                CacheForEverHelper.saveAskRingCache(askRingResult);
                refreshAdapter();
            }

            // 根据更多状态更新listView的状态
            if (result.hasMore())
            {
                // BOTH enables pull-up paging; PULL_FROM_START allows only refresh, so pull-up
                // never fires on the last page.
                listView.setMode(Mode.BOTH);
            }
            else
            {
                listView.setMode(Mode.PULL_FROM_START);
            }

        }
    }

    private void refreshAdapter()
    {
        if (askRingResult != null)
        {
            // Each call makes a fresh adapter bound to the list view, so play highlight state held
            // by the old adapter is dropped.
            adapter = new AskRingListAdapter(mActivity, ringItemListener, askRingResult.mAskRingItems, (ListView) listView
                    .getRefreshableView());
            listView.setAdapter(adapter);
            showEmptyView(false);
            // 根据更多状态更新listView的状态
            if (askRingResult.hasMore())
            {
                listView.setMode(Mode.BOTH);
            }
            else
            {
                listView.setMode(Mode.PULL_FROM_START);
            }
        }
        else
        {
            showEmptyView(true);
        }
    }

    private void showEmptyView(boolean show)
    {
        if (show)
        {
            if (emptyView == null)
            {
                // A ViewStub can be inflated only once, so the stub is cleared and the inflated
                // TextView is kept and reused for later calls.
                emptyView = (TextView) viewStub.inflate();
                viewStub = null;
                // Tapping the empty view retries the first-page request through onClick.
                emptyView.setOnClickListener(this);
            }
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else if (emptyView != null)
        {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 100001:
            {
                // The adapter is rebuilt only when data exists, then message 1 is always sent to
                // the handler.
                if (askRingResult != null)
                {
                    refreshAdapter();
                }
                // 刷新
                mHandler.sendEmptyMessage(1);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestId)
    {
        super.onTimeout(dialog, requestId);
        switch (requestId)
        {
            case 190:
            {

                // Cancels and drops the first-page call, then handles it as a failed result: an
                // empty view if nothing has loaded, or the old list kept without a toast.
                if (firstPageRequest != null)
                {// 强制中断其它操作
                    firstPageRequest.cancel();
                    firstPageRequest = null;
                }
                listView.onRefreshComplete();
                onSquareResult(null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onTickTimeout(int requestId)
    {
        super.onTickTimeout(requestId);
        switch (requestId)
        {
            case 190:
            {
                // 请求超时
                cancelAllRequest();
                listView.onRefreshComplete();
                refreshAdapter();
                break;
            }
            default:
                break;
        }

        // The timeout toast is shown for every request id, not only for the case handled above.
        toast(getString(R.string.network_timeout));
    }

    @Override
    protected void cancelAllRequest()
    {
        super.cancelAllRequest();
        // 取消所有未成功的请求
        if (listRequest != null)
        {
            listRequest.cancel();
            listRequest = null;
        }

        if (nextPageRequest != null)
        {
            nextPageRequest.cancel();
            nextPageRequest = null;
        }

        if (firstPageRequest != null)
        {
            firstPageRequest.cancel();
            firstPageRequest = null;
        }
    }

    @Override
    public void onClick(View viewClick)
    {
        // The empty view is the only view registered with this listener here, so any other click
        // is ignored.
        if (viewClick == emptyView)
        {
            showEmptyView(false);
            requestSquareList();
        }
    }

    /******************************** 广场铃声相关请求--begin **********************************/
    // 第一页返回接口
    private HttpRequestListener firstPageCallback = new FirstPageListener(this);

    private HttpRequestListener requestCallback = new SquareResultListener(this);

    private HttpRequestListener nextPageCallback = new NextPageListener(this);

    /******************************** 广场铃声相关请求--end **********************************/

    /**************** 铃声操作 ******************/
    OnAskRingItemListener ringItemListener = new AskRingItemHandler(this);

    void gotoSeekRingDetail(QueryAskRingListResult.AskRingItem item)
    {
        Intent intent = new Intent(mActivity, SeekRingDetailActivity.class);
        QueryAskRingListResult.AnswerInfo answerInfo = item.mAnswerInfo;
        Bundle bundle = new Bundle();
        // The whole ask item travels as a Serializable; the detail page reads both entries from
        // the bundle stored under come_from_seekringtab.
        bundle.putSerializable("askring_item", item);
        // 只有已被采纳的回答才传给详情页
        if (answerInfo != null && answerInfo.mIsTaked)
        {
            bundle.putSerializable("answer_info", answerInfo);
        }
        bundle.putString("tag_loc", mLoc);
        intent.putExtra("come_from_seekringtab", bundle);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    void setAsColorRing(RingResItem item, int position)
    {
        // The false flag is passed to setColorRing together with the list position of the item.
        setColorRing(item, false, position);
    }

    void gotoRingDetail(RingResItem item, int position, int playCategory, String loc, String locId,
            String locName, StatInfo statInfo)
    {
        // Forwards to the base detail screen with the fixed true flag and a null argument in place
        // of the eighth parameter.
        gotoRingDetailActivity(item, position, playCategory, true, loc, locId, locName, null, statInfo);
    }

    // 判断是否为当前登录用户
    static boolean isCurrentUser(String userId)
    {
        boolean isSelf = false;
        // Returns true only when both the given id and the logged-in user's id are non-empty and
        // equal; an empty or null id on either side gives false.
        if (!StringUtils.isEmpty((CharSequence) userId))
        {
            String curUserId = AppContext.getInstance().getConfigInfo().getUserId();
            if (!StringUtils.isEmpty((CharSequence) curUserId))
            {
                isSelf = curUserId.equals(userId);
            }
        }
        return isSelf;
    }

    void onSetLocalRingFailed(int ringType)
    {
        if (contactDialog != null)
        {
            // The contact dialog is reset and redrawn first so it can be used again after a
            // failure.
            contactDialog.reset();
            contactDialog.refresh();
        }
        switch (ringType)
        {
            // Types 1, 2 and 3 each pick their own failure string; any other type shows no toast.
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

    void cancelDownload()
    {
        if (downloadTask != null)
        {
            // Nulling the task lets onDestroy and later calls skip a finished or cancelled
            // download.
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    // 下载
    @Override
    public void onDownloadRingring(String shareCategory)
    {
        // The download work runs on the UI thread through runOnUiThread, with the share category
        // passed to it.
        mActivity.runOnUiThread(new DownloadRingRunnable(this, shareCategory));
    }

    // 下载需要的回调函数
    // 下载开始
    @Override
    public void onDownloadStarted(WebMusicItem downloadItem)
    {
        mActivity.runOnUiThread(new DownloadStartedRunnable(this));
    }

    @Override
    public void onProgress(WebMusicItem downloadItem)
    {
        // Bytes are read before the adapter check so they are always logged, for example progress
        // 512 of 2048.
        if (downloadItem == null || mActivity == null)
        {
            return;
        }
        int progress = downloadItem.getCurrentDownloadingSize();
        int max = downloadItem.getFileLength();
        LogUtil.log("jdoe", "进度：" + progress + "/" + max);
        // With no adapter there is no row to update, so the UI post is skipped.
        if (adapter == null)
        {
            return;
        }
        mActivity.runOnUiThread(new DownloadProgressRunnable(this, progress, max));
    }

    @Override
    public void onProgressMax()
    {
    }

    @Override
    public void onError(boolean isCanRetry)
    {
        // These error callbacks post their handling to the UI thread only when an adapter exists;
        // otherwise the event is dropped.
        if (adapter == null)
        {
            return;
        }
        mActivity.runOnUiThread(new DownloadErrorRunnable(this, isCanRetry));
    }

    @Override
    public void onSdcardSpaceError()
    {
        if (adapter == null)
        {
            return;
        }
        mActivity.runOnUiThread(new SdcardSpaceErrorRunnable(this));
    }

    @Override
    public void onSdcardInvalid()
    {
        if (adapter == null)
        {
            return;
        }
        mActivity.runOnUiThread(new SdcardInvalidRunnable(this));
    }

    @Override
    public void onDownloadCompleted()
    {
        // Completion also needs downloadItem, which startDownload sets, and a live activity to
        // post to.
        if (adapter == null || downloadItem == null || mActivity == null)
        {
            return;
        }
        mActivity.runOnUiThread(new DownloadCompletedRunnable(this));

    }

    // 下载结束
    /**************************** 铃声下载结束需要的回调--end ********************************************/

    @Override
    public void onDialogPlayStart()
    {
        if (adapter != null)
        {
            // Clearing curPlayItem removes the list's play highlight when a dialog starts its own
            // playback.
            adapter.curPlayItem = null;
            adapter.notifyDataSetChanged();
        }
    }

    // Player回调函数
    @Override
    protected void onPlayerStarted()
    {
        super.onPlayerStarted();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStopped()
    {
        super.onPlayerStopped();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerError(String ringId)
    {
        super.onPlayerError(ringId);
        if (adapter != null)
        {
            // An index of -1 clears the playing row in the adapter before it redraws.
            adapter.setPlayIndex(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        requestSquareList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // Stays false when nothing has loaded or the last page is reached, so the pull-up
        // indicator is stopped right away at the end.
        boolean hasMore = false;
        if (askRingResult != null)
        {
            if (loadingMore)
            {
                hasMore = true;
            }
            else if (askRingResult.hasMore())
            {
                QueryAskRingListRequest request =
                        new QueryAskRingListRequest();
                // The next page keeps the same pageId and increments the index; for example page
                // index 2 sends "3".
                request.setPageId(askRingResult.getPageId());
                request.setPageIndex(String.valueOf(askRingResult.getPageIndex() + 1));
                nextPageRequest =
                        ProtocolSender.send(request, nextPageCallback, request
                                .getRequestTag(),
                                null);
                showEmptyView(false);
                // The timer uses the new request's id, so its timeout is handled apart from the
                // first page.
                startTimer(request.requestId, 0);
                hasMore = true;
            }
            else
            {
                // 没有更多项，提示用户
                toast(R.string.toast_no_more);
            }
        }

        if (!hasMore)
        {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            // A new ask returned with code 1001 is put at the top of the shared list and a new
            // adapter is set so it shows at once; nothing is added before the first page has
            // loaded.
            if (1001 == requestCode)
            {
                if (data != null)
                {
                    AddOneAskResult result =
                            (AddOneAskResult) data.getSerializableExtra("result");
                    if (result != null)
                    {
                        QueryAskRingListResult.AskRingItem info = result.mAskRingItem;
                        if (info != null && askRingResult != null && askRingResult.mAskRingItems != null)
                        {
                            // 列表头部添加此铃声
                            askRingResult.mAskRingItems.add(0, info);
                            adapter =
                                    new AskRingListAdapter(mActivity, ringItemListener, askRingResult.mAskRingItems, (ListView) listView.getRefreshableView());
                            listView.setAdapter(adapter);
                        }
                    }
                }
            }
            else if (requestCode == 101)
            {
                // The 101 result carries detailplay when playback was managed by the detail
                // screen; only then is play state copied back.
                boolean isFromPlayFrament = data.getBooleanExtra("detailplay", false);
                if (isFromPlayFrament)
                {
                    PlayState playState = getPlayer().player.getPlayState();
                    PlayableItem currentPlayItem = getPlayer().currentItem;
                    if (mCurPlayDetailData != null)
                    {
                        // get the useful info from play detail
                        SquarePlayDetailData info = (SquarePlayDetailData) mCurPlayDetailData;
                        mCurNotificationRingItem = info.mPlayNotiItem;

                        // Play fields are restored from the detail data unless the player's
                        // current item is already this fragment's non-null play item.
                        if (!(currentPlayItem == mCurPlayItem && mCurPlayItem != null))
                        {
                            mCurPlayIndex = info.mCurPlayIndex;
                            mCurPlayCategory = info.mCurPlayCat;

                            savedPlayIndex = info.mSavedPlayIndex;
                            if (playState == PlayState.PLAYING)
                            {
                                // The adapter's highlight is restored only while playing and when
                                // the notification still refers to the same ring item.
                                if (PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem))
                                {
                                    mCurPlayItem = currentPlayItem;
                                    AskRingListAdapter adapter =
                                            (AskRingListAdapter) info.mCurPlayAdatper;
                                    if (adapter != null)
                                    {
                                        adapter.curPlayItem = currentPlayItem;
                                        adapter.setPlayIndex(mCurPlayIndex);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        // The notification is updated with the restored item even when play state
                        // was not copied.
                        PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
                    }
                }
            }
            else if (requestCode == 102)
            {
                // A contact picked for code 102 is handed to the open contact dialog, which then
                // redraws.
                if (data != null && contactDialog != null)
                {
                    ContactInfo item = (ContactInfo) data.getBundleExtra("extra_intent_name")
                            .getSerializable("extra_bundle_name");

                    if (item != null)
                    {
                        contactDialog.setContact(item);
                        contactDialog.refresh();
                    }
                }
            }
        }
        else if (requestCode == 102 && resultCode == Activity.RESULT_FIRST_USER)
        {
            toast("对不起，由于某种原因设置联系人来电失败了");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    public void onDestroy()
    {
        // The stat event is logged while mLoc is still set, before playback and downloads are
        // stopped and the base class tears down.
        analyseUserOptStat(mLoc, "", "", "15", 0, null);
        stopPlayer();
        cancelDownload();
        setPlayNotifiExitSecPgFlag();
        super.onDestroy();
        // The share dialog is released after super.onDestroy.
        if (ringOperateDialog != null)
        {
            ringOperateDialog.release();
        }
    }

    void showShareDialog(QueryAskRingListResult.AskRingItem askItem, RingResItem ringItem, int position)
    {
        if (ringItem != null)
        {
            // Any previous dialog is released first so only one share dialog is held at a time.
            if (ringOperateDialog != null)
            {
                ringOperateDialog.release();
            }
            ringOperateDialog = new ShareDialog3(mActivity, null, mAuthorizeManager);
            ringOperateDialog.setShareInfo(ringItem.getId(), ringItem.getType(), ringItem.getDymId(),
                    ringItem.getAudioUrl(), ringItem.getTitle(), ringItem.mSinger, ringItem.getPicUrl(),
                    "seekring", askItem.mId, askItem.mDesc);
            StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, ringItem.getId(),
                    NewStat.OBJTYPE_RING, position);
            RingResExt ext = new RingResExt();
            ext.ringname = ringItem.getTitle();
            ext.audiourl = ringItem.getAudioUrl();
            statInfo.ext = ext;
            ringOperateDialog.setStatInfo(statInfo);
            ringOperateDialog.show();
        }
    }

    // 下载已采纳回答中的铃声
    void startDownload()
    {
        // Does nothing unless the pending ask item has an answer with a ring, and nothing when no
        // download URL can be built for it.
        if (pendingAskRingItem != null && pendingAskRingItem.mAnswerInfo != null
                && pendingAskRingItem.mAnswerInfo.mRingItem != null)
        {
            String downloadUrl = getDownloadUrl(pendingAskRingItem.mAnswerInfo.mRingItem);
            if (downloadUrl != null)
            {
                String ringTitle = getRingTitle(pendingAskRingItem.mAnswerInfo.mRingItem, downloadUrl);
                // downloadItem is kept in a field because onDownloadCompleted checks it before
                // posting completion work.
                downloadItem = new WebMusicItem();
                downloadItem.setFileDownloadUrl(downloadUrl);
                downloadItem.setFileName(ringTitle);
                DownloadPathHelper.getInstance();
                String savePath = DownloadPathHelper.getDownloadDir();
                // The task is stored so cancelDownload can stop it, and this fragment is its
                // listener for progress, error and completion.
                downloadTask = new WebDownloader(downloadItem, mActivity, savePath);
                downloadTask.setListener(this);
                downloadTask.start();
                downloadCount = 0;
            }
        }
    }
}
