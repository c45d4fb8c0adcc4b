/*
 * Shows a user's rings in four swipeable tabs (downloaded, made, colour rings and liked), each
 * backed by a pull-to-refresh list, an adapter and a RingWorksResult. Every tab has three request
 * paths: a first query behind a wait dialog, a pull-down refresh and a pull-up page fetch. Each
 * path has its own listener, which hands the answer to the tab's handler by request type. Handlers
 * store the result, build or update the adapter, cache result and refresh time per user id (per
 * caller for colour rings), and set the list's pull mode from hasMore(). Row actions (play, like,
 * share, set as local ring, delete) share fields such as the play index, the pending remove index
 * and the download dialog, so a removal shifts the play index and a refresh stops playback in the
 * tab on screen. createView must run first, since later paths read mAccount and the per-tab view
 * arrays it fills.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.OnClickBackTopListener;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.BindAccountDialog;
import com.iflytek.control.dialog.BindCallerCallback;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmDialog.OnConfirmListener;
import com.iflytek.control.dialog.LikeResultDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryhistorycolorring.QueryColorRingRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryuserdownloadwks.QueryUserDownloadRequest;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.RequestManager;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.adapter.ColorRingListener;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.ui.viewentity.adapter.RingResListener;
import com.iflytek.ui.viewentity.adapter.ColorRingAdapter;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.NotificationPlayListener;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.http.protocol.delring.DelRingRequest;
import com.iflytek.http.protocol.delring.QueryRemoveRequest;
import com.iflytek.http.protocol.queryringworks.QueryRingWorksRequest;
import com.iflytek.http.protocol.queryuserlikeringworks.QueryLikedWorksRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.stat.StatInfo2;

import java.io.File;

/**
 * 铃声管理
 */
