/*
 * Shows one seek-ring question and its answer rings in a pull-to-refresh list, where each answer
 * can be played, liked, shared, downloaded and set as a local ring, and lets the user post a new
 * answer. requestDetail loads the question and first page. onHttpRequestCompleted moves to the UI
 * thread and calls onQueryDetailCompleted, which rebuilds mAnswerInfos and the adapter, while
 * pull-up paging goes through requestMoreAnswer and mMoreListener, which append to the same list.
 * mRequesting lets only one of those two requests run at a time. Likes are toggled locally first,
 * sent through the background pool and undone on failure. Posting an answer is delayed through
 * PostHandler, downloads go through WebDownloader with every callback re-posted to the UI thread,
 * and login-gated actions resume in handleOtherCommand.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.control.CommentListener;
import com.iflytek.control.CommentPostData;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.LikeResultDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.answerseekring.AnswerResult;
import com.iflytek.http.protocol.answerseekring.AnswerSeekRingRequest;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailRequest;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailResult;
import com.iflytek.http.protocol.seekringdetail.QueryAnswersRequest;
import com.iflytek.http.protocol.seekringdetail.QueryAnswersResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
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
import com.iflytek.ui.AppContext;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.comment.SelectItem;
import com.iflytek.ui.fragment.adapter.SeekRingDetailAdapter;
import com.iflytek.ui.fragment.adapter.SeekRingDetailListener;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.SoftInputHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.NotificationPlayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 求铃详情
 */
public class SeekRingDetailFragment extends BaseBLIVFragment implements View.OnClickListener, OnRefreshListener2, CommentListener, RingManagerCallback, DownloadProgressListener, HttpRequestListener, NotificationPlayListener
{
    /**
     * 进度条前进步距
     */
    public static final int PROGRESS_STEP = 5;
    /**
     * Message code with two uses: a successful like sends it with the request as obj, and the pull
     * handlers send it with a null obj. handleMessage calls mRefreshListView.onRefreshComplete() for every
     * message, and likeRingOk returns at once on null.
     */
    public static final int REFRESH_ABOUT_ME = 100010;

    /**
     * Describes the file being fetched: startDownload sets its URL and name, and
     * onDownloadCompleted reads the name back to build the local path.
     */
    WebMusicItem mMusicItem;
    /**
     * Answer position of the last download click; onShareRing reuses it as the stat position of
     * the share dialog.
     */
    int mDownPos;

    /**
     * Created in onDownloadCompleted only when the downloaded file exists; hintSetLocalRingFaild
     * resets and closes it, and onActivityResult with code 102 hands it the picked contact.
     */
    SetLocalRingDialog mSetLocalRingDlg;
    /**
     * Created lazily by postComment and reused for every later post.
     */
    private PostHandler mPostHandler;
    /**
     * Post data held while login(25) runs, so handleOtherCommand(25) can post it after login.
     */
    private CommentPostData mParam;
    /**
     * At most one share dialog is kept: shareRingItem releases the old one before making a new
     * one, onResume resumes it while shown, and onDestroy releases it.
     */
    private ShareDialog3 mShareDialog;

    /**
     * Handle of the in-flight answer post from requestAddAnswer; onTimeout, cannelRequest and
     * cancelAllRequest cancel it and set it back to null.
     */
    private HttpRequestHandler mPostCommentHandler;

    /**
     * Non-null while a download runs; stopDownload cancels it and clears the field, so with no
     * download running it does nothing.
     */
    private WebDownloader mWebDownload;

    @Override
    protected String formatAudioCacheFileName(Object ringItem)
    {
        // The base class passes items as Object; a null item returns null without calling the
        // ring-item helper.
        RingResItem ring = (RingResItem) ringItem;
        return ring == null ? null : formatPlayCacheFileByRingItem(ring);
    }

    @Override
    protected PlayableItem createPlayableItem(Object ringItem, String nexSongHint)
    {
        RingResItem ring = (RingResItem) ringItem;
        return ring == null ? null : createPlayableItemByRingItem(ring, nexSongHint);
    }

    @Override
    protected boolean isTheSamePlayableItem(
        PlayableItem pItem,
        PlayableItem curItem,
        int dataIndex,
        int adapterPos)
    {
        // Uses identity, not equality, and also requires the adapter row to be the current play
        // row, so one ring shown at rows 1 and 3 while mCurPlayIndex is 1 matches only at row 1;
        // dataIndex is not used.
        return pItem == curItem && adapterPos == mCurPlayIndex;
    }

    @Override
    public void onTimeout(WaitDialog dialog, int typeId)
    {
        // Clears mRequesting so a later pull or retry can send again; only a typeId of 189 or 192
        // also cancels a handler, and every typeId ends with the timeout toast.
        dismissWaitDialog();
        mRequesting = false;

        switch (typeId)
        {
            case 189:
                if (mPostCommentHandler != null)
                {
                    mPostCommentHandler.cancel();
                    mPostCommentHandler = null;
                }
                break;

            case 192:
                if (mRequestHandler != null)
                {
                    mRequestHandler.cancel();
                    mRequestHandler = null;
                }
                break;

            default:
                break;
        }

        toast(R.string.network_timeout);
    }

    @Override
    public void onClickNotificationPlay()
    {
        // Runs the same play-or-stop path as tapping the row at mCurPlayIndex, so a tap on the
        // notification toggles that row.
        mDetailListener.onDetailPlayRing(mCurPlayIndex);
    }

    final void stopDownload()
    {
        if (mWebDownload != null)
        {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    /**
     * Needs mDownLoadItem, which onDetailClickDownload sets, and returns silently when it is null
     * or has no download URL. The file goes into CacheDirHelper's download dir, and progress,
     * errors and completion come back to this fragment's DownloadProgressListener methods on the
     * downloader's thread.
     */
    final void startDownload()
    {
        if (mDownLoadItem == null)
            return;

        String downloadUrl = getDownloadUrl(mDownLoadItem.mRingItem);
        if (downloadUrl == null)
            return;

        String ringTitle = getRingTitle(mDownLoadItem.mRingItem, downloadUrl);
        mMusicItem = new WebMusicItem();
        mMusicItem.setFileDownloadUrl(downloadUrl);
        mMusicItem.setFileName(ringTitle);

        CacheDirHelper.getInstance();
        String downloadDir = CacheDirHelper.getDownloadDir();
        mWebDownload = new WebDownloader(mMusicItem, mActivity, downloadDir);
        mWebDownload.setListener(this);
        mWebDownload.start();
        mProgressTick = 0;
    }

    final void enjoyRing(int position)
    {

        // mEnjoyTag must have been set by replaceEnjoyTag; without it, or with a null slot at
        // position, nothing is toggled.
        if (mEnjoyTag == null || mEnjoyTag.mInfo == null)
        {
            return;// 记录的对象已经被删除了，再点击返回吧
        }
        if (mAnswerInfos.get(position) == null)
        {

            return;// 记录的对象已经被删除了，再点击返回吧
        }
        RingResItem item = ((AnswerInfo) mAnswerInfos.get(position)).mRingItem;

        if (item == null)
            return;

        BackgroundRequestPool requestPool = MyApplication.getInstance().getThreadPool();
        // The like is applied at once and only undone if the request fails. mIsRingEnjoy keeps the
        // state from before the toggle and drives the error text, the flag sent in the request and
        // later likeRingOk. Example: a liked ring with 10 likes gives mIsRingEnjoy true, becomes
        // unliked with 9, and the request asks for false.
        mIsRingEnjoy = item.isLike();
        item.setLike(!mIsRingEnjoy);
        if (mIsRingEnjoy)
        {
            item.addLikeCount(-1);
        }
        else
        {
            item.addLikeCount(1);
        }

        mEnjoyTag.mAdapter.notifyDataSetChanged();

        String strId = AppContext.getInstance().getConfigInfo().getUserId();
        String errStr = mIsRingEnjoy ?
            String.format("由于网络原因，取消喜欢\"%s\"失败", item.getTitle()) :
            String.format("由于网络原因，喜欢\"%s\"失败", item.getTitle());

        //向后台请求设置喜欢
        SetOrCancelLikeRequest request = new SetOrCancelLikeRequest(strId, item.getId(),
                item.getType(), !mIsRingEnjoy);

        // mEnjoyTag goes along as the request's context object; onSetOrCancelLikeFailed casts that
        // object back to an EnjoyTag to undo the toggle on the same item and adapter.
        requestPool.addRequest(request, errStr, mEnjoyTag, SeekRingDetailFragment.this);
    }

    /**
     * Must run before enjoyRing; onDetailLikeRing calls it even before checking login, so the tag
     * still matches when handleOtherCommand(14) resumes the like.
     */
    final void replaceEnjoyTag(RingResItem item, BaseAdapter adapter)
    {

        mEnjoyTag = new EnjoyTag(item, adapter);
    }

    @Override
    protected void onDownloadRingring(final String from)
    {
        // Called by the base class, possibly off the UI thread, so it re-posts. A null or blank
        // from shows a failure toast; otherwise the download starts only if NetworkChecker passes.
        mActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (from == null || "".equals(from.trim()))
                {
                    toast("设置失败，请稍后再试");

                    return;
                }

                if (NetworkChecker.checkNetwork(mActivity))
                {
                    startDownload();
                }
            }
        });
    }

    @Override
    public void onDownloadStarted(WebMusicItem item)
    {
        // Called on the downloader's thread, so the UI update is posted to the UI thread.
        mActivity.runOnUiThread(new DownloadStartedRunnable(this));
    }

    @Override
    public void onBackgroundPoolRequestCompleted(
        BaseResult result,
        int requestTypeId,
        String reqUrl,
        Object request)
    {
        // On success REFRESH_ABOUT_ME is sent one second later with the request as obj, which
        // reaches likeRingOk through handleMessage. A null or failed result goes to the error path
        // with code -1, and reqUrl is passed in the strMessage slot.
        if (result != null && !result.requestFailed())
        {
            // 延迟1秒，以免计数来不及更新
            Message message = mHandler.obtainMessage(REFRESH_ABOUT_ME, 0, 0, request);
            mHandler.sendMessageDelayed(message, 1000);
        }
        else
        {
            onBackgroundPoolRequestError(-1, requestTypeId, reqUrl, request);
        }
    }

    @Override
    public void onBackgroundPoolRequestError(
        int errorCode,
        int requestTypeId,
        String strMessage,
        Object request)
    {
        // Only request type 133 is handled, on the UI thread through BackgroundErrorRunnable; any
        // other type is ignored.
        switch (requestTypeId)
        {
            case 133:

                runOnUiThread(new BackgroundErrorRunnable(this, strMessage, request));

                break;

            default:
                break;
        }
    }

    final void onSetOrCancelLikeFailed(String errorMsg, Object where)
    {
        // Reverses enjoyRing by reading the already flipped state. Example: a ring liked from 9 to
        // 10 has isLike true, so the count goes back to 9 and the flag back to false.
        EnjoyTag tag = (EnjoyTag) where;
        RingResItem ringItem = tag.mInfo;
        if (ringItem.isLike())
        {
            ringItem.addLikeCount(-1);
        }
        else
        {
            ringItem.addLikeCount(1);
        }

        ringItem.setLike(ringItem.isLike() ? false : true);
        tag.mAdapter.notifyDataSetChanged();
        //显示错误提示信息
        toast(errorMsg);
    }

    @Override
    public void onProgress(WebMusicItem item)
    {

        // Runs on the downloader's thread: the sizes are read here and then handed to
        // ProgressRunnable on the UI thread. Nothing is shown while there is no adapter.
        if (item == null || mActivity == null)
            return;

        int size = item.getCurrentDownloadingSize();
        int length = item.getFileLength();
        LogUtil.log("XXXXX", "进度：" + size + "/" + length);

        if (mDetailAdapter == null)
            return;

        mActivity.runOnUiThread(new ProgressRunnable(this, size, length));
    }

    @Override
    public void onError(final boolean isConnection)
    {
        if (mDetailAdapter == null)
            return;


        // Resets the row's progress and download state to 0, then toasts a download failure when
        // isConnection is true and a network-disabled hint when it is false.
        mActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                mDetailAdapter.setProgress(0, 0);
                LogUtil.log("XXXXX", "onError设置为DOWNLOAD_SELECT");
                mDetailAdapter.setDownloadState(0);

                if (isConnection)
                    toast(R.string.download_failed, "SeekRingDetailFragment::2");
                else
                    toast(R.string.network_disable_please_check_it, "SeekRingDetailFragment::6");
            }
        });
    }

    @Override
    public void onSdcardSpaceError()
    {
        if (mDetailAdapter == null)
            return;

        // Same reset to 0 as onError, followed by the no-storage tip.
        mActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                mDetailAdapter.setProgress(0, 0);
                LogUtil.log("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
                mDetailAdapter.setDownloadState(0);
                toast(R.string.sd_no_storage_tips, "SeekRingDetailFragment::3");
            }
        });

    }

    @Override
    public void onSdcardInvalid()
    {
        if (mDetailAdapter == null)
            return;

        // Same reset to 0 as onError, followed by the check-SD tip.
        mActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                mDetailAdapter.setProgress(0, 0);
                LogUtil.log("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
                mDetailAdapter.setDownloadState(0);
                toast(R.string.please_check_sd, "SeekRingDetailFragment::5");
            }
        });

    }

    @Override
    public void onProgressMax()
    {

        // 这儿不做处理
    }

    /**
     * 下载完成过后的处理
     */
    @Override
    public void onDownloadCompleted()
    {
        // Everything used below comes from startDownload and onDetailClickDownload; if any of it
        // is missing, completion is ignored and the row keeps its current download state.
        if (mDetailAdapter == null || mMusicItem == null || mDownLoadItem == null
            || mDownLoadItem.mRingItem == null)
            return;

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                mDetailAdapter.setDownloadState(0);
                String fName = mMusicItem.getFileName();
                CacheDirHelper.getInstance();
                // The path is the download dir and the file name joined with no separator added,
                // so it finds the file only if WebDownloader saved it under that same name in that
                // dir.
                String fullFilePath = CacheDirHelper.getDownloadDir() + fName;

                File file = new File(fullFilePath);

                if (file.exists())
                {
                    // Request code 102 is the one onActivityResult handles to pass a picked
                    // contact into this dialog.
                    mSetLocalRingDlg = new SetLocalRingDialog
                        (mActivity, SeekRingDetailFragment.this, 102,
                        mDownLoadItem.mRingItem, fullFilePath, fName, mHandler,
                        SeekRingDetailFragment.this);
                    // Only a failed set acts, through hintSetLocalRingFaild; success and cancel
                    // leave the dialog to handle itself.
                    mSetLocalRingDlg.setLocalRingListener = new SetLocalRingListener()
                    {
                        @Override
                        public void onSetSuccess(int setPhoneKeyType)
                        {

                        }

                        @Override
                        public void onCancelSet()
                        {

                        }

                        @Override
                        public void onSetFailed(int setPhoneKeyType)
                        {
                            hintSetLocalRingFaild(setPhoneKeyType);
                        }
                    };

                    // The stat records the downloaded ring's id, with the adapter's selected row
                    // as its position.
                    StatInfo info = new StatInfo(mLoc, mLocId, mLocName,
                        mLocType,
                        mDownLoadItem.mRingItem.getId(), NewStat.OBJTYPE_RING,
                        mDetailAdapter.mSelectIndex);
                    RingResExt ext = new RingResExt();
                    ext.ringname = mDownLoadItem.mRingItem.getTitle();
                    ext.audiourl = mDownLoadItem.mRingItem.getAudioUrl();
                    info.ext = ext;
                    mSetLocalRingDlg.setStatInfo(info);
                    mSetLocalRingDlg.show();
                }
                else
                {
                    // A missing file only logs: no dialog and no toast, and the row has already
                    // been reset to state 0 above.
                    LogUtil.log("jdoe", "不应该到这里，这是一个BUG");
                }
            }
        });
    }

    /**
     * 提示设置本地铃声失败
     */
    final void hintSetLocalRingFaild(int type)
    {
        if (mSetLocalRingDlg != null)
        {
            mSetLocalRingDlg.reset();
            mSetLocalRingDlg.dismiss();
        }

        // Type 1 shows set_local_ring_failed_tip, 2 the alarm tip and 3 the SMS tip; any other
        // type only closes the dialog.
        switch (type)
        {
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
     * Pages gathered by pull-up; stays null until the first extra page after a detail load, and
     * onQueryDetailCompleted sets it back to null so paging restarts from mDetailResult.
     */
    QueryAnswersResult mAnswersResult;

    /**
     * 下载的项
     */
    AnswerInfo mDownLoadItem;

    /**
     * The question being shown. It comes from the "askring_item" argument and is replaced by each
     * successful detail response.
     */
    AskRingItem mItem = null;
    /**
     * An answer kept at index 0 of mAnswerInfos across reloads; it comes from the "answer_info"
     * argument or from the question's own answer when that is valid.
     */
    private AnswerInfo mAnswerInfo = null;
    PullToRefreshListView mRefreshListView = null;

    /**
     * Shown in turn: a failed load hides the list and shows mReqFailedImage, and tapping that
     * image retries with the wait dialog.
     */
    View mShowListView, mReqFailedImage;

    View mAnswerBtnLayout;

    /**
     * Shared by requestDetail and requestMoreAnswer; mRequesting keeps it to one request at a
     * time.
     */
    private HttpRequestHandler mRequestHandler;

    int mProgressTick = 0;
    /**
     * Gates requestDetail and requestMoreAnswer; cleared when a response, error or timeout
     * arrives.
     */
    boolean mRequesting = false;
    /**
     * The adapter holds this same list, so every change here is followed by notifyDataSetChanged.
     * Order: the kept answer, then the detail answers, then appended pages; a newly posted answer
     * is put at index 0.
     */
    public List mAnswerInfos = new ArrayList();
    public int mPageIndex = 0;

    /**
     * Item and adapter of the pending like, set by replaceEnjoyTag.
     */
    private EnjoyTag mEnjoyTag;

    /**
     * Like state from before the last toggle; likeRingOk shows the opposite.
     */
    private boolean mIsRingEnjoy = false;

    /**
     * Makes analyseDetailEvt run only once, so mLoc gets its "|desc" suffix once.
     */
    private boolean mHasAnalyse = false;

    SeekRingDetailAdapter mDetailAdapter;
    private LikeResultDialog mLikeRingResultDlg;
    /**
     * "from_type_msg" changes the detail request and makes uninitNotiPlayer tear down the
     * notification.
     */
    private String mFromType = "default";
    private String mRequestForMsgUrl;

    /**
     * Kept so a like that needs login can resume on the same row through handleOtherCommand(14).
     */
    private int mLikePos = -1; //点赞位置
    /**
     * Question id, taken from mItem or the "askring_id" argument; used by the detail, paging and
     * posting requests, and posting stops when it is null or blank.
     */
    private String mAskId;

    /**
     * Callbacks from SeekRingDetailAdapter; each position is an index into mAnswerInfos.
     */
    private SeekRingDetailListener mDetailListener = new SeekRingDetailListener()
    {
        @Override
        public void onDetailClickShare(int position)
        {
            RingResItem ringItem = ((AnswerInfo) mAnswerInfos.get(position)).mRingItem;
            shareRingItem(ringItem, position, null);
        }

        @Override
        public void onDetailClickSetColorRing(int position)
        {
            RingResItem ring = ((AnswerInfo) mAnswerInfos.get(position)).mRingItem;
            setColorRing(ring, false, position);
        }

        public void onDetailClickUserHead(int position)
        {
            if (mAnswerInfos != null)
            {
                AnswerInfo item = (AnswerInfo) mAnswerInfos.get(position);
                if (item != null)
                {
                    AccountInfo account = new AccountInfo();

                    account.mId = item.mUserId;
                    account.mNickName = item.mUserName;
                    account.mHeadPicUrl = item.mUserPicUrl;

                    Intent intent = new Intent(mActivity, UserMainPageActivity.class);
                    intent.putExtra("bindinfo", account);
                    intent.putExtra("isme", judgeIsMe(account.mId));
                    startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        }

        @Override
        public void onDetailClickQustion(int position)
        {
        }

        @Override
        public void onDetailPlayRing(int position)
        {
            //播放铃声          
            if (mAnswerInfos == null
                || mAnswerInfos.get(position) == null)
            {
                return;
            }
            RingResItem ringItem = ((AnswerInfo) mAnswerInfos.get(position)).mRingItem;
            if (ringItem == null)
            {
                return;
            }

            // When playOrStop returns 1 the row becomes the play row, the list's playing item and
            // the notification item, and stat "2" is recorded; 0 only records stat "3"; any other
            // value does nothing.
            int newState = playOrStop(ringItem, position);
            if (newState == 1)
            {
                int preSelectIndex = mDetailAdapter.mSelectIndex;
                mDetailAdapter.setPlayIndex(position);
                // Moving to another row cancels any download of the previous row and resets the
                // download state.
                if (preSelectIndex != position)
                {
                    // 切换了铃声目标
                    stopDownload();
                    mDetailAdapter.setDownloadState(0);
                    ConfigInfo config = AppContext.getInstance().getConfigInfo();
                    // Operator stays 0 unless the config has a caller and the user is logged in;
                    // the item uses it to decide whether it can be set as a color ring.
                    int operator = 0;
                    if (config.hasCaller())
                    {
                        if (config != null && config.isLogin())
                            operator = config.getOperator();
                    }

                    // Only the else branch acts: it shows the configured invalid-ring tip when the
                    // ring can be set neither locally nor as a color ring.
                    if (ringItem.isCanSetLocal()
                        || ringItem.isCanSetColorRing(operator))
                    {

                    }
                    else
                    {
                        QueryConfigsResult cfg = MyApplication.getInstance().getQueryConfigs();
                        toast(cfg.mInvalidRingTip);
                    }
                }

                mDetailAdapter.mPlayingItem = mCurPlayItem;
                // The notification item id is "seeking detail " plus the answer id, so each answer
                // has its own notification identity.
                mCurNotificationRingItem = new PlayNotificationItem
                    ("seeking detail " + ((AnswerInfo) mAnswerInfos.get(position)).mId,
                    ringItem.getId(), ringItem.getTitle(), ringItem.mSinger, ringItem);
                PlayNotificationManager.getInstance(mActivity).update(
                    mCurNotificationRingItem);

                analyseRingOptStat(ringItem, "2", position);
            }
            else if (newState == 0)
            {
                analyseRingOptStat(ringItem, "3", position);
            }
        }

        public void onDetailClickRingItem(int position)
        {
            onDetailPlayRing(position);
        }

        public void onDetailLikeRing(int position)
        {
            mLikePos = position;
            replaceEnjoyTag(((AnswerInfo) mAnswerInfos.get(position)).mRingItem, mDetailAdapter);
            ConfigInfo config = AppContext.getInstance().getConfigInfo();
            if (config != null && !config.isNotLogin())
            {
                enjoyRing(position);
            }
            else
            {
                login(14);
            }
        }

        @Override
        public void onDetailClickComment(int position)
        {
            // Opens the ring detail page with its comment flag set, and saves mCurPlayDetailData
            // so onActivityResult with code 101 can sync playback with this list afterwards.
            if (mAnswerInfos == null
                || mAnswerInfos.get(position) == null)
            {

                return;
            }

            RingResItem ringItem = ((AnswerInfo) mAnswerInfos.get(position)).mRingItem;
            if (ringItem == null)
            {
                return;
            }

            gotoRingDetailActivity(ringItem, mCurPlayCategory, position, true, "seekring",
                mItem.mId, mItem.mDesc, null,
                new StatInfo(mLoc, mLocId, mLocName, mLocType, null, NewStat.OBJTYPE_RING,
                position));
            mCurPlayDetailData = new PlayDetailData(
                mCurPlayCategory,
                position,
                null,
                new PlayNotificationItem
                    ("seeking detail " + ((AnswerInfo) mAnswerInfos.get(position)).mId,
                    ringItem.getId(), ringItem.getTitle(), ringItem.mSinger, ringItem));
        }

        @Override
        public void onDetailClickOpenRingMenu(int position)
        {

            // Any running download is stopped first. Tapping the selected row again deselects it
            // (-1); tapping another row selects it, resets its download state and warns when the
            // ring can't be set.
            stopDownload();
            if (mDetailAdapter != null)
            {
                if (mDetailAdapter.mSelectIndex != position)
                {
                    mDetailAdapter.setDownloadState(0);
                    mDetailAdapter.setSelectIndex(position);
                    RingResItem ringItem = ((AnswerInfo) mAnswerInfos.get(position)).mRingItem;
                    ConfigInfo config = AppContext.getInstance().getConfigInfo();
                    int operator = 0;
                    if (config.hasCaller())
                    {
                        if (config != null && config.isLogin())
                            operator = config.getOperator();
                    }

                    if (!ringItem.isCanSetLocal()
                        && !ringItem.isCanSetColorRing(operator))
                    {

                        QueryConfigsResult cfg = MyApplication.getInstance().getQueryConfigs();
                        toast(cfg.mInvalidRingTip);
                    }
                }
                else
                {
                    mDetailAdapter.setDownloadState(0);
                    mDetailAdapter.setSelectIndex(-1);
                }
            }
            else
            {
                mDetailAdapter.setDownloadState(0);
                mDetailAdapter.setSelectIndex(-1);
            }
        }

        @Override
        public void onDetailClickDownloadCtrl(int position)
        {
            // Download state 1 means a download is running: it is stopped and marked 2. Any other
            // state calls startDownload, which makes a new WebDownloader for mDownLoadItem, and
            // marks 1.
            if (mDetailAdapter.mDownloadState == 1)
            {
                stopDownload();
                mDetailAdapter.setDownloadState(2);
            }
            else
            {
                startDownload();
                mDetailAdapter.setDownloadState(1);
            }
        }

        @Override
        public void onDetailClickDownload(int position)
        {
            // Stops the previous download, then, only when the network check passes, records the
            // row and item for startDownload and onShareRing and hands off to setLocalRing with
            // "4".
            stopDownload();
            if (NetworkChecker.checkNetwork(mActivity))
            {
                mDownPos = position;
                mDownLoadItem = (AnswerInfo) mAnswerInfos.get(position);
                analyseRingOptStat(mDownLoadItem.mRingItem, "101", position);
                setLocalRing("4", mDownLoadItem.mRingItem, position);
            }
        }

        @Override
        public void onDetailClickAskerHead()
        {
            // Builds the account from the asker's fields of mItem and opens that user's page;
            // "isme" tells the page whether it is the current user.
            if (mItem == null)
                return;
            AccountInfo account = new AccountInfo();

            account.mId = mItem.mUserId;
            account.mNickName = mItem.mUserName;
            account.mHeadPicUrl = mItem.mUserPicUrl;

            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", account);
            intent.putExtra("isme", judgeIsMe(account.mId));
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    };
    private ImageView mSeekDetailBackIV;
    private TextView mSeekDetailTilteTV;
    private ImageView mAskerPhotoIV;
    private TextView mAnswerBtnTV;

    private QuerySeekRingDetailResult mDetailResult;
    KuRingCommentView mCommentView;

    /**
     * A separate listener for pull-up paging, so its responses skip the type switch in
     * onHttpRequestCompleted; both callbacks clear mRequesting and end the pull animation.
     */
    private HttpRequestListener mMoreListener = new HttpRequestListener()
    {

        @Override
        public void onHttpRequestError(int errCode, int typeId, String errorDesc,
            StatInfo2 statInfo)
        {
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    stopTimer(typeId);
                    mRequesting = false;

                    toast(R.string.network_exception_retry_later, "SeekRingDetailFragment::1");
                    mRefreshListView.onRefreshComplete();
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int typeId,
            StatInfo2 statInfo)
        {
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    stopTimer(typeId);
                    mRequesting = false;
                    mRefreshListView.onRefreshComplete();

                    QueryAnswersResult ret = (QueryAnswersResult) result;

                    if (result.requestSuccess())
                    {
                        // The first extra page is stored as it is; later pages are merged into it
                        // and their answers added to its list too, so its page index is the one
                        // the next request advances.
                        if (mAnswersResult == null)
                        {
                            mAnswersResult = ret;
                        }
                        else
                        {
                            mAnswersResult.merge(ret);
                            mAnswersResult.mAnswerInfos.addAll(ret.mAnswerInfos);
                        }

                        mAnswerInfos.addAll(ret.mAnswerInfos);
                        mDetailAdapter.notifyDataSetChanged();

                        // PULL_FROM_START turns pull-up off once the server reports no more pages;
                        // BOTH keeps it on.
                        if (ret.hasMore())
                        {
                            mRefreshListView.setMode(Mode.BOTH);
                        }
                        else
                        {
                            mRefreshListView.setMode(Mode.PULL_FROM_START);
                        }
                    }
                    else
                    {
                        toast(result.getReturnDesc());
                    }
                }
            });
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reads the arguments "askring_item", "askring_id", "answer_info", "from_type",
        // "formsg_requesturl" and "tag_loc".
        Bundle bundle = getArguments();
        mItem = (AskRingItem) bundle.getSerializable("askring_item");

        if (mItem != null)
        {
            mAskId = mItem.mId;
        }
        else
        {
            mAskId = bundle.getString("askring_id");
        }

        mAnswerInfo = (AnswerInfo) bundle.getSerializable("answer_info");
        mFromType = bundle.getString("from_type");
        mRequestForMsgUrl = bundle.getString("formsg_requesturl");

        final View view = inflater.inflate(R.layout.seekring_detail_rootlayout, null);

        View conView = view.findViewById(R.id.contion_layout);
        mCommentView = (KuRingCommentView) view.findViewById(R.id.seekdetail_comment_layout);
        mCommentView.setType("comment_type_seekring");
        mCommentView.setListener(this);

        mSeekDetailBackIV = (ImageView) view.findViewById(R.id.seekring_detail_back);
        mSeekDetailTilteTV = (TextView) view.findViewById(R.id.seekring_detail_tilte);

        mSeekDetailBackIV.setOnClickListener(this);

        View root = inflater.inflate(R.layout.seekring_detail_listview, null);
        mShowListView = root.findViewById(R.id.mp_main_layout);

        mAnswerBtnTV = (TextView) root.findViewById(R.id.answer_btn);
        mAnswerBtnTV.setOnClickListener(this);

        mAnswerBtnLayout = root.findViewById(R.id.answer_btn_layout);

        // while use refresh listview replace normal listview
        mRefreshListView = (PullToRefreshListView) root.findViewById(R.id.list_view);
        mRefreshListView.setClickBackTopListener(new BackTopListener(this));

        mRefreshListView.setOnRefreshListener(this);

        mReqFailedImage = root.findViewById(R.id.empty_image);
        mReqFailedImage.setVisibility(View.GONE);
        mShowListView.setVisibility(View.VISIBLE);
        mReqFailedImage.setOnClickListener(this);

        ListView lvCoutent = mRefreshListView.getRefreshableView();
        lvCoutent.setFastScrollEnabled(false);

        if (null != mItem)
        {
            mCommentView.setResName(mItem.mDesc);
            mSeekDetailTilteTV.setText(mItem.mUserName + "的求铃");
            mSeekDetailTilteTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        else
        {
            mSeekDetailTilteTV.setText("求铃");
            mSeekDetailTilteTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        // With an "answer_info" argument the list shows that answer right away; without it there
        // is no adapter until the detail response arrives.
        if (mAnswerInfo != null)
        {
            mAnswerInfos.add(0, mAnswerInfo);
            mDetailAdapter = new SeekRingDetailAdapter
                (mActivity, mItem, mAnswerInfos, mRefreshListView.getRefreshableView(),
                mDetailListener);
            mRefreshListView.setAdapter(mDetailAdapter);
        }

        // The request is sent before the list root is attached; its response arrives later on the
        // UI thread.
        requestDetail(true);

        ((ViewGroup) conView).addView(root);

        // mLoc must be set before analyseDetailEvt. If mItem came from the arguments the stat runs
        // here; otherwise it runs after the detail response, and mHasAnalyse stops it from running
        // twice.
        mLoc = bundle.getString("tag_loc");
        analyseDetailEvt();

        return view;
    };

    @Override
    public void onResume()
    {
        super.onResume();

        // Marks the seekring tab and resumes a share dialog that is still showing.
        MyApplication.getInstance().tabName = "seekring";
        if (mShareDialog != null)
        {
            if (mShareDialog.isShowing())
            {
                mShareDialog.resume();
            }
        }

        flowerCollectorPageStart();
    }

    private void analyseDetailEvt()
    {
        // Example: a tag_loc of "a" and a question description of "b" give mLoc "a|b", with the
        // question id and description as location id and name.
        if (mItem == null || mHasAnalyse)
            return;

        mHasAnalyse = true;

        mLoc = mLoc + "|" + mItem.mDesc;
        mLocId = mItem.mId;
        mLocName = mItem.mDesc;
        mLocType = NewStat.LOCTYPE_SEEKRING;
        analyseUserOptStat(mLoc, mItem.mId, NewStat.OBJTYPE_SEEKRING, "1", 0, null);
    }

    final void onQueryDetailCompleted(QuerySeekRingDetailResult result)
    {
        // The wait dialog and pull animation end whatever the outcome.
        dismissWaitDialog();
        mRefreshListView.onRefreshComplete();
        if (result.requestSuccess())
        {
            // On success the player is stopped, because the rows are rebuilt and the old play row
            // index would point at another answer.
            stopPlayer();
            mReqFailedImage.setVisibility(View.GONE);
            mShowListView.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.VISIBLE);

            mDetailResult = result;

            mItem = mDetailResult.mAskRingItem;

            if (mItem != null)
            {
                // An ask status of "2" hides the answer button; any other status shows it.
                if ("2".equals(mItem.mAskStatus))
                {
                    mAnswerBtnLayout.setVisibility(View.GONE);
                }
                else
                {
                    mAnswerBtnLayout.setVisibility(View.VISIBLE);
                }

                AnswerInfo info = mItem.mAnswerInfo;
                if (info != null && info.isValid())
                {
                    mAnswerInfo = info;
                }
            }

            // Clearing first keeps a pull-down refresh from adding the same answers twice; the
            // kept answer goes back at index 0 before the server's list.
            mAnswerInfos.clear();
            if (mAnswerInfo != null)
            {
                mAnswerInfos.add(0, mAnswerInfo);
            }

            if (mDetailResult.mAnswerInfos != null && !mDetailResult.mAnswerInfos.isEmpty())
            {
                mAnswerInfos.addAll(mDetailResult.mAnswerInfos);
            }


            mDetailAdapter = new SeekRingDetailAdapter
                (mActivity, mItem, mAnswerInfos, mRefreshListView.getRefreshableView(),
                mDetailListener);
            mRefreshListView.setAdapter(mDetailAdapter);
            // Paging restarts from the detail result's page index and id.
            mAnswersResult = null;
            analyseDetailEvt();
            setPlayNotifiExitSecPgFlag();

            if (mDetailResult.hasMore())
            {
                mRefreshListView.setMode(Mode.BOTH);
            }
            else
            {
                mRefreshListView.setMode(Mode.PULL_FROM_START);
            }
        }
        else
        {
            // A failure with no question loaded yet shows only the retry image; once a question is
            // shown the page is kept and only the error text is shown.
            if (mItem == null)
            {
                mReqFailedImage.setVisibility(View.VISIBLE);
                mShowListView.setVisibility(View.GONE);
                mRefreshListView.setVisibility(View.INVISIBLE);
                mAnswerBtnLayout.setVisibility(View.GONE);
            }
            else
            {
                toast(result.getReturnDesc());
            }
        }
    }

    /**
     * Skipped while mRequesting is set, and then returns false. withWaitDialog true shows the
     * blocking wait dialog; false only starts the timeout timer, as used by pull-down.
     */
    private boolean requestDetail(boolean withWaitDialog)
    {
        boolean ret = false;

        if (!mRequesting)
        {

            // The second argument is true only when opened from a message, and then
            // mRequestForMsgUrl is passed along too.
            QuerySeekRingDetailRequest request = new QuerySeekRingDetailRequest(mAskId, "from_type_msg".equals
                (mFromType), mRequestForMsgUrl);
            String requestAction = request.getRequestTag();
            mRequesting = true;
            mRequestHandler = ProtocolSender.send(request, this, requestAction, null);

            if (withWaitDialog)
                showWaitDialog(true, 0, request.mRequestTypeId);
            else
                startTimer(request.mRequestTypeId, 0);
            ret = true;
        }

        return ret;
    }

    private boolean requestMoreAnswer()
    {
        // Returns false when a request is already running, the list is empty, or the last result
        // reports no more pages.
        boolean ret = false;

        if (!mRequesting)
        {
            if (mAnswerInfos != null && mAnswerInfos.size() > 0)
            {
                QueryAnswersRequest request = new QueryAnswersRequest(mAskId);
                if (mAnswersResult != null)
                {
                    if (!mAnswersResult.hasMore())
                    {
                        return ret;
                    }

                    // The next page is the last page index plus one, with that result's page id.
                    // Example: a detail response with page index 0 makes the first pull-up ask for
                    // "1"; after that mAnswersResult's own index is used. With neither result set
                    // the request goes out with no page fields.
                    request.setPageIndex(String.valueOf(mAnswersResult.getPageIndex() + 1));
                    request.setPageId(mAnswersResult.getPageId());
                }
                else if (mDetailResult != null)
                {
                    if (!mDetailResult.hasMore())
                    {
                        return ret;
                    }
                    request.setPageIndex(String.valueOf(mDetailResult.getPageIndex() + 1));
                    request.setPageId(mDetailResult.getPageId());
                }

                String requestAction = request.getRequestTag();
                mRequesting = true;
                mRequestHandler = ProtocolSender.send(request, mMoreListener, requestAction, null);
                startTimer(request.mRequestTypeId, 30000);
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // When no request was sent, REFRESH_ABOUT_ME with a null obj still runs
        // mRefreshListView.onRefreshComplete() and does nothing else.
        if (!requestDetail(false))
            mHandler.obtainMessage(REFRESH_ABOUT_ME, 0, 0).sendToTarget();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // Runs whenever no page was requested, including while another request is still running,
        // and then still shows the no-more toast.
        if (!requestMoreAnswer())
        {
            mHandler.obtainMessage(REFRESH_ABOUT_ME, 0, 0).sendToTarget();
            toast(R.string.toast_no_more);
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int typeId, StatInfo2 statInfo)
    {
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // The timer, wait dialog and mRequesting are cleared for every response type,
                // including answer posts.
                stopTimer(typeId);
                dismissWaitDialog();
                mRequesting = false;
                switch (typeId)
                {
                    case 189:
                        // 添加回复
                        if (!result.requestSuccess())
                        {
                            toast(result.getReturnDesc());
                        }
                        else
                        {
                            AnswerResult ret = (AnswerResult) result;

                            mCommentView.setVisibility(View.GONE);
                            mCommentView.resetComment();

                            mAnswerInfos.add(0, ret.mAnswerInfo);
                            mDetailAdapter.notifyDataSetChanged();
                            ListView lv = mRefreshListView.getRefreshableView();
                            lv.setSelection(0);
                        }
                        break;

                    case 209:
                        // Any response of type 209 is read as QuerySeekRingDetailResult.
                        QuerySeekRingDetailResult ret = (QuerySeekRingDetailResult) result;
                        onQueryDetailCompleted(ret);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onHttpRequestError(
        final int errCode,
        final int typeId,
        final String requestAction,
        StatInfo2 statInfo)
    {

        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                dismissWaitDialog();
                stopTimer(typeId);
                mRequesting = false;
                // Only types 192 and 189 have a handler to cancel. Type 209 swaps the whole page
                // for the retry image, even when content is already shown; other types only toast.
                cannelRequest(typeId);

                if (typeId == 209)
                {
                    mReqFailedImage.setVisibility(View.VISIBLE);
                    mShowListView.setVisibility(View.GONE);
                    mRefreshListView.setVisibility(View.INVISIBLE);
                    mAnswerBtnLayout.setVisibility(View.GONE);
                }
                else
                {
                    toast(R.string.network_exception_retry_later, "SeekRingDetailFragment:：8");
                }
            }
        });

    }

    final void cannelRequest(int typeId)
    {
        // Type 192 cancels the shared request handle and 189 the answer-post handle; any other
        // type does nothing.
        switch (typeId)
        {
            case 192:
                if (mRequestHandler != null)
                {
                    mRequestHandler.cancel();
                    mRequestHandler = null;
                }

                break;

            case 189:
                if (mPostCommentHandler != null)
                {
                    mPostCommentHandler.cancel();
                    mPostCommentHandler = null;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        if (mAnswerBtnTV == v)
        {
            // The answer button opens the comment editor with the ring-picker row and the soft
            // keyboard.
            mCommentView.redPointLayout.setVisibility(View.GONE);
            mCommentView.setVisibility(View.VISIBLE);
            mCommentView.addPicRingLayout.setVisibility(View.VISIBLE);
            SoftInputHelper.show(mCommentView.commentEditText);
            List<SelectItem> items = mCommentView.categoryItems;

            if (items != null)
            {
                for (SelectItem item : items)
                {
                    // Only the first category with id "1" is removed, and the break is needed
                    // because removing during a for-each would make the next step throw
                    // ConcurrentModificationException.
                    if (item != null && "1".equals(item.id))
                    {
                        mCommentView.categoryItems.remove(item);
                        break;
                    }
                }

                mCommentView.selectAdapter.notifyDataSetChanged();
            }

            if (mItem != null)
            {
                mCommentView.setHint("评论" + mItem.mUserName + "的求铃:");
            }
            mCommentView.focusCommentEdit();
        }
        else if (mSeekDetailBackIV == v)
        {
            // The back arrow runs the notification cleanup before finishing the activity.
            uninitNotiPlayer();
            mActivity.finish();
        }
        else if (mAskerPhotoIV == v)
        {
            if (mItem == null)
            {
                return;
            }

            AccountInfo info = new AccountInfo();
            info.mId = mItem.mUserId;
            info.mNickName = mItem.mUserName;
            info.mHeadPicUrl = mItem.mUserPicUrl;

            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", info);
            intent.putExtra("isme", judgeIsMe(info.mId));
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
        else if (v == mReqFailedImage)
        {
            // The retry image reloads with the blocking wait dialog.
            requestDetail(true);
        }
    }

    /**
     * 停止播放Notitification播放的铃声
     */
    private void uninitNotiPlayer()
    {
        // The notification is torn down only when the page was opened from a message and the home
        // tab is not resumed; the exit flag is set in every case.
        if ("from_type_msg".equals(mFromType))
        {
            if (!HomeTabFragmentActivity.sResumed)
            {
                uninitPlayNotification();
            }
        }

        setPlayNotifiExitSecPgFlag();
    }

    @Override
    public void onClickCommentAdd()
    {
    }

    @Override
    public void onClickPost(CommentPostData param)
    {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();

        // When not logged in, comment playback stops and the data is kept until
        // handleOtherCommand(25) posts it after login.
        if (config.isLogin())
        {
            postComment(param);

        }
        else
        {
            mCommentView.stopRingPlayback();
            mParam = param;
            login(25);
        }
    }

    private void postComment(CommentPostData request)
    {
        if (request == null)
            return;

        String content = request.content;
        String audioUrl = request.audioUrl;
        // Posting needs a question id; a null or blank mAskId only shows a toast.
        if (mAskId == null || "".equals(mAskId.trim()))
        {
            toast("该铃声不支持评论！");
            return;
        }

        if (mPostHandler == null)
            mPostHandler = new PostHandler(this);

        String fname = request.fname;
        String fdesc = request.fdesc;
        String ringWorkNo = request.ringWorkNo;

        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        String userId = config.getUserId();

        ProtocolParams params = new ProtocolParams();

        params.addStringParam("askno", mAskId);
        params.addStringParam("userid", userId);
        params.addStringParam("content", content);
        params.addStringParam("fname", fname);
        params.addStringParam("fdesc", fdesc);
        params.addStringParam("audiourl", audioUrl);
        params.addStringParam("ringworkno", ringWorkNo);

        AnswerSeekRingRequest postRequest = new AnswerSeekRingRequest();
        postRequest.mParams = params;

        // The wait dialog, and its timeout for this request type, start now, while the send
        // happens 200 ms later through PostHandler, which calls requestAddAnswer.
        showWaitDialog(true, 0, postRequest.mRequestTypeId);
        Message msg = mPostHandler.obtainMessage(0, postRequest);
        mPostHandler.sendMessageDelayed(msg, 200);
    }

    final void requestAddAnswer(AnswerSeekRingRequest request)
    {
        // The response goes to onHttpRequestCompleted. This send neither checks nor sets
        // mRequesting, so it can overlap a detail or paging request.
        String requestAction = request.getRequestTag();
        mPostCommentHandler = ProtocolSender.send(request, this, requestAction, null);
        mCommentView.stopRingPlayback();
    }

    @Override
    protected void handleOtherCommand(int cmd)
    {
        //logined
        if (25 == cmd)
        {
            postComment(mParam);
        }
        else if (cmd == 14)
        {
            enjoyRing(mLikePos);
        }
    }

    @Override
    protected void handleMessage(Message msg)
    {
        // Every message ends the pull-to-refresh animation, including the dialog-closing 100015.
        mRefreshListView.onRefreshComplete();

        switch (msg.what)
        {
            case REFRESH_ABOUT_ME:
                likeRingOk(msg.obj);
                break;

            case 100015:
                if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing())
                {
                    mLikeRingResultDlg.dismiss();
                }
                break;

            default:
                break;
        }
    }

    private void likeRingOk(Object request)
    {
        if (request == null)
            return;

        // The player helper and the dialog both get the state after the toggle, that is
        // !mIsRingEnjoy; the dialog is made once and reused.
        RingPlayerHelper.getInstance().setPrevLiked(mIsRingEnjoy);
        RingPlayerHelper.getInstance().setLiked(!mIsRingEnjoy);

        if (mLikeRingResultDlg == null)
        {
            mLikeRingResultDlg = new LikeResultDialog(mActivity, !mIsRingEnjoy);
        }
        else
        {
            mLikeRingResultDlg.setLiked(!mIsRingEnjoy);
        }

        mLikeRingResultDlg.show();
        // 1秒后关闭提示框
        mHandler.sendEmptyMessageDelayed(100015, 1000);
    }

    public void onCommentActivityResult(int requestCode, int resultCode, Intent data)
    {
        mCommentView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickCommentPlayRing()
    {
        //播放铃声
        stopPlayer();
        // The list player is stopped before the comment view plays or picks a ring, and
        // onPlayerStopped refreshes the rows.
        onPlayerStopped();
    }

    @Override
    public void onClickCommentGoSelectActivity()
    {
        //进入铃声活动列表
        stopPlayer();
        onPlayerStopped();
    }

    @Override
    public void onClickDeleteRing()
    {
        mCommentView.clearRing();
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
        // Records stat "15" for the question, then stops the player, download, row play marker and
        // comment playback before super.onDestroy; after it the share dialog is released and the
        // notification cleaned up.
        if (mItem != null)
        {
            analyseUserOptStat(mLoc, mItem.mId, NewStat.OBJTYPE_SEEKRING, "15", 0, null);
        }

        stopPlayer2();
        stopDownload();
        notifyAllAdaptersNonePlay();

        if (mCommentView != null)
            mCommentView.stopRingPlayback();

        super.onDestroy();

        if (mShareDialog != null)
        {
            mShareDialog.release();
        }

        uninitNotiPlayer();
    }

    private void notifyAllAdaptersNonePlay()
    {
        //没在播放铃声
        if (mDetailAdapter != null)
            mDetailAdapter.setPlayIndex(-1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // The back key gets the same notification cleanup as the back arrow; the key is still
        // passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            uninitNotiPlayer();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPlayerStarted()
    {
        super.onPlayerStarted();
        // The list update after playback starts runs 250 ms later through PlayerStartedRunnable.
        mHandler.postDelayed(new PlayerStartedRunnable(this), 250);
    }

    @Override
    protected void onPlayerStopped()
    {
        super.onPlayerStopped();
        if (mDetailAdapter != null)
            mDetailAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPlayerError(String info)
    {
        super.onPlayerError(info);
        //没在播放铃声
        if (mDetailAdapter != null)
            mDetailAdapter.setPlayIndex(-1);
    }

    @Override
    protected void cancelAllRequest()
    {
        // Adds the answer-post handle, which the base class does not hold, to the requests that
        // get cancelled.
        super.cancelAllRequest();

        if (mPostCommentHandler != null)
        {
            mPostCommentHandler.cancel();
            mPostCommentHandler = null;
        }
    }

    public boolean onClickBackKeyDown()
    {
        // Returns true only when the comment view was visible and has been hidden, so the caller
        // can treat the back press as consumed.
        boolean ret = false;
        if (mCommentView != null && mCommentView.getVisibility() == View.VISIBLE)
        {
            mCommentView.setVisibility(View.GONE);
            ret = true;
        }

        return ret;
    }

    final boolean judgeIsMe(String uid)
    {
        // Null or empty ids on either side never match. Example: uid "42" against a logged-in id
        // "42" gives true; with no logged-in id it gives false.
        if (uid == null || "".equals(uid))
            return false;

        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        String myUid = config.getUserId();

        if (myUid == null || "".equals(myUid))
            return false;

        return myUid.equals(uid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Code 102 is the contact picker opened from SetLocalRingDialog: resultCode 1 only
            // shows a failure toast, and RESULT_OK with data passes the contact to the dialog and
            // closes it.
            case 102:
                if (resultCode == 1)
                {
                    toast("对不起，由于某种原因设置联系人来电失败了");

                }
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    if (null != mSetLocalRingDlg)
                    {
                        Bundle bundle = data.getBundleExtra("extra_intent_name");
                        ContactInfo info = (ContactInfo) bundle.getSerializable("extra_bundle_name");
                        if (null != info)
                        {
                            mSetLocalRingDlg.setContact(info);
                            mSetLocalRingDlg.dismiss();
                        }
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK)
                {

                    // Code 101 returns from the ring detail page: only when it reports
                    // "detailplay" is the list synced with what is playing now.
                    boolean detail = data.getBooleanExtra("detailplay", false);
                    if (detail)
                    {
                        PlayState state = getPlayer().player.getPlayState();
                        PlayableItem curItem2 = getPlayer().currentItem;

                        // With no saved detail data while this list is playing, nothing is
                        // changed.
                        if (mCurPlayDetailData == null && mCurPlayItem != null)
                        {
                            //非正在播放的列表则不处理
                        }
                        else
                        {
                            mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;
                            // When the detail page played a different item, the saved row becomes
                            // the play row; the adapter is marked only if the player is playing
                            // and the notification still shows that item.
                            if (curItem2 != mCurPlayItem)
                            {
                                mCurPlayIndex = mCurPlayDetailData.mCurPlayIndex;// 保证点击通知时机能找到对应的铃声
                                if (state == PlayState.PLAYING)
                                    if (PlayNotificationManager.getInstance().isCurrentItem(
                                        mCurNotificationRingItem))
                                    {
                                        // 同步正在播放的铃声部分
                                        mCurPlayItem = curItem2;// 保证点击通知时机能找到对应的铃声
                                        if (mDetailAdapter != null)
                                        {
                                            mDetailAdapter.setPlayIndex(mCurPlayIndex);
                                            mDetailAdapter.mPlayingItem = mCurPlayItem;
                                            mDetailAdapter.notifyDataSetChanged();
                                        }
                                    }
                            }
                            PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void notifySetColorRingAdapter()
    {
        if (mDetailAdapter != null)
            mDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDialogPlayStart()
    {
        // Clears the list's playing item so no row shows as playing while the dialog plays.
        if (mDetailAdapter != null)
        {
            mDetailAdapter.mPlayingItem = null;
            mDetailAdapter.notifyDataSetChanged();
        }
    }

    public void onShareRing(RingResItem ringItem)
    {
        // Shares with mDownPos as the stat position and logs an event on success.
        shareRingItem(ringItem, mDownPos, new ShareListener()
        {
            @Override
            public void onShareSuccess(int platformId)
            {
                //分享成功的处理
                FlowerCollector.onEvent(mActivity, "sharesuccess_after_setlocalring");
            }
        });
    }

    final void shareRingItem(RingResItem ring, int position, ShareListener shareListener)
    {
        // A null ring is ignored. The share dialog and its stat use mItem's id and description as
        // the question context.
        if (ring != null)
        {
            if (mShareDialog != null)
            {
                mShareDialog.release();
            }

            mShareDialog = new ShareDialog3(mActivity, shareListener, mAuthorizeManager);
            mShareDialog.setShareInfo(ring.getId(), ring.getType(), ring.getDymId(),
                ring.getAudioUrl(), ring.getTitle(), ring.mSinger,
                ring.getPicUrl(), "seekring", mItem.mId, mItem.mDesc);

            StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, ring.getId(),
                NewStat.OBJTYPE_RING, position);
            RingResExt ext = new RingResExt();
            ext.ringname = ring.getTitle();
            ext.audiourl = ring.getAudioUrl();
            statInfo.ext = ext;
            mShareDialog.setStatInfo(statInfo);
            mShareDialog.show();
        }
    }

}