@SuppressLint("InflateParams")
public class RingManagerFragment extends BaseBLIVFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        OnRefreshListener2, RingManagerCallback, DownloadProgressListener, HttpRequestListener,
        NotificationPlayListener {
    /** 异步消息延迟时长 */
    private static final int ASYNC_MSG_DELAY = 100;

    /** 标签-用户下载铃声 */
    private static final int INDEX_DOWNLOAD = 0;

    /** 标签-我制作的铃声 */
    private static final int INDEX_MAKE = 1;

    /** 标签-彩铃 */
    private static final int INDEX_CR = 2;

    /** 标签-收藏 */
    private static final int INDEX_LOVE = 3;

    /** 异步消息标识-翻页 */
    private static final int HANDLE_PAGE_CHANGED_MESSAGE = 100001;

    /** 异步消息标识-没有更多 */
    private static final int HANDLE_NO_MORE_MESSAGE = 100002;

    /** 下载进度刷新的步数 */
    public static final int PROGRESS_STEP = 5;

    /** 网络请求失败 */
    private static final int TYPE_NETWORK_FAIL = 1;

    /** 提示“您还没有作品“ */
    private static final int TYPE_NO_USERWORK_TIP = 2;

    /** 展示登录提示 */
    private static final int TYPE_SHOW_LOGIN = 3;

    /** 账号信息 */
    AccountInfo mAccount;

    /** 返回按钮 */
    private View mBackView;

    /**
     * 是否从自己的空间进入铃声管理界面：true-我的空间，false-他人的空间
     */
    boolean mIsMe = true;

    /** 主内容区域ViewPager */
    private ViewPager mViewPager;

    /** 顶部tab栏目集合 */
    private View[] mRingTabs = new View[4];

    /** 顶部tab标题集合 */
    private TextView[] mRingText = new TextView[4];

    /** 顶部tab标题下方红色指示view集合 */
    private View[] mRingImage = new View[4];

    /** 主内容区域的ListView的PullToRefreshListView集合 */
    private PullToRefreshListView[] mRefreshViewPagers = new PullToRefreshListView[4];

    /** 主内容区域的ListView的父级View集合 */
    private View[] mTabPagers = new View[4];

    /** 用于加载失败提示的ViewStub集合 */
    private ViewStub[] mViewStubs = new ViewStub[4];

    /** 提示“您还没有作品“的父级控件集合 */
    private View[] mEmptyLayouts = new View[4];

    /** 空页TextView集合 */
    private TextView[] mEmptyTexts = new TextView[4];

    /** 加载提示TextView(“登录”、“创建”) */
    private TextView[] mCreateTexts = new TextView[4];

    /** 网络请求失败提示view集合 */
    private TextView[] mReqFailedImagePagers = new TextView[4];

    /** 标记返回后是否需要查询“我制作的铃声” */
    private boolean mNeedQueryMake = false;

    /** 标记制作的铃声无数据 */
    private boolean mIsMakeEmpty = false;

    /** 我制作的铃声的红点 */
    private View mDiyTipView;

    /** 设置彩铃的红点 */
    private View mColorRingTipView;

    /** 喜欢铃声时的红点 */
    private View mEnjoyTipView;

    /** 下载了铃声的红点 */
    private View mDownLoadTipView;

    /** 用户下载铃声请求结果 */
    RingWorksResult mDownloadResult;

    /** 用户下载铃声请求异步任务句柄 */
    private HttpRequestHandler mQueryDownloadHandler;

    /** 用户下载铃声用户下拉刷新请求异步任务句柄 */
    private HttpRequestHandler mRefreshDownloadHandler;

    /** 用户下载铃声用户下拉分页请求异步任务句柄 */
    private HttpRequestHandler mMoreDownloadHandler;

    /** 彩铃查询、删除请求监听 */
    private ResponseListener mVolleyListener = new ResponseListener() {

        // One listener serves both the colour-ring first query and colour-ring removal, so
        // requestType picks the handler. Only case 137 casts to RingWorksResult, because the
        // removal handler takes a plain BaseResult. Unmatched types are dropped without any
        // effect.
        @Override
        public void onVolleyResponse(BaseResult result, int requestType, boolean isCacheResult, StatInfo2 statInfo) {
            switch (requestType) {
                case 137:
                    onQueryCRResult((RingWorksResult) result);
                    break;
                case 126:
                    onRemoveCRResult(result);
                    break;
                default:
                    break;
            }
        }
    };

    /** 彩铃分页请求监听 */
    private ResponseListener mGetMoreVolleyListener = new ResponseListener() {

        // Page answers for colour rings are passed on with no type check and no cast guard other
        // than the one shown; onQueryMoreCRResult treats a null result as a network failure and
        // closes the footer.
        @Override
        public void onVolleyResponse(BaseResult result, int requestType, boolean isCacheResult, StatInfo2 statInfo) {
            onQueryMoreCRResult((RingWorksResult) result);
        }
    };

    /** 彩铃下拉刷新请求监听 */
    private ResponseListener mRefreshVolleyListener = new ResponseListener() {

        // Pull-down answers for colour rings go straight to onRefreshCRResult, whose null branch
        // closes the header and shows the failure view only when no rows are on screen.
        @Override
        public void onVolleyResponse(BaseResult result, int requestType, boolean isCacheResult, StatInfo2 statInfo) {
            onRefreshCRResult((RingWorksResult) result);
        }
    };

    /** 首次查询请求监听 */
    private HttpRequestListener mQueryListener = new HttpRequestListener() {

        // Errors are folded into the completion path with a null result, so each tab handler's
        // null branch is where a failed first query is shown.
        @Override
        public void onHttpRequestError(int errorCode, int requestType, String message, StatInfo2 statInfo2) {
            onHttpRequestCompleted(null, requestType, statInfo2);
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestType, StatInfo2 statInfo2) {
            // The tab handlers run through mHandler rather than on the callback's thread, and
            // result and requestType are final so the posted Runnable can capture them.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Cases 147, 250 and 251 lead to the downloaded, made and liked handlers.
                    // Colour-ring requests are sent with the response listeners above instead, so
                    // they are not routed through this switch.
                    switch (requestType) {
                        case 147:
                            RingWorksResult downloadResult = (RingWorksResult) result;
                            onQueryDownloadResult(downloadResult);
                            break;
                        case 250:
                            RingWorksResult makeResult = (RingWorksResult) result;
                            onQueryMakeResult(makeResult);
                            break;
                        case 251:
                            RingWorksResult loveResult = (RingWorksResult) result;
                            onQueryLoveResult(loveResult);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /** 下拉刷新请求监听 */
    private HttpRequestListener mRefreshListener = new HttpRequestListener() {

        // As with the first query, an error becomes a completion with a null result, which each
        // refresh handler turns into a toast or the failure view.
        @Override
        public void onHttpRequestError(int errorCode, int requestType, String message, StatInfo2 statInfo2) {
            onHttpRequestCompleted(null, requestType, statInfo2);
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestType, StatInfo2 statInfo2) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Same three request types as the first-query listener, but the answers go to
                    // the refresh handlers, which also close the pull header and may stop
                    // playback.
                    switch (requestType) {
                        case 147:
                            RingWorksResult downloadResult = (RingWorksResult) result;
                            onRefreshDownloadResult(downloadResult);
                            break;
                        case 250:
                            RingWorksResult makeResult = (RingWorksResult) result;
                            onRefreshMakeResult(makeResult);
                            break;
                        case 251:
                            RingWorksResult loveResult = (RingWorksResult) result;
                            onRefreshLoveRingResult(loveResult);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /** 上拉分页请求监听 */
    private HttpRequestListener mGetMoreListener = new HttpRequestListener() {

        // A failed page fetch arrives as a null result, which each paging handler answers by
        // closing the footer and toasting.
        @Override
        public void onHttpRequestError(int errorCode, int requestType, String message, StatInfo2 statInfo2) {
            onHttpRequestCompleted(null, requestType, statInfo2);
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestType, StatInfo2 statInfo2) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The three paging handlers merge the answer into the tab's existing result
                    // rather than replacing it.
                    switch (requestType) {
                        case 147:
                            RingWorksResult downloadResult = (RingWorksResult) result;
                            onQueryMoreDownloadResult(downloadResult);
                            break;
                        case 250:
                            RingWorksResult makeResult = (RingWorksResult) result;
                            onQueryMoreMakeResult(makeResult);
                            break;
                        case 251:
                            RingWorksResult loveResult = (RingWorksResult) result;
                            onQueryMoreLoveRingResult(loveResult);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /** 用户下载铃声适配器 */
    RingResAdapter mDownloadAdapter;

    /** 用户下载铃声适配器监听 */
    private RingResListener mDownloadListener;

    /** 下载铃声适配器 */
    BaseAdapter mDownloadingAdapter;

    /** 喜欢操作的标记 */
    private EnjoyTag mEnjoyTag;

    /**
     * Ring chosen in onSetRing; startDownload reads it (or mDownloadDymInfo) to rebuild the URL
     * and file name, and onDownloadRingring reads its file title for the toast.
     */
    RingResItem mDownloadRingItem;

    /**
     * Second possible download source beside mDownloadRingItem; startDownload goes ahead only when
     * exactly one of the two is set.
     */
    FriendsDymInfo mDownloadDymInfo;

    /**
     * Describes the file for the current WebDownloader, its URL and file name; a new one is made
     * each time startDownload gets past its checks.
     */
    WebMusicItem mMusicItem;

    /**
     * The running download or null; stopDownload cancels and clears it, and onSetRing calls
     * stopDownload first so a new ring replaces any download in progress.
     */
    private WebDownloader mWebDownload;

    /**
     * Last share dialog shown; onResume dismisses it if it is still showing.
     */
    private ShareDialog3 mShareDialog;

    /**
     * Dialog opened by onSetRing; it receives download progress, is closed on error or completion,
     * and takes the contact returned under request code 102 in onActivityResult.
     */
    SetLocalRingDialog mSetLocalRingDlg;

    /**
     * Created once in likeRingOk and then reused with setLiked; handler message 100015 dismisses
     * it a second after it is shown.
     */
    private LikeResultDialog mLikeRingResultDlg;

    /** 用户作品请求结果 */
    RingWorksResult mMakeResult;

    /** 用户作品请求异步任务句柄 */
    private HttpRequestHandler mQueryMakeHandler;

    /** 用户作品下拉刷新请求异步任务句柄 */
    private HttpRequestHandler mRefreshMakeHandler;

    /** 用户作品用户下拉分页请求异步任务句柄 */
    private HttpRequestHandler mMoreMakeHandler;

    /** 用户作品适配器 */
    RingResAdapter mMakeAdapter;

    /** 用户作品适配器监听 */
    private RingResListener mMakeListener;

    /** 彩铃结果 */
    private RingWorksResult mCRResult;

    /** 彩铃适配器 */
    ColorRingAdapter mCRAdapter2;

    /** 彩铃适配器监听 */
    private ColorRingListener mCRListener2;

    /** 收藏铃声请求结果 */
    RingWorksResult mLoveResult;

    /** 收藏铃声请求异步任务句柄 */
    private HttpRequestHandler mQueryLoveHandler;

    /** 收藏铃声下拉刷新请求异步任务句柄 */
    private HttpRequestHandler mRefreshLoveHandler;

    /** 收藏铃声用户下拉分页请求异步任务句柄 */
    private HttpRequestHandler mMoreLoveHandler;

    /** 收藏铃声适配器 */
    RingResAdapter mLoveAdapter;

    /** 收藏铃声适配器监听 */
    private RingResListener mLoveListener;

    /** 当前播放铃声分类标签 */
    int mCurrentPlayCategory = -1;

    /** 当前处于打开状态分类标签 */
    int mCurrentOpenCategory = -1;

    /** 当前播放的铃声及其动态 */
    RingResItem mCurPlayRingResItem;

    /**
     * Set from the detail-play data in onActivityResult together with the play index and category.
     */
    FriendsDymInfo mCurPlayDymInfo;

    /** 喜欢操作前铃声是否已被喜欢 */
    private boolean mIsEnjoy = false;

    /** 标记是否喜欢过后需要刷新 */
    boolean mIsLikeRefresh = false;

    /**
     * The account comes from the arguments first; if none is given, the logged-in account is used
     * and mIsMe is forced true. With neither, it throws at once, because every query and cache key
     * reads mAccount.mId or its caller. Views are then found and wired, the first tab is styled
     * and the tip dots are synced.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1.初始化账号信息
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAccount = (AccountInfo) arguments.getSerializable("account_info");
            mIsMe = arguments.getBoolean("isme", true);
        }
        if (mAccount == null) {
            mAccount = AppContext.getInstance().getConfigInfo().getAccountInfo();
            mIsMe = true;
        }
        if (mAccount == null) {
            throw new NullPointerException("账号信息不能为空");
        }

        // 2.初始化View
        View contentView = inflater.inflate(R.layout.ring_manager, null, false);
        mBackView = contentView.findViewById(R.id.go_back);
        mBackView.setOnClickListener(this);
        initTabs(contentView);
        initViewPagers(contentView, inflater);
        // setCurrentTab only styles the tab bar, records the view event and syncs the dots; it
        // does not load data, so the first tab is filled later by onAsyncAction.
        setCurrentTab(0);

        refreshTipsView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 1.关闭依赖于Activity的分享对话框，否则分享时出错
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        // 2.喜欢的铃声有更新时刷新收藏
        if (mViewPager != null && RingPlayerHelper.getInstance().enjoyTip) {
            // Setting the flag makes checkLoveAndQuery rebuild the liked tab the next time it
            // runs, even if the liked tab is not the one on screen now.
            mIsLikeRefresh = true;
            if (getCurrentTabIndex() == INDEX_LOVE) {
                checkLoveAndQuery();
            }
        }
        // 3.当前是“我制作的铃声”界面，且需要重新查询，则请求
        if (mNeedQueryMake && getCurrentTabIndex() == INDEX_MAKE) {
            mNeedQueryMake = false;
            // A non-empty result is refreshed in place through the timer-bounded refresh path;
            // with none, a full first query runs behind the wait dialog.
            if (mMakeResult != null && !mMakeResult.isEmpty()) {
                refreshMake();
            } else {
                queryMake();
            }
        }

        refreshTipsView();
        
        // 4.页面统计开始
        flowerCollectorPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面统计结束
        flowerCollectorPageEnd();
    }

    /**
     * Refresh and paging requests, the file download and playback are stopped here; first queries
     * and removals are cancelled in cancelAllRequest instead. Each cancel method calls
     * onRefreshComplete on its list, so the view arrays must still be filled when this runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRefreshDownload();
        cancelRefreshMake(null);
        cancelRefreshCR(null);
        cancelRefreshLoveRing(null);
        cancelMoreDownload();
        cancelMoreMake();
        cancelMoreCR();
        cancelMoreLoveRing();
        stopDownload();
        stopPlayer2();
        setPlayNotifiExitSecPgFlag();
    }

    @Override
    protected int getAsyncDelay() {
        return ASYNC_MSG_DELAY;
    }

    /**
     * Restores the downloaded tab from the permanent cache keyed by user id; an empty user id
     * skips the cache. A missing or empty cached result leads to a network query, otherwise the
     * cached rows, their refresh label and their pull mode are shown with no request sent.
     */
    @Override
    protected void onAsyncAction() {
        // 1.恢复用户下载铃声缓存
        String userId = mAccount.mId;
        RingWorksResult downloadResult = null;
        if (!StringUtils.isEmpty(userId)) {
            Object object = CacheForEverHelper.get(String.format("key_user_download_result_%s", userId));
            // instanceof guards against a value of another type stored under the key; such a value
            // is treated as no cache.
            if (object != null && object instanceof RingWorksResult) {
                downloadResult = (RingWorksResult) object;
            }
        }
        mDownloadResult = downloadResult;
        String refreshTime = null;
        if (!StringUtils.isEmpty(userId)) {
            Object object = CacheForEverHelper.get(String.format("key_user_download_time_%s", userId));
            if (object != null && object instanceof String) {
                refreshTime = (String) object;
            }
        }
        // An empty cached result counts as no cache: the field is cleared to null so
        // checkDownloadAndQuery and the timeout branch see the tab as not loaded, and a query with
        // the wait dialog starts.
        if (mDownloadResult == null || mDownloadResult.isEmpty()) {
            mDownloadResult = null;
            queryUserDownload();
        } else {
            // 2.显示缓存数据
            mRefreshViewPagers[INDEX_DOWNLOAD].setLastUpdatedLabel(refreshTime);
            setDownloadAdapter();
            // Mode.BOTH allows pull-up paging; with no more pages only pull-down refresh remains
            // and setAllLoaded marks the list complete. The same choice follows successful loads
            // throughout this class.
            if (mDownloadResult.hasMore()) {
                mRefreshViewPagers[INDEX_DOWNLOAD].setMode(Mode.BOTH);
            } else {
                mRefreshViewPagers[INDEX_DOWNLOAD].setMode(Mode.PULL_FROM_START);
                mRefreshViewPagers[INDEX_DOWNLOAD].setAllLoaded();
            }
        }
    }

    /**
     * A timeout for one request type cancels all three request paths of that tab (first query,
     * refresh, paging) and toasts. The failure view appears only when the tab has no result yet,
     * so rows already on screen stay. Types 126 and 149, which onCancel maps to the two removal
     * cancels, only cancel and toast.
     */
    @Override
    public void onTimeout(WaitDialog dlg, int requestCode) {
        super.onTimeout(dlg, requestCode);
        switch (requestCode) {
            case 147:
                cancelQueryDownload();
                cancelRefreshDownload();
                cancelMoreDownload();
                toast(R.string.network_timeout, "RingManagerFragment::3");

                if (mDownloadResult == null) {
                    showFailedImage(true, INDEX_DOWNLOAD, TYPE_NETWORK_FAIL);
                }
                break;
            case 250:
                cancelMake();
                cancelRefreshMake(null);
                cancelMoreMake();
                toast(R.string.network_timeout, "RingManagerFragment::2");
                if (mMakeResult == null) {
                    showFailedImage(true, INDEX_MAKE, TYPE_NETWORK_FAIL);
                    // Clearing mIsMakeEmpty keeps the made tab's failure view tappable, since
                    // onClick skips the retry while that flag is true.
                    mIsMakeEmpty = false;
                }
                break;
            case 137:
            // Type 220 shares the colour-ring branch with 137, so either one resets all
            // colour-ring request paths.
            case 220:
            	cancelQueryCR();
                cancelRefreshCR(null);
                cancelMoreCR();
                toast(R.string.network_timeout, "RingManagerFragment::1");
                if (mCRResult == null) {
                    showFailedImage(true, INDEX_CR, TYPE_NETWORK_FAIL);
                }
                break;
            case 251:
            	cancelQueryLoveRing();
                cancelRefreshLoveRing(null);
                cancelMoreLoveRing();
                toast(R.string.network_timeout, "RingManagerFragment::4");
                if (mLoveResult == null) {
                    showFailedImage(true, INDEX_LOVE, TYPE_NETWORK_FAIL);
                }
                break;
            case 126:
                cancelRemoveCR();
                toast(R.string.network_timeout, "RingManagerFragment::5");
                break;

            case 149:
                cancelRemove();
                toast(R.string.network_timeout, "RingManagerFragment::6");
                break;
            default:
                break;
        }
    }

    /** Refresh and paging timers end where the wait dialog's timeout does. */
    @Override
    protected void onTickTimeout(int id) {
        // dlg is null here, so super.onTimeout also receives null and only the request id picks
        // the branch below.
        onTimeout(null, id);
    }

    /**
     * Cancelling the wait dialog aborts only the first query or removal whose type the dialog
     * carries; refresh and paging requests do not use the dialog and keep running. The cast
     * assumes every dialog cancelled here is a WaitDialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        WaitDialog waitDialog = (WaitDialog) dialog;
        switch (waitDialog.requestId) {
            case 147:
                cancelQueryDownload();
                break;
            case 250:
                cancelMake();
                break;
            case 137:
            	cancelQueryCR();
                break;
            case 251:
            	cancelQueryLoveRing();
                break;
            case 126:
                cancelRemoveCR();
                break;
            case 149:
                cancelRemove();
                break;
            default:
                break;
        }
    }

    /* 用户下载铃声 */

    /**
     * 查询用户下载铃声
     */
    private void queryUserDownload() {
        // With isShow false the type argument is ignored: the list is made visible and both the
        // failure and empty views are hidden before the query starts.
        showFailedImage(false, INDEX_DOWNLOAD, TYPE_NO_USERWORK_TIP);
        QueryUserDownloadRequest request = new QueryUserDownloadRequest(mAccount.mId);
        String requestTag = request.getRequestTag();
        // The handle is kept so onCancel, onTimeout and cancelAllRequest can abort it; the answer
        // reaches onQueryDownloadResult through mQueryListener.
        mQueryDownloadHandler = ProtocolSender.send(request, mQueryListener, requestTag, null);
        // The wait dialog carries the request type, which onCancel reads back as requestId to
        // decide what to cancel.
        showWaitDialog(true, 0, request.mRequestTypeId);
    }

    private void cancelQueryDownload() {
        if (mQueryDownloadHandler != null) {
            mQueryDownloadHandler.cancel();
            mQueryDownloadHandler = null;
        }
    }

    /**
     * 获取用户下载铃声结束
     * 
     * @param downloadResult
     */
    final void onQueryDownloadResult(RingWorksResult downloadResult) {
        // Closes the wait dialog first, whatever the outcome, then handles three cases: no answer,
        // a successful non-empty answer, and any other answer.
        dismissWaitDialog();
        String userId = mAccount.mId;
        String refreshTime = BaseBLIViewEntity.formatRefreshTime();
        // No answer means a network failure; the failure view replaces the list only when nothing
        // is loaded, so cached rows from onAsyncAction stay visible.
        if (downloadResult == null) {
            if (mDownloadResult == null || mDownloadResult.isEmpty()) {
                showFailedImage(true, INDEX_DOWNLOAD, TYPE_NETWORK_FAIL);
            }
        } else {
            // A successful non-empty answer replaces mDownloadResult, updates the adapter, stamps
            // the header and writes both result and time to the cache.
            if (downloadResult.requestSuccess() && !downloadResult.isEmpty()) {
                showFailedImage(false, INDEX_DOWNLOAD, TYPE_NETWORK_FAIL);
                mDownloadResult = downloadResult;
                setDownloadAdapter();
                mRefreshViewPagers[INDEX_DOWNLOAD].setLastUpdatedLabel(refreshTime);
                CacheForEverHelper.saveDownloadResult(userId, downloadResult);
                CacheForEverHelper.saveDownloadTime(userId, refreshTime);
                if (downloadResult.hasMore()) {
                    mRefreshViewPagers[INDEX_DOWNLOAD].setMode(Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_DOWNLOAD].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_DOWNLOAD].setAllLoaded();
                }
            } else {
                // Return code 1613 is also written to the cache together with the refresh time;
                // other failure codes leave the cache as it was. In both cases the empty-state tip
                // is shown.
                if ("1613".equals(downloadResult.getReturnCode().trim())) {
                    CacheForEverHelper.saveDownloadResult(userId, downloadResult);
                    CacheForEverHelper.saveDownloadTime(userId, refreshTime);
                }
                showFailedImage(true, INDEX_DOWNLOAD, TYPE_NO_USERWORK_TIP);
            }
        }
    }

    /**
     * 刷新用户下载铃声
     */
    private void refreshUserDownload() {
        // No wait dialog is shown for a pull-down; startTimer under the request type bounds the
        // wait instead, and the answer comes back through mRefreshListener.
        QueryUserDownloadRequest request = new QueryUserDownloadRequest(mAccount.mId);
        String requestTag = request.getRequestTag();
        mRefreshDownloadHandler = ProtocolSender.send(request, mRefreshListener, requestTag, null);
        startTimer(request.mRequestTypeId, 0);
    }

    /**
     * Plain cancel with no new time, so the header closes without changing its last-updated label.
     */
    private void cancelRefreshDownload() {
        cancelRefreshDownloadAux(null);
    }

    /**
     * Ends a pull-down: aborts the request if one is running, stops the timer by the fixed id 147
     * and closes the header, stamping it with newRefreshTime when a fresh result arrived.
     */
    private void cancelRefreshDownloadAux(String newRefreshTime) {
        if (mRefreshDownloadHandler != null) {
            mRefreshDownloadHandler.cancel();
            mRefreshDownloadHandler = null;
        }
        stopTimer(147);
        if (newRefreshTime != null) {
            mRefreshViewPagers[INDEX_DOWNLOAD].onRefreshComplete(newRefreshTime);
        } else {
            mRefreshViewPagers[INDEX_DOWNLOAD].onRefreshComplete();
        }
    }

    /**
     * 刷新用户下载铃声结束
     * 
     * @param downloadResult
     */
    final void onRefreshDownloadResult(RingWorksResult downloadResult) {
        // Unlike the first query there is no wait dialog to close; every branch ends by closing
        // the pull header through one of the cancel helpers.
        String userId = mAccount.mId;
        String refreshTime = BaseBLIViewEntity.formatRefreshTime();
        if (downloadResult == null) {
            // A failed refresh with rows on screen only toasts and keeps them; with no rows it
            // shows the failure view.
            if (mDownloadResult != null && !mDownloadResult.isEmpty()) {
                toast(R.string.network_exception_retry_later, "RingManagerFragment::8");
            } else {
                showFailedImage(true, INDEX_DOWNLOAD, TYPE_NETWORK_FAIL);
            }
            cancelRefreshDownload();
        } else {
            if (downloadResult.requestSuccess() && !downloadResult.isEmpty()) {
                mDownloadResult = downloadResult;
                setDownloadAdapter();
                CacheForEverHelper.saveDownloadResult(userId, downloadResult);
                CacheForEverHelper.saveDownloadTime(userId, refreshTime);
                // The header is closed with the new time only after the adapter holds the new
                // items.
                cancelRefreshDownloadAux(refreshTime);
                // A refresh replaces the item list, so a ring that was started from the tab on
                // screen is stopped; its row index may no longer point at the same ring. The test
                // compares with the visible tab, not with INDEX_DOWNLOAD.
                if (mCurPlayCategory == getCurrentTabIndex()) {
                    stopPlayer();
                }
                // The play notification is flagged only when it came from this tab, recognised by
                // the type string clickPlay gave it.
                if (mCurNotificationRingItem != null && "download".equals(mCurNotificationRingItem.type)) {
                    setPlayNotifiExitSecPgFlag();
                }
                if (downloadResult.hasMore()) {
                    mRefreshViewPagers[INDEX_DOWNLOAD].setMode(Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_DOWNLOAD].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_DOWNLOAD].setAllLoaded();
                }
            } else {
                if ("1613".equals(downloadResult.getReturnCode().trim())) {
                    CacheForEverHelper.saveDownloadResult(userId, downloadResult);
                    CacheForEverHelper.saveDownloadTime(userId, refreshTime);
                }
                showFailedImage(true, INDEX_DOWNLOAD, TYPE_NO_USERWORK_TIP);
                cancelRefreshDownload();
                // The adapter is detached so old rows vanish behind the empty tip; mDownloadResult
                // itself is left unchanged.
                mRefreshViewPagers[INDEX_DOWNLOAD].setAdapter(null);
                if (mCurNotificationRingItem != null && "download".equals(mCurNotificationRingItem.type)) {
                    setPlayNotifiExitSecPgFlag();
                }
            }
        }
    }

    /**
     * 加载更多用户下载曲目
     */
    private boolean queryMoreDownload() {
        // Returns false and sends nothing when there is no result yet or no next page;
        // onPullUpToRefresh then posts the no-more message. The request reuses the result's page
        // id and asks for the next index, so a current page index of 2 becomes "3".
        boolean success = false;
        if (mDownloadResult != null && mDownloadResult.hasMore()) {
            QueryUserDownloadRequest request = new QueryUserDownloadRequest(mAccount.mId);
            request.setPageId(mDownloadResult.getPageId());
            request.setPageIndex(String.valueOf(mDownloadResult.getPageIndex() + 1));
            String requestTag = request.getRequestTag();
            mMoreDownloadHandler = ProtocolSender.send(request, mGetMoreListener, requestTag, null);
            startTimer(request.mRequestTypeId, 0);
            success = true;
        }
        return success;
    }

    /**
     * 取消加载更多用户下载曲目
     */
    private void cancelMoreDownload() {
        // Used both to abort and to finish a page fetch: it closes the footer and stops the timer
        // whether or not a request is still running.
        if (mMoreDownloadHandler != null) {
            mMoreDownloadHandler.cancel();
            mMoreDownloadHandler = null;
        }
        mRefreshViewPagers[INDEX_DOWNLOAD].onRefreshComplete();
        stopTimer(147);
    }

    /**
     * 加载更多用户下载曲目结束
     * 
     * @param downloadResult
     */
    final void onQueryMoreDownloadResult(RingWorksResult downloadResult) {
        if (downloadResult == null) {
            cancelMoreDownload();
            toast(R.string.network_exception_retry_later, "RingManagerFragment::9");
        } else {
            if (downloadResult.requestSuccess()) {
                // mergeInfo adds the page to mDownloadResult, whose item list the adapter was
                // given, so notifyDataSetChanged redraws without rebuilding the adapter. The
                // merged result is not written to the cache.
                mDownloadResult.mergeInfo(downloadResult);
                mDownloadAdapter.notifyDataSetChanged();
                cancelMoreDownload();
                // The pull mode follows the new page's hasMore, not a value recomputed from the
                // merged result.
                if (downloadResult.hasMore()) {
                    mRefreshViewPagers[INDEX_DOWNLOAD].setMode(Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_DOWNLOAD].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_DOWNLOAD].setAllLoaded();
                }
            } else {
                cancelMoreDownload();
                toast(downloadResult.getReturnDesc());
            }
        }
    }

    /**
     * 设置适配器
     */
    private void setDownloadAdapter() {
        // The listener and adapter are created once and reused; later calls only hand the adapter
        // the new item list. The listener passes INDEX_DOWNLOAD into clickPlay so play state is
        // tracked per tab.
        if (mDownloadListener == null) {
            mDownloadListener = new RingResListener(null) {

                @Override
                public void onClickPlay(int position, RingResItem info) {
                    clickPlay(INDEX_DOWNLOAD, position, mDownloadAdapter, info);
                }

                @Override
                public void onClickShare(RingResItem resItem) {
                    onShareRing(resItem);
                }

                @Override
                public void onClickLike(RingResItem resItem, BaseAdapter adapter) {
                    // Liking from this tab sets mIsLikeRefresh so checkLoveAndQuery rebuilds the
                    // liked tab the next time it runs.
                    mIsLikeRefresh = true;
                    enjoyRing(resItem, adapter);
                }

                @Override
                public void onAskDelete(int info, RingResItem ringRes) {
                    onAskDeleteDownload(info, ringRes);
                }

                @Override
                public void onClickDownload(int position, RingResItem info) {
                    // The row's download button leads to onSetRing, which offers to set the ring
                    // on the phone and downloads the file first when it is not on disk.
                    onSetRing(info);
                }
            };
        }
        if (mDownloadAdapter == null) {
            // mDownloadResult must be non-null here; each caller assigns it before calling. The
            // made and liked adapters pass 0 and 1 where this one passes 2.
            mDownloadAdapter = new RingResAdapter(mActivity, mDownloadResult.mResItems, (ListView) mRefreshViewPagers[INDEX_DOWNLOAD]
                    .getRefreshableView(), mIsMe, true, 2, mIsMe, mDownloadListener);
            mRefreshViewPagers[INDEX_DOWNLOAD].setAdapter(mDownloadAdapter);
        } else {
            mDownloadAdapter.setResItems(mDownloadResult.mResItems);
        }
    }

    /* 我制作的铃声 */

    /**
     * 查询我制作的铃声
     */
    private void queryMake() {
        // Restores the list view and hides any tip before the first query, then waits behind the
        // dialog for onQueryMakeResult.
        showFailedImage(false, INDEX_MAKE, TYPE_NO_USERWORK_TIP);
        String userId = mAccount.mId;
        QueryRingWorksRequest request = new QueryRingWorksRequest(userId);
        String requestTag = request.getRequestTag();
        mQueryMakeHandler = ProtocolSender.send(request, mQueryListener, requestTag, null);
        showWaitDialog(true, 0, request.mRequestTypeId);
    }

    private void cancelMake() {
        if (mQueryMakeHandler != null) {
            mQueryMakeHandler.cancel();
            mQueryMakeHandler = null;
        }
    }

    /**
     * 获取我制作的铃声结束
     * 
     * @param makeResult
     */
    final void onQueryMakeResult(RingWorksResult makeResult) {
        // The inner isEmpty test below runs only after the outer condition required a non-empty
        // result, so a successful answer takes the adapter branch.
        dismissWaitDialog();
        String userId = mAccount.mId;
        String refreshTime = BaseBLIViewEntity.formatRefreshTime();
        if (makeResult == null) {
            showFailedImage(true, INDEX_MAKE, TYPE_NETWORK_FAIL);
            // Clearing mIsMakeEmpty keeps the failure view tappable for a retry through onClick.
            mIsMakeEmpty = false;
        } else {
            if (makeResult.requestSuccess() && !makeResult.isEmpty()) {
                mMakeResult = makeResult;
                if (mMakeResult.isEmpty()) {
                    showFailedImage(true, INDEX_MAKE, TYPE_NO_USERWORK_TIP);
                } else {
                    showFailedImage(false, INDEX_MAKE, TYPE_NETWORK_FAIL);
                    setMakeAdapter();
                    mRefreshViewPagers[INDEX_MAKE].setLastUpdatedLabel(refreshTime);
                    CacheForEverHelper.saveMakeResult(userId, makeResult);
                    CacheForEverHelper.saveMakeTime(userId, refreshTime);
                    if (makeResult.hasMore()) {
                        mRefreshViewPagers[INDEX_MAKE].setMode(Mode.BOTH);
                    } else {
                        mRefreshViewPagers[INDEX_MAKE].setMode(Mode.PULL_FROM_START);
                        mRefreshViewPagers[INDEX_MAKE].setAllLoaded();
                    }
                }
            } else {
                // On return code 1606 the answer is cached with its time and mMakeResult is set to
                // null, so checkMakeAndQuery reads the cache again the next time the tab is shown.
                if ("1606".equals(makeResult.getReturnCode().trim())) {
                    CacheForEverHelper.saveMakeResult(userId, makeResult);
                    CacheForEverHelper.saveMakeTime(userId, refreshTime);
                    mMakeResult = null;
                }

                showFailedImage(true, INDEX_MAKE, TYPE_NO_USERWORK_TIP);
                // mIsMakeEmpty true records that the server answered with no works; onClick then
                // ignores taps on this tab's failure view.
                mIsMakeEmpty = true;
            }
        }
    }

    /**
     * 刷新我制作的铃声
     */
    private void refreshMake() {
        // Restores the list view before sending, then bounds the wait with the timer rather than a
        // dialog; the answer reaches onRefreshMakeResult.
        showFailedImage(false, INDEX_MAKE, TYPE_NETWORK_FAIL);
        String userId = mAccount.mId;
        QueryRingWorksRequest request = new QueryRingWorksRequest(userId);
        String requestTag = request.getRequestTag();
        mRefreshMakeHandler = ProtocolSender.send(request, mRefreshListener, requestTag, null);
        startTimer(request.mRequestTypeId, 0);
    }

    /**
     * Same steps as the download helper, with the fixed timer id 250 and the made tab's list.
     */
    private void cancelRefreshMake(String newRefreshTime) {
        if (mRefreshMakeHandler != null) {
            mRefreshMakeHandler.cancel();
            mRefreshMakeHandler = null;
        }
        stopTimer(250);
        if (newRefreshTime != null) {
            mRefreshViewPagers[INDEX_MAKE].onRefreshComplete(newRefreshTime);
        } else {
            mRefreshViewPagers[INDEX_MAKE].onRefreshComplete();
        }
    }

    /**
     * 刷新我制作的铃声结束
     * 
     * @param makeResult
     */
    final void onRefreshMakeResult(RingWorksResult makeResult) {
        // A failed refresh keeps existing rows and toasts; a successful non-empty answer replaces
        // the list, stops a ring started from the visible tab and updates the notification flag.
        String userId = mAccount.mId;
        String refreshTime = BaseBLIViewEntity.formatRefreshTime();
        if (makeResult == null) {
            if (mMakeResult != null && !mMakeResult.isEmpty()) {
                toast(R.string.network_exception_retry_later, "RingManagerFragment::10");
            } else {
                showFailedImage(true, INDEX_MAKE, TYPE_NETWORK_FAIL);
            }
            cancelRefreshMake(null);
        } else {
            if (makeResult.requestSuccess() && !makeResult.isEmpty()) {
                showFailedImage(false, INDEX_MAKE, TYPE_NETWORK_FAIL);
                mMakeResult = makeResult;
                setMakeAdapter();
                cancelRefreshMake(refreshTime);
                CacheForEverHelper.saveMakeResult(userId, makeResult);
                CacheForEverHelper.saveMakeTime(userId, refreshTime);
                if (mCurPlayCategory == getCurrentTabIndex()) {
                    stopPlayer();
                }
                if (mCurNotificationRingItem != null && "make".equals(mCurNotificationRingItem.type)) {
                    setPlayNotifiExitSecPgFlag();
                }

                if (makeResult.hasMore()) {
                    mRefreshViewPagers[INDEX_MAKE].setMode(Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_MAKE].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_MAKE].setAllLoaded();
                }
            } else {
                if ("1606".equals(makeResult.getReturnCode().trim())) {
                    CacheForEverHelper.saveMakeResult(userId, makeResult);
                    CacheForEverHelper.saveMakeTime(userId, refreshTime);
                    mMakeResult = null;
                }
                showFailedImage(true, INDEX_MAKE, TYPE_NO_USERWORK_TIP);
                cancelRefreshMake(null);
                mIsMakeEmpty = true;
                // Detaching the adapter clears the old rows; together with mIsMakeEmpty true and
                // mMakeResult possibly null, the tab then shows only the empty tip.
                mRefreshViewPagers[INDEX_MAKE].setAdapter(null);
                if (mCurNotificationRingItem != null && "make".equals(mCurNotificationRingItem.type)) {
                    setPlayNotifiExitSecPgFlag();
                }
            }
        }
    }

    /**
     * 加载更多我制作的铃声
     */
    private boolean queryMoreMake() {
        boolean success = false;
        // Page requests use the page id from the current result and its page index plus one, the
        // same scheme as the download tab.
        if (mMakeResult != null && mMakeResult.hasMore()) {
            String userId = mAccount.mId;
            QueryRingWorksRequest request = new QueryRingWorksRequest(userId);
            request.setPageId(mMakeResult.getPageId());
            request.setPageIndex(String.valueOf(mMakeResult.getPageIndex() + 1));
            String requestTag = request.getRequestTag();
            mMoreMakeHandler = ProtocolSender.send(request, mGetMoreListener, requestTag, null);
            startTimer(request.mRequestTypeId, 0);
            success = true;
        }
        return success;
    }

    /**
     * 取消加载更多我制作的铃声
     */
    private void cancelMoreMake() {
        if (mMoreMakeHandler != null) {
            mMoreMakeHandler.cancel();
            mMoreMakeHandler = null;
        }
        mRefreshViewPagers[INDEX_MAKE].onRefreshComplete();
        stopTimer(250);
    }

    /**
     * 加载更多我制作的铃声结束
     * 
     * @param makeResult
     */
    final void onQueryMoreMakeResult(RingWorksResult makeResult) {
        if (makeResult == null) {
            cancelMoreMake();
            toast(R.string.network_exception_retry_later, "RingManagerFragment::11");
        } else {
            if (makeResult.requestSuccess()) {
                // mMakeResult is non-null here because queryMoreMake sends only when it was; the
                // merge keeps the adapter's list object.
                mMakeResult.mergeInfo(makeResult);
                mMakeAdapter.notifyDataSetChanged();
                cancelMoreMake();
                if (makeResult.hasMore()) {
                    mRefreshViewPagers[INDEX_MAKE].setMode(Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_MAKE].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_MAKE].setAllLoaded();
                }
            } else {
                cancelMoreMake();
                toast(makeResult.getReturnDesc());
            }
        }
    }

    /**
     * 设置我制作的铃声Adapter
     */
    private void setMakeAdapter() {
        // Built once like the download listener; only the delete action differs, going to
        // onAskDeleteMake.
        if (mMakeListener == null) {
            mMakeListener = new RingResListener(null) {
                @Override
                public void onClickPlay(int position, RingResItem info) {
                    clickPlay(INDEX_MAKE, position, mMakeAdapter, info);
                }

                @Override
                public void onClickShare(RingResItem resItem) {
                    onShareRing(resItem);
                }

                @Override
                public void onClickLike(RingResItem resItem, BaseAdapter adapter) {
                    mIsLikeRefresh = true;
                    enjoyRing(resItem, adapter);
                }

                @Override
                public void onAskDelete(int info, RingResItem ringRes) {
                    onAskDeleteMake(info, ringRes);
                }

                @Override
                public void onClickDownload(int position, RingResItem info) {
                    onSetRing(info);
                }
            };
        }
        if (mMakeAdapter == null) {
            mMakeAdapter = new RingResAdapter(mActivity, mMakeResult.mResItems, (ListView) mRefreshViewPagers[INDEX_MAKE]
                    .getRefreshableView(), mIsMe, true, 0, mIsMe, mMakeListener);
            mRefreshViewPagers[INDEX_MAKE].setAdapter(mMakeAdapter);
        } else {
            mMakeAdapter.setResItems(mMakeResult.mResItems);
        }
    }

    /** 彩铃相关的请求 **/
    /**
     * 查询彩铃
     */
    private void queryCR() {
        // Colour rings are queried by the caller number from the config, not by user id. Without a
        // caller the bind-account dialog opens, and its success calls queryCR again through
        // onBindCallerSuccess. The request goes through RequestManager, so no handle is kept and
        // cancelling works by type.
        String caller = AppContext.getInstance().getConfigInfo().getCaller();
        boolean hasCaller = caller != null && !"".equalsIgnoreCase(caller);
        if (!hasCaller) {
            bindAccount();
        } else {
            QueryColorRingRequest request = new QueryColorRingRequest(caller);
            RequestManager.addRequest(RequestFactory.createRequest(request, mVolleyListener));
            showWaitDialog(true, 0, request.mRequestTypeId);
        }
    }

    private void cancelQueryCR() {
        // The three colour-ring cancel methods all cancel the colour-ring query (queued under its
        // type, 137). They differ only in the timer, wait dialog and list state they reset.
        RequestManager.cancelRequest(Integer.valueOf(137));
    	dismissWaitDialog();
    }

    /**
     * 获取彩铃结束
     * 
     * @param crResult
     */
    final void onQueryCRResult(RingWorksResult crResult) {
    	// The wait dialog closes whatever the outcome; a null answer shows the failure view only
    	// when no colour rings are loaded.
    	dismissWaitDialog();
        if (crResult == null) {
        	if (mCRResult == null || mCRResult.isEmpty()) {
                showFailedImage(true, INDEX_CR, TYPE_NETWORK_FAIL);
            }
        } else {
            if (crResult.requestSuccess() && !crResult.isEmpty()) {
                // Return code 200001 is handled like an empty answer: the cached colour rings for
                // the account's caller are cleared and the empty tip shows.
                if (!"200001".equals(crResult.getReturnCode()) &&  !crResult.isEmpty()) {
                	showFailedImage(false, INDEX_CR, TYPE_NO_USERWORK_TIP);
                    mCRResult = crResult;
                    setCRAdapter();
                    String refreshTime = BaseBLIViewEntity.formatRefreshTime();
                    mRefreshViewPagers[INDEX_CR].setLastUpdatedLabel(refreshTime);
                    // The cache is keyed by mAccount's caller, while the request used the config's
                    // caller; checkCRAndQuery reads the cache with mAccount's caller too.
                    String caller = mAccount.getCaller();
                    mRefreshViewPagers[INDEX_CR].onRefreshComplete();
                    CacheForEverHelper.saveCRResult(caller, crResult);
                    CacheForEverHelper.saveCRTime(caller, refreshTime);
                    if (crResult.hasMore()) {
                        mRefreshViewPagers[INDEX_CR].setMode(Mode.BOTH);
                    } else {
                        mRefreshViewPagers[INDEX_CR].setMode(Mode.PULL_FROM_START);
                        mRefreshViewPagers[INDEX_CR].setAllLoaded();
                    }
                } else {
                	// 无彩铃
                    if (mAccount != null) {
                        CacheForEverHelper.clearCRResult(mAccount.getCaller());
                    }

                    showFailedImage(true, INDEX_CR, TYPE_NO_USERWORK_TIP);
                }
            } else {
                showFailedImage(true, INDEX_CR, TYPE_NO_USERWORK_TIP);
            }
        }
    }

    /**
     * 刷新彩铃
     */
    private void refreshCR() {
        String caller = AppContext.getInstance().getConfigInfo().getCaller();
        boolean hasCaller = caller != null && !"".equalsIgnoreCase(caller);
        if (!hasCaller) {
            bindAccount();
        } else {
            // Unlike queryCR, the list view is restored only when a caller exists; without one the
            // bind dialog opens and the tab stays as it was.
            showFailedImage(false, INDEX_CR, TYPE_NO_USERWORK_TIP);
            QueryColorRingRequest request = new QueryColorRingRequest(caller);
            RequestManager.addRequest(RequestFactory.createRequest(request, mRefreshVolleyListener));
            startTimer(request.mRequestTypeId, 0);
        }
    }

    /**
     * Stamps the header with newRefreshTime when given and otherwise just closes it, as the other
     * tabs' refresh cancels do.
     */
    private void cancelRefreshCR(String newRefreshTime) {
        RequestManager.cancelRequest(Integer.valueOf(137));
        stopTimer(137);
        if (newRefreshTime != null) {
            mRefreshViewPagers[INDEX_CR].onRefreshComplete(newRefreshTime);
        } else {
            mRefreshViewPagers[INDEX_CR].onRefreshComplete();
        }
    }

    /**
     * 刷新彩铃结束
     * 
     * @param crResult
     */
    final void onRefreshCRResult(RingWorksResult crResult) {
        if (crResult == null) {
            cancelRefreshCR(null);
            if (mCRResult == null || mCRResult.isEmpty()) {
                showFailedImage(true, INDEX_CR, TYPE_NETWORK_FAIL);
            }
        } else {
            if (crResult.requestSuccess() && !crResult.isEmpty()) {
                if (!"200001".equals(crResult.getReturnCode()) && !crResult.isEmpty()) {
                	showFailedImage(false, INDEX_CR, TYPE_NO_USERWORK_TIP);
                    mCRResult = crResult;
                    setCRAdapter();
                    String refreshTime = BaseBLIViewEntity.formatRefreshTime();
                    cancelRefreshCR(refreshTime);
                    String caller = mAccount.getCaller();
                    CacheForEverHelper.saveCRResult(caller, crResult);
                    CacheForEverHelper.saveCRTime(caller, refreshTime);
                    // As in the other refresh handlers, playback is stopped when the visible tab
                    // is the one the ring was started from.
                    if (mCurPlayCategory == getCurrentTabIndex()) {
                        stopPlayer();
                    }
                    if (mCurNotificationRingItem != null && "colorring".equals(mCurNotificationRingItem.type)) {
                        setPlayNotifiExitSecPgFlag();
                    }
                    if (crResult.hasMore()) {
                        mRefreshViewPagers[INDEX_CR].setMode(Mode.BOTH);
                    } else {
                        mRefreshViewPagers[INDEX_CR].setMode(Mode.PULL_FROM_START);
                        mRefreshViewPagers[INDEX_CR].setAllLoaded();
                    }
                } else {
                	// 无彩铃
                    if (mAccount != null) {
                        CacheForEverHelper.clearCRResult(mAccount.getCaller());
                    }
                    
                    showFailedImage(true, INDEX_CR, TYPE_NO_USERWORK_TIP);
                }
            } else {
            	// Only return code 7034 shows the empty tip, detaches the adapter and flags a
            	// colour-ring notification; other failures just close the header and keep the
            	// current rows.
            	if ("7034".equals(crResult.getReturnCode())) {
            		showFailedImage(true, INDEX_CR, TYPE_NO_USERWORK_TIP);
                    mRefreshViewPagers[INDEX_CR].setAdapter(null);
                    if (mCurNotificationRingItem != null && "colorring".equals(mCurNotificationRingItem.type)) {
                        setPlayNotifiExitSecPgFlag();
                    }
				}
            	cancelRefreshCR(null);
            }
        }
    }

    /**
     * 加载更多彩铃
     */
    private boolean queryMoreCR() {
        boolean success = false;
        if (mCRResult != null && mCRResult.hasMore()) {
        	String caller = AppContext.getInstance().getConfigInfo().getCaller();
            boolean hasCaller = caller != null && !"".equalsIgnoreCase(caller);
            // With more pages but no caller, the bind dialog opens and false is returned, so
            // onPullUpToRefresh also posts the no-more message.
            if (!hasCaller) {
                bindAccount();
            } else {
                QueryColorRingRequest request = new QueryColorRingRequest(caller);
                request.setPageId(mCRResult.getPageId());
                request.setPageIndex(String.valueOf(mCRResult.getPageIndex() + 1));
                RequestManager.addRequest(RequestFactory.createRequest(request, mGetMoreVolleyListener));
                startTimer(request.mRequestTypeId, 0);
                success = true;
            }
        }
        return success;
    }

    /**
     * 停止彩铃请求
     */
    private void cancelMoreCR() {
        RequestManager.cancelRequest(Integer.valueOf(137));
        stopTimer(137);
        mRefreshViewPagers[INDEX_CR].onRefreshComplete();
    }

    /**
     * 加载更多彩铃结束
     * 
     * @param crResult
     */
    final void onQueryMoreCRResult(RingWorksResult crResult) {
        if (crResult == null) {
            cancelMoreCR();
            toast(R.string.network_exception_retry_later, "RingManagerFragment::13");
        } else {
            if (crResult.requestSuccess()) {
            	// When the loaded colour-ring list is already empty, the new page is dropped and
            	// pull-up is turned off instead of merging.
            	if (mCRResult.isEmpty()) {
                    mRefreshViewPagers[INDEX_CR].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_CR].setAllLoaded();
				} else {
					mCRResult.mergeInfo(crResult);
					mCRAdapter2.notifyDataSetChanged();
					cancelMoreCR();
					if (crResult.hasMore()) {
						mRefreshViewPagers[INDEX_CR].setMode(Mode.BOTH);
					} else {
						mRefreshViewPagers[INDEX_CR].setMode(Mode.PULL_FROM_START);
						mRefreshViewPagers[INDEX_CR].setAllLoaded();
					}
				}
            } else {
                cancelMoreCR();
                toast(crResult.getReturnDesc());
            }
        }
    }

    /**
     * 设置彩铃适配器
     */
    private void setCRAdapter() {
        if (mCRListener2 == null) {
            mCRListener2 = new RingResListener(null) {
                @Override
                public void onClickPlay(int position, RingResItem info) {
                    clickPlay(INDEX_CR, position, mCRAdapter2, info);
                }

                @Override
                public void onAskDelete(int position, RingResItem info) {
                    // The row index is saved before the removal request, so doRemoveCRItem knows
                    // which row to drop when the answer arrives.
                    mRemoveIndex = position;
                    removeCRItem(info.getId());
                }
            };
        }
        if (mCRAdapter2 == null) {
            mCRAdapter2 = new ColorRingAdapter(mActivity, mCRResult.mResItems, (ListView) mRefreshViewPagers[INDEX_CR]
                    .getRefreshableView(), true, mCRListener2);
            // isClickable is set only when the adapter is first created; later calls keep whatever
            // value it has.
            mCRAdapter2.isClickable = false;
        } else {
            // A new item list resets the open and playing rows to -1, since their old positions
            // refer to the old list; the same list object skips the reset.
            if (mCRAdapter2.resItems != mCRResult.mResItems) {
                mCRAdapter2.resItems = mCRResult.mResItems;
                mCRAdapter2.openIndex = -1;
                mCRAdapter2.playIndex = -1;
                mCRAdapter2.notifyDataSetChanged();
            }
        }
        // Re-attaching on each call puts the list back after the 7034 branch of onRefreshCRResult
        // has detached it.
        mRefreshViewPagers[INDEX_CR].setAdapter(mCRAdapter2);
    }

    /** 收藏相关请求实现 **/
    /**
     * 查询收藏铃声
     */
    private void queryLoveRing() {
        // Restores the list view, sends the liked-works query for the account's user id and waits
        // behind the dialog.
        showFailedImage(false, INDEX_LOVE, TYPE_NO_USERWORK_TIP);
        String userId = mAccount.mId;
        QueryLikedWorksRequest request = new QueryLikedWorksRequest(userId);
        String requestTag = request.getRequestTag();
        mQueryLoveHandler = ProtocolSender.send(request, mQueryListener, requestTag, null);
        showWaitDialog(true, 0, request.mRequestTypeId);
    }

    private void cancelQueryLoveRing() {
        if (mQueryLoveHandler != null) {
            mQueryLoveHandler.cancel();
            mQueryLoveHandler = null;
        }
    }

    /**
     * 获取收藏结束
     * 
     * @param loveResult
     */
    final void onQueryLoveResult(RingWorksResult loveResult) {
    	// Same shape as the download handler: the dialog closes, a null answer shows the failure
    	// view only with nothing loaded, and a successful non-empty answer is cached with its
    	// time.
    	dismissWaitDialog();
        if (loveResult == null) {
            if (mLoveResult == null || mLoveResult.isEmpty()) {
                showFailedImage(true, INDEX_LOVE, TYPE_NETWORK_FAIL);
            }
        } else {
            if (loveResult.requestSuccess() && !loveResult.isEmpty()) {
                mLoveResult = loveResult;
                if (mLoveResult.isEmpty()) {
                    showFailedImage(true, INDEX_LOVE, TYPE_NO_USERWORK_TIP);
                } else {
                    showFailedImage(false, INDEX_LOVE, TYPE_NETWORK_FAIL);
                    setLoveRingAdapter();
                    String userId = mAccount.mId;
                    String refreshTime = BaseBLIViewEntity.formatRefreshTime();
                    mRefreshViewPagers[INDEX_LOVE].setLastUpdatedLabel(refreshTime);
                    CacheForEverHelper.saveLoveResult(userId, loveResult);
                    CacheForEverHelper.saveLoveTime(userId, refreshTime);
                    if (loveResult.hasMore()) {
                        mRefreshViewPagers[INDEX_LOVE].setMode(Mode.BOTH);
                    } else {
                        mRefreshViewPagers[INDEX_LOVE].setMode(Mode.PULL_FROM_START);
                        mRefreshViewPagers[INDEX_LOVE].setAllLoaded();
                    }
                }
            } else {
                // On return code 1604 mLoveResult is cleared and the answer is cached with a new
                // time and label; the code is compared without trim here, unlike the download and
                // made handlers. The empty tip shows either way.
                if ("1604".equals(loveResult.getReturnCode())) {
                    mLoveResult = null;
                    String userId = mAccount.mId;
                    String refreshTime = BaseBLIViewEntity.formatRefreshTime();
                    mRefreshViewPagers[INDEX_LOVE].setLastUpdatedLabel(refreshTime);
                    CacheForEverHelper.saveLoveResult(userId, loveResult);
                    CacheForEverHelper.saveLoveTime(userId, refreshTime);
                }
                showFailedImage(true, INDEX_LOVE, TYPE_NO_USERWORK_TIP);
            }
        }
    }

    /**
     * 刷新收藏
     */
    private void refreshLoveRing() {
        // Unlike refreshMake, the failure and empty views are left as they are while the pull-down
        // is in flight.
        String userId = mAccount.mId;
        QueryLikedWorksRequest request = new QueryLikedWorksRequest(userId);
        String requestTag = request.getRequestTag();
        mRefreshLoveHandler = ProtocolSender.send(request, mRefreshListener, requestTag, null);
        startTimer(request.mRequestTypeId, 0);
    }

    private void cancelRefreshLoveRing(String newRefreshTime) {
        if (mRefreshLoveHandler != null) {
            mRefreshLoveHandler.cancel();
            mRefreshLoveHandler = null;
        }
        stopTimer(251);
        if (newRefreshTime != null) {
            mRefreshViewPagers[INDEX_LOVE].onRefreshComplete(newRefreshTime);
        } else {
            mRefreshViewPagers[INDEX_LOVE].onRefreshComplete();
        }
    }

    /**
     * 刷新收藏结束
     * 
     * @param loveResult
     */
    final void onRefreshLoveRingResult(RingWorksResult loveResult) {
        // Closes the header first; a failure with rows on screen only toasts, with none it shows
        // the failure view.
        if (loveResult == null) {
            cancelRefreshLoveRing(null);
            if (mLoveResult != null && !mLoveResult.isEmpty()) {
                toast(R.string.network_exception_retry_later, "RingManagerFragment::15");
            } else {
                showFailedImage(true, INDEX_LOVE, TYPE_NETWORK_FAIL);
            }
        } else {
            if (loveResult.requestSuccess() && !loveResult.isEmpty()) {
                showFailedImage(false, INDEX_LOVE, TYPE_NETWORK_FAIL);
                mLoveResult = loveResult;
                setLoveRingAdapter();
                String userId = mAccount.mId;
                String refreshTime = BaseBLIViewEntity.formatRefreshTime();
                cancelRefreshLoveRing(refreshTime);
                CacheForEverHelper.saveLoveResult(userId, loveResult);
                CacheForEverHelper.saveLoveTime(userId, refreshTime);
                if (mCurPlayCategory == getCurrentTabIndex()) {
                    stopPlayer();
                }
                if (mCurNotificationRingItem != null && "like".equals(mCurNotificationRingItem.type)) {
                    setPlayNotifiExitSecPgFlag();
                }
                if (loveResult.hasMore()) {
                    mRefreshViewPagers[INDEX_LOVE].setMode(Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_LOVE].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_LOVE].setAllLoaded();
                }
            } else {
                // Any failed or empty answer clears mLoveResult and detaches the adapter, so the
                // next checkLoveAndQuery goes to the cache and then the network.
                mLoveResult = null;
                mRefreshViewPagers[INDEX_LOVE].setAdapter(null);
                cancelRefreshLoveRing(null);
                showFailedImage(true, INDEX_LOVE, TYPE_NO_USERWORK_TIP);
                if (mCurNotificationRingItem != null && "like".equals(mCurNotificationRingItem.type)) {
                    setPlayNotifiExitSecPgFlag();
                }
            }
        }
    }

    /**
     * 加载更多收藏曲目
     */
    private boolean queryMoreLoveRing() {
        // Same page scheme as the other tabs: page id from the current result, page index plus
        // one, timer bounded.
        boolean success = false;
        if (mLoveResult != null && mLoveResult.hasMore()) {
            String userId = mAccount.mId;
            QueryLikedWorksRequest request = new QueryLikedWorksRequest(userId);
            request.setPageId(mLoveResult.getPageId());
            request.setPageIndex(String.valueOf(mLoveResult.getPageIndex() + 1));
            String requestTag = request.getRequestTag();
            mMoreLoveHandler = ProtocolSender.send(request, mGetMoreListener, requestTag, null);
            startTimer(request.mRequestTypeId, 0);
            success = true;
        }
        return success;
    }

    /**
     * 取消加载更多收藏曲目
     */
    private void cancelMoreLoveRing() {
        if (mMoreLoveHandler != null) {
            mMoreLoveHandler.cancel();
            mMoreLoveHandler = null;
        }
        mRefreshViewPagers[INDEX_LOVE].onRefreshComplete();
        stopTimer(251);
    }

    /**
     * 加载更多收藏曲目结束
     * 
     * @param loveResult
     */
    final void onQueryMoreLoveRingResult(RingWorksResult loveResult) {
        if (loveResult == null) {
            cancelMoreLoveRing();
            toast(R.string.network_exception_retry_later, "RingManagerFragment::14");
        } else {
            if (loveResult.requestSuccess()) {
                mLoveResult.mergeInfo(loveResult);
                mLoveAdapter.notifyDataSetChanged();
                cancelMoreLoveRing();
                if (loveResult.hasMore()) {
                    mRefreshViewPagers[INDEX_LOVE].setMode(Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_LOVE].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_LOVE].setAllLoaded();
                }
            } else {
                cancelMoreLoveRing();
                toast(loveResult.getReturnDesc());
            }
        }
    }

    /**
     * 设置收藏适配器
     */
    private void setLoveRingAdapter() {
        if (mLoveListener == null) {
            mLoveListener = new RingResListener(null) {
                @Override
                public void onClickPlay(int position, RingResItem info) {
                    clickPlay(INDEX_LOVE, position, mLoveAdapter, info);
                }

                @Override
                public void onClickShare(RingResItem resItem) {
                    onShareRing(resItem);
                }

                @Override
                public void onClickLike(RingResItem resItem, BaseAdapter adapter) {
                    // Liking from this tab does not set mIsLikeRefresh, unlike the downloaded and
                    // made tabs.
                    enjoyRing(resItem, adapter);
                }

                @Override
                public void onAskDelete(int info, RingResItem ringRes) {
                    onAskDeleteLove(info, ringRes);
                }

                @Override
                public void onClickDownload(int position, RingResItem info) {
                    onSetRing(info);
                }
            };
        }
        // Unlike the other tabs, a new adapter is created on each call and replaces mLoveAdapter,
        // so open and playing marks reset; checkLoveAndQuery calls this to redraw the tab after
        // likes made elsewhere.
        mLoveAdapter = new RingResAdapter(mActivity, mLoveResult.mResItems, (ListView) mRefreshViewPagers[INDEX_LOVE]
                .getRefreshableView(), mIsMe, true, 1, mIsMe, mLoveListener);
        mRefreshViewPagers[INDEX_LOVE].setAdapter(mLoveAdapter);
    }

    /*
     * 其他功能实现
     */

    @Override
    public void onClickNotificationPlay() {
        // Routes the notification's play button to the listener of the tab the ring came from,
        // picked by the type string set in clickPlay, with the stored row and item; a tab whose
        // listener was never built is skipped.
        if (mCurNotificationRingItem != null) {
            if ("download".equals(mCurNotificationRingItem.type)) {
                if (mDownloadListener != null) {
                    mDownloadListener.onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
                }
            } else if ("make".equals(mCurNotificationRingItem.type)) {
                if (mMakeListener != null) {
                    mMakeListener.onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
                }
            } else if ("like".equals(mCurNotificationRingItem.type)) {
                if (mLoveListener != null) {
                    mLoveListener.onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
                }
            } else if ("colorring".equals(mCurNotificationRingItem.type)) {
                if (mCRListener2 != null) {
                    mCRListener2.onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
                }
            }
        }
    }

    /**
     * 页面组件初始化
     * 
     * @param contentView
     *            根View
     */
    private void initTabs(View contentView) {
        mRingTabs[INDEX_DOWNLOAD] = contentView.findViewById(R.id.tab_download);
        mRingText[INDEX_DOWNLOAD] = (TextView) contentView.findViewById(R.id.tab_download_text);
        mRingImage[INDEX_DOWNLOAD] = contentView.findViewById(R.id.tab_download_image);

        mRingTabs[INDEX_MAKE] = contentView.findViewById(R.id.tab_make);
        mRingText[INDEX_MAKE] = (TextView) contentView.findViewById(R.id.tab_make_text);
        mRingImage[INDEX_MAKE] = contentView.findViewById(R.id.tab_make_image);

        mRingTabs[INDEX_CR] = contentView.findViewById(R.id.tab_cr);
        mRingText[INDEX_CR] = (TextView) contentView.findViewById(R.id.tab_cr_text);
        mRingImage[INDEX_CR] = contentView.findViewById(R.id.tab_cr_image);

        mRingTabs[INDEX_LOVE] = contentView.findViewById(R.id.tab_love);
        mRingText[INDEX_LOVE] = (TextView) contentView.findViewById(R.id.tab_love_text);
        mRingImage[INDEX_LOVE] = contentView.findViewById(R.id.tab_love_image);

        mDownLoadTipView = contentView.findViewById(R.id.tab_download_newmsg);
        mDiyTipView = contentView.findViewById(R.id.tab_make_newmsg);
        mColorRingTipView = contentView.findViewById(R.id.tab_cr_newmsg);
        mEnjoyTipView = contentView.findViewById(R.id.tab_love_newmsg);
        // Each tab's container, title and indicator get the same click handler and carry the tab
        // index as a tag, which getTabViewIndex reads in onClick. The loop runs over
        // mRingTabs.length, so all four slots above must be filled.
        for (int i = 0; i < mRingTabs.length; i++) {
            mRingTabs[i].setOnClickListener(this);
            mRingTabs[i].setTag(R.id.ring_manager_tabview_tag, i);
            mRingText[i].setOnClickListener(this);
            mRingText[i].setTag(R.id.ring_manager_tabview_tag, i);
            mRingImage[i].setOnClickListener(this);
            mRingImage[i].setTag(R.id.ring_manager_tabview_tag, i);
        }
    }

    /**
     * View内容初始化：初始化ViewPager设置内容、设置事件
     * 
     * @param contentView
     *            根View
     * @param inflater
     *            反射器
     */
    private void initViewPagers(View contentView, LayoutInflater inflater) {
        mViewPager = (ViewPager) contentView.findViewById(R.id.src_pager);
        for (int i = 0; i < mRingTabs.length; i++) {
            mTabPagers[i] = inflater.inflate(R.layout.refresh_listview, null);
            mViewStubs[i] = (ViewStub) mTabPagers[i].findViewById(R.id.view_stub);
            mRefreshViewPagers[i] = (PullToRefreshListView) mTabPagers[i].findViewById(R.id.list_view);
            mRefreshViewPagers[i].setClickBackTopListener(new OnClickBackTopListener() {

                @Override
                public void onClickBackTop() {
                    // The back-to-top action scrolls the list of the tab on screen, which is not
                    // necessarily page i's list; -1 before the pager exists is skipped.
                    final int tabIndex = getCurrentTabIndex();
                    if (tabIndex >= 0) {
                        ((ListView) mRefreshViewPagers[tabIndex].getRefreshableView()).setSelection(0);
                    }
                }
            });
            // Header size of 50 dp converted to pixels for the current screen density.
            mRefreshViewPagers[i].setHeaderDefaultSize(DisplayUtil.dip2px(50.0f, mActivity));
            mEmptyLayouts[i] = mTabPagers[i].findViewById(R.id.empty_work_layout);
            mEmptyTexts[i] = (TextView) mTabPagers[i].findViewById(R.id.empty_tip_text);
            mCreateTexts[i] = (TextView) mTabPagers[i].findViewById(R.id.create_work_textview);
            ((ListView) mRefreshViewPagers[i].getRefreshableView()).setFastScrollEnabled(false);
            // One refresh listener serves all four lists; the pull handlers pick the work by the
            // tab on screen.
            mRefreshViewPagers[i].setOnRefreshListener(this);
        }

        // 填充ViewPager，设置切换事件
        mViewPager.setAdapter(new MyPagerAdapter(mTabPagers));
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected String formatAudioCacheFileName(Object data) {
        String fileName = null;
        RingItemLabel label = (RingItemLabel) data;
        if (label != null && label.mCategoryIndex >= 0) {
            switch (label.mCategoryIndex) {
                case INDEX_DOWNLOAD:
                    // data is the RingItemLabel built in clickPlay with a category and row; the
                    // row is looked up in that tab's current result, so the result must still hold
                    // that index.
                    fileName = formatPlayCacheFileByRingItem((RingResItem) mDownloadResult.mResItems.get(label.mIndex));
                    break;
                case INDEX_MAKE:
                    fileName = formatPlayCacheFileByRingItem((RingResItem) mMakeResult.mResItems.get(label.mIndex));
                    break;
                case INDEX_CR:
                    fileName = formatPlayCacheFileByRingItem((RingResItem) mCRResult.mResItems.get(label.mIndex));
                    break;
                case INDEX_LOVE:
                    fileName = formatPlayCacheFileByRingItem((RingResItem) mLoveResult.mResItems.get(label.mIndex));
                    break;
                default:
                    break;
            }
        }
        return fileName;
    }

    @Override
    protected PlayableItem createPlayableItem(Object data, String typeExtra) {
        PlayableItem playableItem = null;
        RingItemLabel label = (RingItemLabel) data;
        if (label != null && label.mCategoryIndex >= 0) {
            switch (label.mCategoryIndex) {
                case INDEX_DOWNLOAD:
                    playableItem = createPlayableItemByRingItem((RingResItem) mDownloadResult.mResItems.get(label.mIndex), typeExtra);
                    break;
                case INDEX_MAKE:
                    playableItem = createPlayableItemByRingItem((RingResItem) mMakeResult.mResItems.get(label.mIndex), typeExtra);
                    break;
                case INDEX_CR:
                    playableItem = createPlayableItemByRingItem((RingResItem) mCRResult.mResItems.get(label.mIndex), typeExtra);
                    break;
                case INDEX_LOVE:
                    playableItem = createPlayableItemByRingItem((RingResItem) mLoveResult.mResItems.get(label.mIndex), typeExtra);
                    break;
                default:
                    break;
            }
        }
        return playableItem;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem currentItem, PlayableItem playableItem, int categoryIndex, int position) {
        // The item test compares references, so two items built from the same ring are not the
        // same unless they are one object.
        return categoryIndex == mCurrentPlayCategory && currentItem == playableItem && position == mCurPlayIndex;
    }

    @Override
    public void onClick(View v) {
        int index = getTabViewIndex(v);
        if (index >= 0) {
            onClickTab(index);
        } else {
            // Views carrying the failed tag (failure text, create text, login layout) retry that
            // tab's first query; the made tab skips it while mIsMakeEmpty records an empty answer.
            index = getFailedTabIndex(v);
            if (index >= 0) {
                switch (index) {
                    case INDEX_DOWNLOAD:
                        queryUserDownload();
                        break;
                    case INDEX_MAKE:
                        if (!mIsMakeEmpty) {
                            queryMake();
                        }
                        break;
                    case INDEX_CR:
                    	queryCR();
                    	break;
                    case INDEX_LOVE:
                    	queryLoveRing();
                    	break;
                    default:
                        break;
                }
            } else if (v == mBackView) {
                mActivity.finish();
            }
        }
    }

    /**
     * 从控件中获取请求失败的标识
     * 
     * @param v
     * @return
     */
    public int getFailedTabIndex(View v) {
        int index = -1;
        Object object = v.getTag(R.id.ring_manager_queryfailed_tag);
        if (object != null && object instanceof Integer) {
            index = (Integer) object;
        }
        return index;
    }

    /**
     * 从控件中获取Tab的标识
     * 
     * @param v
     * @return
     */
    public int getTabViewIndex(View v) {
        int index = -1;
        Object object = v.getTag(R.id.ring_manager_tabview_tag);
        if (object != null && object instanceof Integer) {
            index = (Integer) object;
        }
        return index;
    }

    /**
     * 点击某个Tab将之切换到单一栏目
     * 
     * @param i
     *            位置
     */
    private void onClickTab(int i) {
        // Only moves the pager; styling and loading follow from onPageSelected.
        int tab = getCurrentTabIndex();
        if (i != tab) {
            mViewPager.setCurrentItem(i);
        }
    }

    /**
     * 指定栏目下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The refreshView argument is not used; the tab on screen decides which refresh request
        // runs.
        int index = getCurrentTabIndex();
        switch (index) {
            case INDEX_DOWNLOAD:
                refreshUserDownload();
                break;
            case INDEX_MAKE:
                refreshMake();
                break;
            case INDEX_CR:
            	refreshCR();
                break;
            case INDEX_LOVE:
            	refreshLoveRing();
                break;
            default:
                break;
        }
    }

    /**
     * 指定栏目上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The tab on screen picks the paging request; each queryMore method returns false when it
        // sent nothing.
        int index = getCurrentTabIndex();
        switch (index) {
            case INDEX_DOWNLOAD:
                if (!queryMoreDownload()) {
                    // When there is nothing more to load, the reset is posted with the tab index
                    // as arg1 instead of being done here. It therefore runs after
                    // onPullUpToRefresh has returned, and then calls onRefreshComplete() on that tab's list and
                    // shows the "no more" toast.
                    mHandler.obtainMessage(HANDLE_NO_MORE_MESSAGE, index, 0).sendToTarget();
                }
                break;
            case INDEX_MAKE:
                if (!queryMoreMake()) {
                    mHandler.obtainMessage(HANDLE_NO_MORE_MESSAGE, index, 0).sendToTarget();
                }
                break;
            case INDEX_CR:
            	if (!queryMoreCR()) {
            		mHandler.obtainMessage(HANDLE_NO_MORE_MESSAGE, index, 0).sendToTarget();
            	}
            	break;
            case INDEX_LOVE:
            	if (!queryMoreLoveRing()) {
            		mHandler.obtainMessage(HANDLE_NO_MORE_MESSAGE, index, 0).sendToTarget();
            	}
            	break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtil.log("ViewPager", "滚动状态：" + state);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Loading for the new page is delayed by ASYNC_MSG_DELAY through
        // HANDLE_PAGE_CHANGED_MESSAGE, while the tab styling changes at once.
        Message message = mHandler.obtainMessage(HANDLE_PAGE_CHANGED_MESSAGE, position, 0);
        mHandler.sendMessageDelayed(message, ASYNC_MSG_DELAY);
        setCurrentTab(position);
    }

    /**
     * 获取ViewPager当前内容标识
     * 
     * @return 索引
     */
    public int getCurrentTabIndex() {
        // Returns -1 before the pager exists; onClickBackTop checks for it, and the switch
        // statements that use it fall to default.
        return mViewPager != null ? mViewPager.getCurrentItem() : -1;
    }

    /**
     * 根据页面序号来切换tab的颜色
     * 
     * @param tab
     *            当前选中tab页面序号
     */
    private void setCurrentTab(int tab) {
        int selColor = this.getResources().getColor(R.color.ring_mannager_tab_sel);
        int norColor = this.getResources().getColor(R.color.ring_mannager_tab_nor);

        // The selected tab's title takes the selected colour and shows its indicator; a value
        // outside 0 to 3, such as -1, leaves all four unselected.
        for (int i = 0; i < mRingText.length; i++) {
            if (i == tab) {
                mRingText[i].setTextColor(selColor);
                mRingImage[i].setVisibility(View.VISIBLE);
            } else {
                mRingText[i].setTextColor(norColor);
                mRingImage[i].setVisibility(View.GONE);
            }
        }

        switch (tab) {
            case 0:
                StatHelper.getInstance().recordEvent("7", null, "查看我下载的铃声");
                break;
            case 1:
                StatHelper.getInstance().recordEvent("4", null, "查看我创作的铃声");
                break;
            case 2:
                StatHelper.getInstance().recordEvent("5", null, "查看我设置的彩铃");
                break;
            case 3:
                StatHelper.getInstance().recordEvent("6", null, "查看我喜欢的铃声");
                break;
            default:
                break;
        }
        // refreshTipsView runs last so the shared tip flag of the newly selected tab is cleared
        // and its dot hidden.
        refreshTipsView();
    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case HANDLE_PAGE_CHANGED_MESSAGE:
                onPageChanged(message.arg1);
                break;
            case HANDLE_NO_MORE_MESSAGE:
                // arg1 is the tab index the pull-up was on when the message was posted, so the
                // footer of that list is closed even if the user has switched tabs since.
                mRefreshViewPagers[message.arg1].onRefreshComplete();
                toast(R.string.toast_no_more);
                break;
            case 100010:
                // 100010 carries the EnjoyTag from a finished like request, posted by
                // onBackgroundPoolRequestCompleted.
                likeRingOk(message.obj);
                break;
            case 100015:
                // 100015 is sent one second after likeRingOk shows the result dialog, and closes
                // it if it is still up.
                if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
                    mLikeRingResultDlg.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void likeRingOk(Object obj) {
        if (obj != null) {
            if (mLikeRingResultDlg == null) {
                // The dialog shows the state after the toggle: mIsEnjoy holds the state before it.
                // Liking an unliked ring leaves mIsEnjoy false, so the dialog gets true.
                mLikeRingResultDlg = new LikeResultDialog(mActivity, !mIsEnjoy);
            } else {
                mLikeRingResultDlg.setLiked(!mIsEnjoy);
            }
            mLikeRingResultDlg.show();
            // Schedules message 100015 to close the dialog 1000 ms later.
            mHandler.sendEmptyMessageDelayed(100015, 1000);

            EnjoyTag tag = (EnjoyTag) obj;
            if (tag != null && tag.mAdapter != null) {
                tag.mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 页面切换时，检查本页面的铃声数据是否已加载，未加载则查询
     * 
     * @param index
     */
    private void onPageChanged(int index) {
        switch (index) {
            case INDEX_DOWNLOAD:
                checkDownloadAndQuery();
                MyApplication.getInstance().tabName = "downwork";
                break;
            case INDEX_MAKE:
                checkMakeAndQuery();
                MyApplication.getInstance().tabName = "userwork";
                break;
            case INDEX_CR:
                // The colour-ring tab sets no tabName, so the previous tab's value stays in
                // MyApplication.
                checkCRAndQuery();
                break;
            case INDEX_LOVE:
                checkLoveAndQuery();
                MyApplication.getInstance().tabName = "lovework";
                break;
            default:
                break;
        }
    }

    /**
     * 检查用户下载铃声和查询下载
     */
    private void checkDownloadAndQuery() {
        // Only a null result triggers a query; the cache for this tab is read once, in
        // onAsyncAction.
        if (mDownloadResult == null) {
            queryUserDownload();
        }
    }

    /**
     * 检查我制作的铃声下载和查询下载
     */
    private void checkMakeAndQuery() {
        if (mMakeResult == null) {
            // A null result is filled from the cache keyed by user id; an empty cache hit is
            // discarded and the tab queried, otherwise pull mode, label and adapter come from the
            // cached copy.
            mMakeResult = CacheForEverHelper.getMakeResult(mAccount.mId);
            if (mMakeResult == null || mMakeResult.isEmpty()) {
                mMakeResult = null;
                queryMake();
            } else {
                if (mMakeResult.hasMore()) {
                    mRefreshViewPagers[INDEX_MAKE].setMode(Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_MAKE].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_MAKE].setAllLoaded();
                }

                String refreshTime = CacheForEverHelper.getMakeTime(mAccount.mId);
                mRefreshViewPagers[INDEX_MAKE].setLastUpdatedLabel(refreshTime);
                setMakeAdapter();
            }
        }
    }
    
    /**
     * 检查我彩铃下载和查询下载
     */
    private void checkCRAndQuery() {
        // The colour-ring result and its refresh time are read from the cache keys built from the
        // account's caller, as onQueryCRResult saved them.
        if (mCRResult == null) {
        	String caller = mAccount.getCaller();
        	RingWorksResult crResult = null;
        	if (!StringUtils.isEmpty(caller)) {
        		Object object = CacheForEverHelper.get(String.format("key_user_cr_result_%s", caller));
        		if (object != null && object instanceof RingWorksResult) {
        			crResult = (RingWorksResult) object;
        		}
        	}
        	mCRResult = crResult;
            if (mCRResult == null || mCRResult.isEmpty()) {
                mCRResult = null;
                // An empty caller skips the cache and goes straight to queryCR, which may open the
                // bind dialog.
                queryCR();
            } else {
                if (mCRResult.hasMore()) {
                    mRefreshViewPagers[INDEX_CR].setMode(Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_CR].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_CR].setAllLoaded();
                }

    			setCRAdapter();

            	String refreshTime = null;
            	if (!StringUtils.isEmpty(caller)) {
            		Object object2 = CacheForEverHelper.get(String.format("key_user_cr_time_%s", caller));
            		if (object2 != null && object2 instanceof String) {
            			refreshTime = (String) object2;
            		}
            	}
                mRefreshViewPagers[INDEX_CR].setLastUpdatedLabel(refreshTime);
            }
        }
    }

    private void checkLoveAndQuery() {
        // Unlike the made tab, an empty result as well as a null one reloads from the cache and
        // then the network.
        if (mLoveResult == null || mLoveResult.isEmpty()) {
            // 1.初始化收藏铃声
            mLoveResult = CacheForEverHelper.getLoveResult(mAccount.mId);
            if (mLoveResult == null || mLoveResult.isEmpty()) {
                mLoveResult = null;
                queryLoveRing();
            } else {
                if (mLoveResult.hasMore()) {
                    mRefreshViewPagers[INDEX_LOVE].setMode(Mode.BOTH);
                } else {
                    mRefreshViewPagers[INDEX_LOVE].setMode(Mode.PULL_FROM_START);
                    mRefreshViewPagers[INDEX_LOVE].setAllLoaded();
                }
                setLoveRingAdapter();
                String refreshTime = CacheForEverHelper.getLoveTime(mAccount.mId);
                mRefreshViewPagers[INDEX_LOVE].setLastUpdatedLabel(refreshTime);
            }
        } else if (mIsLikeRefresh) {
            // With rows loaded, the tab is rebuilt only when mIsLikeRefresh was set by a like in
            // another tab or by onResume; the flag is then cleared.
            setLoveRingAdapter();
            mIsLikeRefresh = false;
            String refreshTime = CacheForEverHelper.getLoveTime(mAccount.mId);
            // The refresh time from the cache is applied in both branches. A network refresh is
            // started only when isRefreshing() is true.
            if (mRefreshViewPagers[INDEX_LOVE].isRefreshing()) {
                mRefreshViewPagers[INDEX_LOVE].setLastUpdatedLabel(refreshTime);
                refreshLoveRing();
            } else {
                mRefreshViewPagers[INDEX_LOVE].setLastUpdatedLabel(refreshTime);
            }
        }
    }

    /**
     * 控制加载失败后的显示
     * 
     * @param isShow
     * @param index
     * @param type
     */
    private void showFailedImage(boolean isShow, int index, int type) {
        // With isShow false the type is ignored: the list shows and the failure and empty views
        // hide. With isShow true the list hides and the type picks the failure view, the empty tip
        // or the login tip.
        if (isShow) {
            mRefreshViewPagers[index].setVisibility(View.GONE);
            switch (type) {
                case TYPE_NETWORK_FAIL:
                    if (mReqFailedImagePagers[index] == null) {
                        // A ViewStub can be inflated once, so the inflated view is kept in
                        // mReqFailedImagePagers and the stub slot is set to null; later calls
                        // reuse the kept view.
                        mReqFailedImagePagers[index] = (TextView) mViewStubs[index].inflate();
                        mViewStubs[index] = null;
                        mReqFailedImagePagers[index].setOnClickListener(this);
                        // The tag makes a tap on the failure text retry the tab's first query
                        // through onClick.
                        mReqFailedImagePagers[index].setTag(R.id.ring_manager_queryfailed_tag, index);
                    }
                    mReqFailedImagePagers[index].setVisibility(View.VISIBLE);
                    mEmptyLayouts[index].setVisibility(View.GONE);
                    break;
                case TYPE_NO_USERWORK_TIP:
                    hideNetWorkFailedIcon(index);
                    mEmptyLayouts[index].setVisibility(View.VISIBLE);
                    mEmptyTexts[index].setVisibility(View.VISIBLE);
                    switch (index) {
                        case INDEX_DOWNLOAD:
                            mEmptyTexts[index].setText("你还没有下载设置过铃声");
                            mCreateTexts[index].setVisibility(View.GONE);
                            break;
                        case INDEX_MAKE:
                            mEmptyTexts[index].setText("你还没有创作过铃声呢…");
                            mCreateTexts[index].setText("创作");
                            mCreateTexts[index].setOnClickListener(this);
                            // The create text is wired for onClick and given the retry tag, and
                            // then hidden.
                            mCreateTexts[index].setTag(R.id.ring_manager_queryfailed_tag, index);
                            mCreateTexts[index].setVisibility(View.GONE);
                            break;
                        case INDEX_CR:
                            mEmptyTexts[index].setText("你还没有设置过彩铃呢");
                            mCreateTexts[index].setVisibility(View.GONE);
                            break;
                        case INDEX_LOVE:
                            mEmptyTexts[index].setText("你收藏的铃声会在这里");
                            mCreateTexts[index].setVisibility(View.GONE);
                        default:
                            break;
                    }
                    break;
                case TYPE_SHOW_LOGIN:
                    hideNetWorkFailedIcon(index);
                    mEmptyLayouts[index].setVisibility(View.VISIBLE);
                    // In the login case the whole empty layout carries the retry tag, so a tap on
                    // it runs the tab's first query through onClick.
                    mEmptyLayouts[index].setOnClickListener(this);
                    mEmptyLayouts[index].setTag(R.id.ring_manager_queryfailed_tag, index);
                    mEmptyTexts[index].setVisibility(View.VISIBLE);
                    mEmptyTexts[index].setText("登录后才能查看哦");
                    mCreateTexts[index].setText("登录");
                    mCreateTexts[index].setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            mRefreshViewPagers[index].setVisibility(View.VISIBLE);
            hideNetWorkFailedIcon(index);
            mEmptyLayouts[index].setVisibility(View.GONE);
        }
    }

    private void hideNetWorkFailedIcon(int index) {
        if (mReqFailedImagePagers[index] != null) {
            mReqFailedImagePagers[index].setVisibility(View.GONE);
        }
    }

    /**
     * 收起除当前界面以外的其他所有adapter中的选中item
     */
    final void closeAdapterExcept(int excCurIndex) {
        // Clears the selected row in each RingResAdapter other than the given tab's; the
        // colour-ring adapter is not touched here.
        switch (excCurIndex) {
            case INDEX_DOWNLOAD:
                if (mMakeAdapter != null) {
                    mMakeAdapter.setSelectedIndex(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.setSelectedIndex(-1);
                }
                break;
            case INDEX_MAKE:
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.setSelectedIndex(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.setSelectedIndex(-1);
                }
                break;
            case INDEX_CR:
                if (mMakeAdapter != null) {
                    mMakeAdapter.setSelectedIndex(-1);
                }
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.setSelectedIndex(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.setSelectedIndex(-1);
                }
                break;
            case INDEX_LOVE:
                if (mMakeAdapter != null) {
                    mMakeAdapter.setSelectedIndex(-1);
                }
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.setSelectedIndex(-1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 关闭其他列表的播放按钮
     * 
     * @param index
     */
    final void closePlayAdapterExcept(int index) {
        // Clears the playing mark in the three lists other than the given tab, so at most the
        // given tab's list shows a playing row. The colour-ring adapter uses setPlayIndex where
        // the others use setPlayingIndex.
        switch (index) {
            case INDEX_DOWNLOAD:
                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayingIndex(-1);
                }
                if (mCRAdapter2 != null) {
                	mCRAdapter2.setPlayIndex(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.setPlayingIndex(-1);
                }
                break;
            case INDEX_MAKE:
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.setPlayingIndex(-1);
                }
                if (mCRAdapter2 != null) {
                    mCRAdapter2.setPlayIndex(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.setPlayingIndex(-1);
                }
                break;
            case INDEX_CR:
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.setPlayingIndex(-1);
                }
                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayingIndex(-1);
                }
                if (mLoveAdapter != null) {
                    mLoveAdapter.setPlayingIndex(-1);
                }
                break;
            case INDEX_LOVE:
                if (mDownloadAdapter != null) {
                    mDownloadAdapter.setPlayingIndex(-1);
                }
                if (mMakeAdapter != null) {
                    mMakeAdapter.setPlayingIndex(-1);
                }
                if (mCRAdapter2 != null) {
                	mCRAdapter2.setPlayIndex(-1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On a player error all four lists lose their playing mark, including the one that was
     * playing.
     */
    private void notifyAllAdapterError() {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.setPlayingIndex(-1);
        }
        if (mMakeAdapter != null) {
            mMakeAdapter.setPlayingIndex(-1);
        }
        if (mCRAdapter2 != null) {
        	mCRAdapter2.setPlayIndex(-1);
        }
        if (mLoveAdapter != null) {
            mLoveAdapter.setPlayingIndex(-1);
        }
    }

    /**
     * Called when the player starts or stops, so each list redraws its play icons from the shared
     * play state.
     */
    final void notifyAllAdapters() {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.notifyDataSetChanged();
        }
        if (mMakeAdapter != null) {
            mMakeAdapter.notifyDataSetChanged();
        }
        if (mCRAdapter2 != null) {
            mCRAdapter2.notifyDataSetChanged();
        }
        if (mLoveAdapter != null) {
            mLoveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        notifyAllAdapters();
    }
    
    @Override
    protected void onPlayerStopped() {
    	super.onPlayerStopped();
    	notifyAllAdapters();
    }

    @Override
    protected void onPlayerError(String message) {
        super.onPlayerError(message);
        notifyAllAdapterError();
    }

    /**
     * A row's play button: plays the row's ring, or stops it when it is the one playing; the row is
     * marked in its list, the other lists drop their marks, and the play notification names the list.
     */
    final void clickPlay(int category, int position, BaseAdapter adapter, RingResItem info) {
        // mCurPlayCategory is set before playOrStop and mCurrentPlayCategory only when it returns
        // a non-negative value, so the two can differ after a negative return.
        mCurPlayCategory = category;
        int ret = playOrStop(new RingItemLabel(category, position), position);
        mCurPlayRingResItem = info;
        if (ret >= 0) {
            mCurrentPlayCategory = category;
            closePlayAdapterExcept(category);
            // A negative return leaves all marks alone; 1 marks this row as playing, and any other
            // non-negative value clears the mark with -1.
            int playing = ret == 1 ? position : -1;
            if (adapter instanceof ColorRingAdapter) {
                ((ColorRingAdapter) adapter).playItem = mCurPlayItem;
                ((ColorRingAdapter) adapter).setPlayIndex(playing);
            } else {
                ((RingResAdapter) adapter).playingItem = mCurPlayItem;
                ((RingResAdapter) adapter).setPlayingIndex(playing);
            }
        }
        if (ret == 1) {
            // types is indexed by category, so INDEX_CR (2) gives "colorring"; these strings are
            // what the refresh handlers and onClickNotificationPlay compare against.
            String[] types = { "download", "make", "colorring", "like" };
            mCurNotificationRingItem = new PlayNotificationItem(types[category], info.getId(), info.getTitle(), info.mSinger, info);
            PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
        }
    }

    /**
     * A row's "set": a ring whose file is already downloaded is offered at once to be set on the
     * phone; another is downloaded first while the dialog shows the progress.
     */
    final void onSetRing(RingResItem item) {
        stopDownload();
        String url = getDownloadUrl(item);
        if (url == null) {
            toast(R.string.ring_cannot_set_local);
            return;
        }
        // Saved before startDownload, which reads it to rebuild the same URL and file name.
        mDownloadRingItem = item;
        String fileName = getRingTitle(item, url);
        String path = CacheDirHelper.getDownloadDir() + fileName;
        mSetLocalRingDlg = new SetLocalRingDialog(mActivity, this, 102, item, path, fileName, mHandler, this);
        mSetLocalRingDlg.show();
        // The file's presence decides whether to download: an existing file opens the dialog with
        // nothing to fetch; otherwise the background toast is posted and the download starts.
        if (!new File(path).exists()) {
            onDownloadRingring(url);
            startDownload();
        }
    }

    final void enjoyRing(RingResItem ringItem, BaseAdapter adapter) {
        replaceEnjoyTag(ringItem, adapter);
        if (mEnjoyTag != null && mEnjoyTag.mInfo != null) {
            // mIsEnjoy keeps the state before the toggle for the result dialog in likeRingOk.
            mIsEnjoy = mEnjoyTag.mInfo.isLike();
            BackgroundRequestPool pool = MyApplication.getInstance().getThreadPool();
            boolean oldIsLike = ringItem.isLike();
            // The row changes at once: the flag flips and the count moves by one, so a liked ring
            // with 10 likes shows 9 and unliked before the server answers.
            ringItem.setLike(!oldIsLike);
            if (oldIsLike) {
                ringItem.addLikeCount(-1);
            } else {
                ringItem.addLikeCount(1);
            }
            adapter.notifyDataSetChanged();
            String userId = AppContext.getInstance().getConfigInfo().getUserId();
            // The request runs in the background pool with a failure message for the current
            // direction; mEnjoyTag goes with it as extra, so onSetOrCancelLikeFailed can undo the
            // change on that same item and adapter.
            pool.addRequest(new SetOrCancelLikeRequest(userId, ringItem.getId(), ringItem.getType(), !oldIsLike),
                    oldIsLike ? String.format("由于网络原因，取消喜欢\"%s\"失败", ringItem.getTitle()) : String.format("由于网络原因，喜欢\"%s\"失败",
                            ringItem.getTitle()), mEnjoyTag, this);
        }
    }

    /**
     * 删除彩铃
     * 
     * @param ringId
     */
    final void removeCRItem(String ringId) {
        if (StringUtils.isEmpty(ringId)) {
            return;
        }
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // Returns with no request for a missing config, a logged-out user or no caller, as well as
        // for an empty ring id.
        if (configInfo == null || configInfo.isNotLogin() || !configInfo.hasCaller()) {
            return;
        }
        
        DelRingRequest request = new DelRingRequest(configInfo.getCaller(), ringId);
        // The answer comes back through mVolleyListener, whose case 126 goes to onRemoveCRResult.
        RequestManager.addRequest(RequestFactory.createRequest(request, mVolleyListener));
        showWaitDialog(true, 0, request.mRequestTypeId);
    }

    /**
     * 停止删除彩铃请求
     */
    private void cancelRemoveCR() {
        RequestManager.cancelRequest(Integer.valueOf(126));
        dismissWaitDialog();
    }

    /**
     * 删除彩铃结束
     * 
     * @param result
     */
    final void onRemoveCRResult(BaseResult result) {
        dismissWaitDialog();
        if (result == null) {
            toast(R.string.network_exception_retry_later, "RingManagerFragment::16");
        } else {
            if (result.requestSuccess()) {
                doRemoveCRItem();
            } else {
                toast(result.getReturnDesc());
            }
        }
    }

    /**
     * 确认删除彩铃
     */
    private void doRemoveCRItem() {
        if (mCurrentPlayCategory == INDEX_CR) {
            // Keeps the play index on the same ring: removing the playing row stops playback and
            // clears the index, and removing an earlier row shifts it down. Playing row 5:
            // removing 2 gives 4, removing 7 keeps 5.
            if (mRemoveIndex == mCurPlayIndex) {
                stopPlayer();
                mCurPlayIndex = -1;
                setPlayNotifiExitSecPgFlag();
            } else {
                if (mRemoveIndex < mCurPlayIndex) {
                    mCurPlayIndex--;
                }
            }
        }

        // A -1 or out-of-range index removes nothing from the list.
        if (mRemoveIndex >= 0 && mRemoveIndex < mCRResult.mResItems.size()) {
            mCRResult.mResItems.remove(mRemoveIndex);
        }

        mCRAdapter2.setPlayIndex(mCurPlayIndex);
        mCRAdapter2.notifyDataSetChanged();

        if (mCRResult.mResItems.isEmpty()) {
            // An emptied list is put into its refreshing state and mCRResult is cleared to null.
            mRefreshViewPagers[INDEX_CR].setRefreshing(true);
            mCRResult = null;
        }

        mRemoveIndex = -1;
    }

    /**
     * 请求删除条目
     * 
     * @param index
     * @param info
     */
    final void onAskDeleteDownload(final int index, final RingResItem info) {
        // The row index is saved before the dialog, and the dialog's boolean choice is kept in
        // mDelAudio for onRemoveDownloadResult.
        mRemoveIndex = index;

        final String userId = mAccount.mId;
        ConfirmDialog confirmDlg = new ConfirmDialog(mActivity, "确定要删除吗？", "同时删除本地文件", false);
        confirmDlg.setOnConfirmListener(new OnConfirmListener() {

            @Override
            public void onConfirm(boolean delAudio) {
                mDelAudio = delAudio;
                QueryRemoveRequest request = new QueryRemoveRequest(userId, info.getId(), info.getType(), info.getLabel(), info.isLike(),
                        delAudio);
                // This fragment is the listener, so the answer arrives in its own
                // onHttpRequestCompleted, which picks the handler by the tab on screen.
                mReqRemoveHandler = ProtocolSender.send(request, RingManagerFragment.this, request.getRequestTag(), null);
                showWaitDialog(true, 0, request.mRequestTypeId);
            }
        });
        confirmDlg.show();
    }

    /** 删除请求异步任务句柄 */
    HttpRequestHandler mReqRemoveHandler = null;

    /** 待删除条目的索引 */
    int mRemoveIndex = -1;

    /** 删除下载的铃声时是否同时删除本地文件 */
    boolean mDelAudio;

    private void cancelRemove() {
        if (mReqRemoveHandler != null) {
            mReqRemoveHandler.cancel();
            mReqRemoveHandler = null;
        }
    }

    final void onRemoveDownloadResult(BaseResult result) {
        dismissWaitDialog();
        if (result == null) {
            toast(R.string.network_exception_retry_later, "RingManagerFragment::17");
        } else {
            if (result.requestSuccess()) {
                // 1.删除文件（用户勾选了同时删除本地文件时）
                if (mDelAudio) {
                    // The local file goes first, while mRemoveIndex still names the row in
                    // mDownloadResult; the row is removed only after the play index has been
                    // shifted.
                    doRemoveFile();
                }

                // 2.如果删除的是正在播放的铃声，则停止铃声
                // 如果删除的不是正在播放的铃声，则需要修改mCurPlayIndex
                // 刷新adapter
                if (mCurrentPlayCategory == 0) {
                    // Same index rule as the colour-ring removal: the playing row stops playback,
                    // an earlier row shifts the index down by one.
                    if (mRemoveIndex == mCurPlayIndex) {
                        mCurPlayIndex = -1;
                        stopPlayer();
                        setPlayNotifiExitSecPgFlag();
                    } else {
                        if (mCurPlayIndex > mRemoveIndex) {
                            mCurPlayIndex--;
                        }
                    }
                    mDownloadAdapter.setPlayingIndex(mCurPlayIndex);
                }
                mDownloadAdapter.setSelectedIndex(-1);

                // 3.删除条目
                if (mRemoveIndex >= 0 && mRemoveIndex < mDownloadResult.mResItems.size()) {
                    // The row is removed and the result's total lowered by one; an index outside
                    // the list changes neither.
                    mDownloadResult.mResItems.remove(mRemoveIndex);
                    mDownloadResult.decreaseTotal();
                }
                mDownloadAdapter.notifyDataSetChanged();

                // 4.列表为空时重新查询
                if (mDownloadResult.isEmpty()) {
                    // An emptied list starts a fresh first query behind the wait dialog.
                    queryUserDownload();
                }
            } else {
                toast("删除失败,请稍后重试");
            }
        }
    }

    private void doRemoveFile() {
        RingResItem item = mDownloadResult.getItem(mRemoveIndex);
        if (item != null) {
            // Both the audio and the AAC URL give a file name, and each one found on disk is
            // deleted.
            removeFile(item, item.getAudioUrl());
            removeFile(item, item.getAACUrl());
        }
    }

    private void removeFile(RingResItem item, String downLoadUrl) {
        String fileName = getRingTitle(item, downLoadUrl);
        String path = CacheDirHelper.getDownloadDir() + fileName;

        File file = new File(path);
        if (file.exists()) {
            if (!file.delete()) {
                // A failed delete is reported only when the storage card is not ready; other
                // failures pass without a message.
                if (!NetworkChecker.isSdcardReady(mActivity, false)) {
                    toast(R.string.del_file_failed_with_sd_busy);
                }
            }
        }
    }

    /**
     * 删除制作的铃声询问
     * 
     * @param index
     * @param resItem
     */
    final void onAskDeleteMake(final int index, final RingResItem resItem) {
        mRemoveIndex = index;// 避免异步删除导致删除错位，在此时保留删除索引

        final String userId = mAccount.mId;
        // No delete-file option is offered here (null second text), but the dialog's boolean is
        // still sent; mDelAudio is not updated.
        ConfirmDialog confirmDlg = new ConfirmDialog(mActivity, "你确定要删除吗？", null, false);
        confirmDlg.setOnConfirmListener(new OnConfirmListener() {

            @Override
            public void onConfirm(boolean delAudio) {

                QueryRemoveRequest request = new QueryRemoveRequest(userId, resItem.getId(), resItem.getType(), resItem.getLabel(),
                        resItem.isLike(), delAudio);
                mReqRemoveHandler = ProtocolSender.send(request, RingManagerFragment.this, request.getRequestTag(), null);
                showWaitDialog(true, 0, request.mRequestTypeId);
            }
        });

        confirmDlg.show();
    }

    /**
     * 删除制作的铃声返结果
     * 
     * @param result
     */
    final void onRemoveMakeResult(BaseResult result) {
        // Same index shift as the download removal but for the made tab; no local file is deleted,
        // and an emptied list starts a fresh first query.
        dismissWaitDialog();
        if (result == null) {
            toast(R.string.network_exception_retry_later, "RingManagerFragment::18");
        } else {
            if (result.requestSuccess()) {
                if (mCurrentPlayCategory == 1) {
                    if (mRemoveIndex == mCurPlayIndex) {
                        mCurPlayIndex = -1;
                        stopPlayer();
                        setPlayNotifiExitSecPgFlag();
                    } else {
                        if (mCurPlayIndex > mRemoveIndex) {
                            mCurPlayIndex--;
                        }
                    }
                    mMakeAdapter.setPlayingIndex(mCurPlayIndex);
                }
                mMakeAdapter.setSelectedIndex(-1);

                if (mRemoveIndex >= 0 && mRemoveIndex < mMakeResult.mResItems.size()) {
                    mMakeResult.mResItems.remove(mRemoveIndex);
                    mMakeResult.decreaseTotal();
                }
                mMakeAdapter.notifyDataSetChanged();

                if (mMakeResult.isEmpty()) {
                    queryMake();
                }
            } else {
                toast("删除失败,请稍后重试");
            }
        }
    }

    /**
     * 删除收藏铃声询问
     * 
     * @param index
     * @param resItem
     */
    final void onAskDeleteLove(final int index, final RingResItem resItem) {
        mRemoveIndex = index;// 避免异步删除导致删除错位，在此时保留删除索引
        mRemoveInfo = resItem;

        final String userId = mAccount.mId;
        // Removing from the liked tab is an unlike request, sent at once without a confirm dialog;
        // mRemoveInfo keeps the ring for the failure toast.
        SetOrCancelLikeRequest request = new SetOrCancelLikeRequest(userId, resItem.getId(), resItem.getType(), false);
        mReqRemoveHandler = ProtocolSender.send(request, this, request.getRequestTag(), null);
        showWaitDialog(true, 0, request.mRequestTypeId);
    }

    private RingResItem mRemoveInfo;

    /**
     * 删除收藏铃声结果
     * 
     * @param result
     */
    final void onRemoveLoveResult(BaseResult result) {
        dismissWaitDialog();
        if (result == null) {
            toast(R.string.network_exception_retry_later, "RingManagerFragment::19");
        } else {
            if (result.requestSuccess()) {
                if (mCurrentPlayCategory == INDEX_LOVE) {
                    if (mRemoveIndex == mCurPlayIndex) {
                        mCurPlayIndex = -1;
                        stopPlayer();
                        setPlayNotifiExitSecPgFlag();
                    } else {
                        if (mCurPlayIndex > mRemoveIndex) {
                            mCurPlayIndex--;
                        }
                    }
                    mLoveAdapter.setPlayingIndex(mCurPlayIndex);
                    // Unlike the other two removals, the selected row is cleared only when the
                    // liked tab was the one playing.
                    mLoveAdapter.setSelectedIndex(-1);
                }

                if (mRemoveIndex >= 0 && mRemoveIndex < mLoveResult.mResItems.size()) {
                    mLoveResult.mResItems.remove(mRemoveIndex);
                    mLoveResult.decreaseTotal();
                }
                mLoveAdapter.notifyDataSetChanged();

                if (mLoveResult.isEmpty()) {
                    queryLoveRing();
                }
            } else {
                // The failure toast names the ring when its title is not empty and falls back to a
                // generic message otherwise.
                if (mRemoveInfo != null) {
                    String ringName = mRemoveInfo.getTitle();
                    if (StringUtils.isNotEmpty(ringName)) {
                        toast(String.format("由于网络原因，取消喜欢\"%s\"失败", ringName));
                    } else {
                        toast("由于网络原因，取消喜欢失败");
                    }
                } else {
                    toast("由于网络原因，取消喜欢失败");
                }
            }
        }
    }

    /**
     * 删除铃声等请求的回调
     * 
     * @param info
     *            响应结果
     * @param requestType
     *            请求类型
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult info, int requestType, StatInfo2 statInfo2) {
        if (info == null) {
            // A null answer takes the error path, which closes the wait dialog and toasts.
            onHttpRequestError(-1, requestType, null, null);
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The handler is chosen by the tab on screen when the answer is processed, not
                    // by requestType; on the colour-ring tab the answer is dropped.
                    switch (getCurrentTabIndex()) {
                        case INDEX_DOWNLOAD:
                            onRemoveDownloadResult(info);
                            break;
                        case INDEX_MAKE:
                            onRemoveMakeResult(info);
                            break;
                        case INDEX_LOVE:
                            onRemoveLoveResult(info);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 异步请求失败
     * 
     * @param errorCode
     *            错误码
     * @param requestType
     *            请求类型
     */
    @Override
    public void onHttpRequestError(int errorCode, int requestType, String message, StatInfo2 statInfo2) {
        // Only closes the wait dialog and toasts; no tab's data or play state changes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                toast(R.string.network_exception_retry_later, "RingManagerFragment::7");
            }
        });
    }

    private void bindAccount() {
        int accountType = 1;
        MyApplication.getInstance();
        String subscriberId = PhoneInfoMgr.getInstance().getSubscriberId();
        // Account type starts at 1 and becomes 4 when the config supports SMS uplink for the SIM's
        // subscriber id; type 4 also gets an extra tip in the dialog.
        if (AppContext.getInstance().getConfigInfo().isSupportSMSUpLink(subscriberId)) {
            accountType = 4;
        }
        BindAccountDialog dlg = new BindAccountDialog(mActivity, accountType, null);
        dlg.callback = new BindCallerCallback() {
            
            @Override
            public void onSuccess() {
                onBindCallerSuccess();
            }
        };
        if (accountType == 4) {
            dlg.setTip(getString(R.string.phone_login_changetype_normal_settip));
        }
        dlg.show();
    }

    final void onBindCallerSuccess() {
        queryCR();
    }

    /**
     * Does nothing when no download is running; otherwise the download is cancelled and the field
     * cleared.
     */
    final void stopDownload() {
        if (mWebDownload != null) {
            mWebDownload.cancel();
            mWebDownload = null;
        }
    }

    final void startDownload() {// web下载
        String ringUrl = null;
        String fileName = null;
        if (mDownloadDymInfo != null || mDownloadRingItem != null) {
            // Needs exactly one source: with both or neither of mDownloadDymInfo and
            // mDownloadRingItem set it returns without downloading, as it does for an empty URL or
            // file name.
            if (mDownloadDymInfo != null && mDownloadRingItem == null) {
                ringUrl = getDownloadUrl(mDownloadDymInfo);
                fileName = getRingTitle(mDownloadDymInfo, ringUrl);
            } else if (mDownloadDymInfo == null && mDownloadRingItem != null) {
                ringUrl = getDownloadUrl(mDownloadRingItem);
                fileName = getRingTitle(mDownloadRingItem, ringUrl);
            } else {
                return;
            }
        } else {
            return;
        }

        if (StringUtils.isEmpty(ringUrl) || StringUtils.isEmpty(fileName)) {
            return;
        }

        mMusicItem = new WebMusicItem();
        mMusicItem.setFileDownloadUrl(ringUrl);
        mMusicItem.setFileName(fileName);
        // Downloads into the same directory and under the same title-based name that onSetRing
        // checked for, reporting back to this fragment's download callbacks.
        mWebDownload = new WebDownloader(mMusicItem, mActivity, CacheDirHelper.getDownloadDir());
        mWebDownload.setListener(this);
        mWebDownload.start();
        // The progress step is reset so the first progress callback of this download updates the
        // dialog.
        mProgressTick = 0;
    }

    @Override
    protected void onDownloadRingring(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String fileName = null;
                if (mDownloadDymInfo != null) {
                    fileName = "" + mDownloadDymInfo.getFileTitle();
                } else if (mDownloadRingItem != null) {
                    fileName = "" + mDownloadRingItem.getFileTitle();
                }
                if (!StringUtils.isEmpty(fileName)) {
                    // replaceAll takes a regular expression, so the dot in ".aac" matches any
                    // character before "aac". A null title becomes the text "null" through the
                    // string concatenation above.
                    fileName = fileName.replaceAll(".aac", "");
                }
                toast("正在后台下载\"" + fileName + "\"请稍候...");
            }
        });
    }

    @Override
    public void onDownloadStarted(WebMusicItem arg0) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (mSetLocalRingDlg != null && mSetLocalRingDlg.isShowing()) {
                    // 正在下载中
                    mSetLocalRingDlg.setDownloading();
                }
            }
        });
    }


    @Override
    public void onProgress(WebMusicItem musicItem) {
        if (musicItem != null && mHandler != null) {
            final int current = musicItem.getCurrentDownloadingSize();
            final int max = musicItem.getFileLength();
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    // Sizes are read on the calling thread and posted as finals. Progress is cut
                    // into PROGRESS_STEP steps and the dialog updates only when the step changes:
                    // 300 of 1000 gives 300*5/1000 = 1, shown as 1*100/5/100 = 0.2. A max of 0 or
                    // less skips the update and the division.
                    if (mSetLocalRingDlg != null && mSetLocalRingDlg.isShowing() && max > 0) {
                        // 显示进度
                        int progress = current * PROGRESS_STEP / max;
                        if (progress != mProgressTick) {
                            mProgressTick = progress;
                            // The float arithmetic turns the step into a fraction between 0 and 1
                            // of the full download.
                            mSetLocalRingDlg.setDownladUpdate(progress * 100f / PROGRESS_STEP / 100f);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onError(final boolean isCancel) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // 1.Toast
                toast("下载铃声失败");

                // 2.安全退出
                if (mSetLocalRingDlg != null && mSetLocalRingDlg.isShowing()) {
                    mSetLocalRingDlg.setDismiss(false);
                    mSetLocalRingDlg.dismiss();
                }
            }
        });
    }

    @Override
    public void onSdcardSpaceError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                toast("对不起，手机存储空间不足!");
            }
        });
    }

    @Override
    public void onSdcardInvalid() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                toast("对不起，手机存储不存在!");
            }
        });
    }

    @Override
    public void onProgressMax() {

    }

    /** 下载进度的当前步数 */
    int mProgressTick = 0;

    @Override
    public void onDownloadCompleted() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mSetLocalRingDlg != null) {
                        // The dialog is set to 1 (complete), then closed 500 ms later together
                        // with the completion toast; without a dialog only the toast shows.
                        mSetLocalRingDlg.setDownladUpdate(1);
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mSetLocalRingDlg.setDismiss(false);
                                mSetLocalRingDlg.dismiss();

                                Toast.makeText(mActivity, R.string.set_local_ring_download_complete, Toast.LENGTH_SHORT).show();
                            }
                        }, 500);
                    } else {
                        Toast.makeText(mActivity, R.string.set_local_ring_download_complete, Toast.LENGTH_SHORT).show();
                    }
                    mProgressTick = 0;
                }
            });
        }
    }

    /**
     * 取消所有请求
     */
    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
        cancelQueryDownload();
        cancelMake();
        cancelQueryLoveRing();
        cancelQueryCR();
        
        cancelRefreshDownload();
        cancelRefreshMake(null);
        cancelRefreshLoveRing(null);
        cancelRefreshCR(null);

        cancelMoreDownload();
        cancelMoreMake();
        cancelMoreLoveRing();
        cancelMoreCR();
        
        cancelRemove();
        cancelRemoveCR();
    }

    private void refreshTipsView() {
        if (mViewPager != null) {
            // Being on a tab clears that tab's shared tip flag before the dots are drawn, so its
            // own dot never shows while it is selected.
            if (mViewPager.getCurrentItem() == 1) {
                RingPlayerHelper.getInstance().diyTip = false;
            }
            if (mViewPager.getCurrentItem() == 2) {
                RingPlayerHelper.getInstance();
                RingPlayerHelper.clearColorRingTip();
            }
            if (mViewPager.getCurrentItem() == 3) {
                RingPlayerHelper.getInstance().tipIndex = 0;
                RingPlayerHelper.getInstance().enjoyTip = false;
            }
        }
        // The download dot (mDownLoadTipView) is not set here; only the made, colour-ring and
        // liked dots follow their flags.
        if (RingPlayerHelper.getInstance().diyTip) {
            mDiyTipView.setVisibility(View.VISIBLE);
        } else {
            mDiyTipView.setVisibility(View.GONE);
        }
        if (RingPlayerHelper.getInstance().colorRingTip) {
            mColorRingTipView.setVisibility(View.VISIBLE);
        } else {
            mColorRingTipView.setVisibility(View.GONE);
        }
        if (RingPlayerHelper.getInstance().enjoyTip) {
            mEnjoyTipView.setVisibility(View.VISIBLE);
        } else {
            mEnjoyTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws all four lists so their rows pick up the changed colour-ring state.
     */
    @Override
    public void notifySetColorRingAdapter() {
        if (mMakeAdapter != null) {
            mMakeAdapter.notifyDataSetChanged();
        }
        if (mDownloadAdapter != null) {
            mDownloadAdapter.notifyDataSetChanged();
        }
        if (mLoveAdapter != null) {
            mLoveAdapter.notifyDataSetChanged();
        }
        if (mCRAdapter2 != null) {
            mCRAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * 线程池的回调
     */
    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String responseXml, Object extra) {
        if (result != null && !result.requestFailed()) {
            // A successful answer posts message 100010 carrying the EnjoyTag, delayed 1000 ms,
            // which shows the like result dialog; a null or failed answer goes to the error
            // callback.
            Message message = mHandler.obtainMessage(100010, 0, 0, extra);
            mHandler.sendMessageDelayed(message, 1000);
        } else {
            onBackgroundPoolRequestError(-1, requestType, responseXml, extra);
        }
    }

    /**
     * 线程池的失败
     */
    @Override
    public void onBackgroundPoolRequestError(int errorType, int requestType, String exception, Object extra) {
        // Only request type 133 is handled, on the UI thread; failures of other types are ignored.
        switch (requestType) {
            case 133:
                final String tempMsg = exception;
                final Object tempExtra = extra;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        onSetOrCancelLikeFailed(tempMsg, tempExtra);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 线程池中喜欢请求失败的回调
     * 
     * @param msg
     * @param extra
     */
    final void onSetOrCancelLikeFailed(String msg, Object extra) {
        EnjoyTag tag = (EnjoyTag) extra;
        if (tag != null && tag.mInfo != null) {
            // Undoes the early change made in enjoyRing: the count moves against the current flag,
            // then the flag flips back. A ring shown liked at 11 returns to 10 and unliked.
            if (tag.mInfo.isLike()) {
                tag.mInfo.addLikeCount(-1);
            } else {
                tag.mInfo.addLikeCount(1);
            }
            // The adapter from the tag is redrawn and the message passed in is shown as a toast.
            tag.mInfo.setLike(!tag.mInfo.isLike());

            tag.mAdapter.notifyDataSetChanged();
            toast(msg);
        }
    }

    /**
     * A new tag is made for each like, so each background request carries its own item and
     * adapter.
     */
    private void replaceEnjoyTag(RingResItem item, BaseAdapter adapter) {
        mEnjoyTag = new EnjoyTag(item, adapter);
    }

    /**
     * Tells the three ring-list adapters that a dialog started playing; the colour-ring adapter is
     * not told.
     */
    @Override
    public void onDialogPlayStart() {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.onPlayStart();
        }
        if (mLoveAdapter != null) {
            mLoveAdapter.onPlayStart();
        }
        if (mMakeAdapter != null) {
            mMakeAdapter.onPlayStart();
        }
    }

    @Override
    protected void onHandleInitLogic() {
        super.onHandleInitLogic();
    }

    /**
     * The share listener ignores success, so a share changes nothing in this page.
     */
    public void onShareRing(RingResItem item) {
        shareRingItem(item, new ShareListener() {

            @Override
            public void onShareSuccess(int target) {

            }
        });
    }

    /**
     * The dialog is kept in mShareDialog so onResume can dismiss it; a null ring opens nothing.
     */
    final void shareRingItem(RingResItem ringItem, ShareListener listener) {
        if (ringItem != null) {
            mShareDialog = new ShareDialog3(mActivity, listener, this.mAuthorizeManager);
            mShareDialog.setShareInfo(ringItem.getId(), ringItem.getType(), ringItem.getDymId(), ringItem.getAudioUrl(),
                    ringItem.getTitle(), ringItem.mSinger, ringItem.getPicUrl(), null, null, null);
            mShareDialog.show();
        }
    }

    /**
     * Request code 101 returns from a detail player and 102 from a contact pick for the set-ring
     * dialog; a non-OK result with code 102 and result 1 toasts a failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // Nothing is restored unless the detail page reports that it played, and
                // mCurPlayDetailData holds the saved detail data.
                if (data.getBooleanExtra("detailplay", false)) {

                    PlayState state = getPlayer().player.getPlayState();
                    PlayableItem epItem = getPlayer().currentItem;
                    if (mCurPlayDetailData != null) {
                        RingMgPlayDetailData detailData = (RingMgPlayDetailData) mCurPlayDetailData;
                        mCurNotificationRingItem = detailData.mPlayNotiItem;
                        // If the player still holds the same item this page started, only the
                        // notification is refreshed and the rest of the state is left as it was.
                        if (epItem == mCurPlayItem && mCurPlayItem != null) {
                            PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
                            return;
                        }

                        mCurPlayIndex = detailData.mCurPlayIndex;
                        mCurPlayCategory = detailData.mCurPlayCat;
                        mCurrentPlayCategory = detailData.mCurPlayCat;
                        mCurPlayDymInfo = detailData.mFdsDymInfo;

                        mCurPlayRingResItem = detailData.mPlayingResItem;
                        // The row marks are restored only when the player is playing and the
                        // notification is the current one; otherwise the play fields are taken
                        // over but no row is marked.
                        if (PlayState.PLAYING == state && PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
                            mCurPlayItem = epItem;
                            // The saved adapter's type follows the category: colour rings used
                            // ColorRingAdapter, the other tabs RingResAdapter.
                            if (detailData.mCurPlayCat == INDEX_CR) {
                                ColorRingAdapter adapter = (ColorRingAdapter) detailData.mCurPlayAdatper;
                                if (adapter != null) {
                                    adapter.playItem = epItem;
                                    adapter.setPlayIndex(mCurPlayIndex);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                RingResAdapter adapter = (RingResAdapter) detailData.mCurPlayAdatper;
                                if (adapter != null) {
                                    adapter.playingItem = epItem;
                                    adapter.setPlayingIndex(mCurPlayIndex);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
                    }
                }
            } else if (102 == requestCode) {
                if (data != null && mSetLocalRingDlg != null) {
                    // The picked contact comes back as a serializable inside a bundle extra; a
                    // missing contact leaves the dialog unchanged.
                    Bundle bundle = data.getBundleExtra("extra_intent_name");
                    ContactInfo member = (ContactInfo) bundle.getSerializable("extra_bundle_name");
                    if (member != null) {
                        mSetLocalRingDlg.setContact(member);
                        mSetLocalRingDlg.refresh();
                    }
                }
            }
        } else {
            // Only this combination of request code 102 and result code 1 shows the failure toast;
            // other non-OK results pass silently.
            if (requestCode == 102 && resultCode == 1) {
                toast("对不起，由于某种原因设置联系人来电失败了");
            }
        }
    }
}
