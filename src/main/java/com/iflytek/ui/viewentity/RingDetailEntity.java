/*
 * Shows one ring's detail page and drives everything done on it. onAsyncAction asks the server for
 * the detail through mDetailListener, and onRequestRingAndCommentSuccess fills the fields, both
 * list adapters and the header from the answer. Later comment pages go through requestMoreComments
 * and onCommentPage, merging into mCommentResult, which CommentAdapter and hasMoreComments both
 * read. Likes, comments and reports answer through mOptListener into onOptResult. Each download
 * first sets mOperateRingType and mCurDownloadRingItem, and every WebDownloader callback is posted
 * to mUIHandler as a runnable, so the header or the list row that started the download shows its
 * progress. onScroll moves the floating header with whichever list is visible.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.utility.UrlUtils;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeHelper;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeListener;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.ui.helper.SendSongThemeManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.CommentListener;
import com.iflytek.control.CommentPostData;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Request;
import com.iflytek.http.protocol.querycommentv5.QueryCommentV5Result;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkRequest;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
import com.iflytek.http.protocol.reportwork.ReportWorkRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingItem;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring's detail page (RingDetailActivity's content): the ring with its author, play and stop,
 * like, share, download, set as ring and send as a gift; under it the ring's comments, paged, and
 * rings of the same author; at the bottom the comment bar. The header floats over the two lists
 * and scrolls up with them until only its tab row is left.
 */
public class RingDetailEntity extends BaseBLIViewEntity implements View.OnClickListener, CommentListener,
        DownloadProgressListener, RingManagerCallback, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, FreeSendThemeListener {

    /** The gift card's themes, asked for when the card is to be sent. */
    private FreeSendThemeResult mSendThemeResult;

    /** Later pages of the comments (the first page comes with the detail). */
    static final int REQ_MORE_COMMENTS = -1;
    /** The first page again, after a comment was posted. */
    static final int REQ_FIRST_COMMENTS = 272;
    /**
     * Wait-dialog id and type checked in onOptResult for a posted comment; on success the comment
     * bar is reset and the first comment page is asked for again.
     */
    static final int REQ_ADD_COMMENT = 273;
    /** SetOrCancelLikeRequest's type. */
    static final int REQ_LIKE = 133;
    /**
     * Type of the report request sent from the title bar's right button; a success only shows a
     * toast.
     */
    static final int REQ_REPORT = 219;

    /** What started the download: the header, the recommended list, the comments list. */
    static final int OPERATE_HEADER = 0;
    static final int OPERATE_RING_LIST = 1;
    static final int OPERATE_COMMENT_LIST = 2;

    /**
     * The ring's id, used by every request of the page, as the key in sLastResults and in the
     * result intent.
     */
    final String mRingWorkID;
    /**
     * When true, the comment edit box takes focus as soon as the detail is shown.
     */
    final boolean mIsReqForComment;
    final RelativeLayout mRootLayout;
    final String mFromType;
    final String mFromActId;
    final String mFromActName;
    final String mFromPId;
    /**
     * When non-empty, onAsyncAction sends the TYPE_FOR_MSG request with this address instead of
     * the plain detail request.
     */
    final String mFormMsgRequestUrl;
    /**
     * When true, the ring starts playing once the detail has been shown.
     */
    final boolean mIsPlay;
    /**
     * Position in the list the page was opened from, set by setAnalyseParam and passed with each
     * statistic of analyseNewStat.
     */
    int mCurListPos;

    /**
     * Receives the detail and every comment page; mOptListener receives the answers to likes,
     * comments and reports.
     */
    final HttpRequestListener mDetailListener = new RingDetailRequestListener(this);
    final HttpRequestListener mOptListener = new RingDetailOptListener(this);
    /**
     * Handle of the latest detail request only, so onTimeout and onDestroy can cancel it;
     * comment-page requests don't keep one.
     */
    HttpRequestHandler mDetailHandler;

    boolean mRequestingDetail;
    boolean mLoadingCache;
    /**
     * Set while a later comment page is on its way and cleared in onCommentPage, so scrolling and
     * footer taps can't send a second request for the same page.
     */
    boolean mRequestMoreIng;
    QueryRingWithLinkResult mRingWithLinkResult;
    /**
     * Earlier detail of this ring from sLastResults, read at the start of onAsyncAction before the
     * new request goes out.
     */
    QueryRingWithLinkResult mCacheRingWithLinkResult;
    /** The comments shown: the detail's first page and the pages merged after it. */
    QueryCommentV5Result mCommentResult;
    AuthorItem mAuthorItem;
    RingResItem mRingItem;
    /**
     * Whether the user follows the author, taken from MyApplication's followed-author list; it
     * picks the follow button's text.
     */
    boolean mIsUserLiked;
    /**
     * Like state and count of the ring; both change only after the server accepts a like or
     * unlike.
     */
    boolean mIsLiked;
    int mLikeCount;
    /**
     * Finished downloads in this page, counted from zero and shown next to the singer.
     */
    int mDownloadTimes;

    /**
     * One of the OPERATE_* values, set before each download; downloadError and the download
     * runnables use it to pick the views to update.
     */
    int mOperateRingType;
    int mProgressTick;
    /**
     * Header download state: 1 while downloading, which makes the download and set-ring buttons do
     * nothing, and 0 after an error.
     */
    int mDownloadState;
    /**
     * True for the download button; false for set-ring and for list rings.
     */
    boolean mOnlyDown;
    WebMusicItem mMusicItem;
    WebDownloader mDownloader;
    /**
     * Ring of the download under way; shareAfterSetLocalRing also shares this one.
     */
    RingResItem mCurDownloadRingItem;
    SetLocalRingDialog mSetLocalRingDlg;
    ShareDialog3 mShareDialog;
    /**
     * The item this page last gave the player; isPlayingThis compares it by identity with the
     * player's current item.
     */
    UrlPlayableItem mPlayItem;

    /**
     * Header height last handled; the layout listener calls RingDetailHeaderResizeListener only
     * when the measured height differs from it.
     */
    int mHeaderHeight;
    int mTabHeight;
    /**
     * Lower bound for the header's translationY in onScroll, so the header scrolls up no further
     * than this.
     */
    int mMinHeaderTranslation;

    View mDetailLayout;
    ImageView mReqFailedImageIv;
    View mContentLayout;
    View mRingInfoLayout;
    TextView mRingNameTv;
    TextView mSingerTv;
    TextView mAuthorTv;
    TextView mBtnFollow;
    ImageView mPlayBtn;
    TextView mBtnLike;
    TextView mBtnShare;
    TextView mBtnDownload;
    TextView mBtnSetRing;
    TextView mBtnSend;
    View mBizLayout;
    View mDownLayout;
    TextView mDownProgressTv;
    ProgressBar mDownBar;
    ImageView mDownCtrl;
    TextView mTabComment;
    TextView mTabRing;
    CommentListView mPullCommentListView;
    ListView mRingListView;
    View mCommentHeader;
    View mRingHeader;
    KuRingCommentView mCommentView;
    ImageView mExpandImage;
    CommentAdapter mCommentAdapter;
    RingAdapter mRingAdapter;

    /**
     * Only stores the arguments; no view is made and no request sent until createView and
     * onAsyncAction.
     */
    public RingDetailEntity(Context context, Application application, AnimationActivity activity, String workId,
            boolean isReqForComment, RelativeLayout rootLayout, String fromType, String fromActId, String fromActName,
            String fromPId, String formMsgRequestUrl, boolean isPlay) {
        super(context, application, activity);
        mRingWorkID = workId;
        mIsReqForComment = isReqForComment;
        mRootLayout = rootLayout;
        mFromType = fromType;
        mFromActId = fromActId;
        mFromActName = fromActName;
        mFromPId = fromPId;
        mFormMsgRequestUrl = formMsgRequestUrl;
        mIsPlay = isPlay;
    }

    /** Where the page was opened from, for the statistics. */
    public void setAnalyseParam(StatInfo info) {
        // A null info leaves the inherited statistics fields and list position as they were.
        if (info != null) {
            mLoc = info.loc;
            mLocId = info.locId;
            mLocName = info.locName;
            mLocType = info.locType;
            mCurListPos = info.pos;
        }
    }

    @Override
    public CharSequence getTitle() {
        return mContext.getString(R.string.ring_detail_title);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ring_detail_layout, null);
        mDetailLayout = view;
        mReqFailedImageIv = (ImageView) view.findViewById(R.id.rd_req_failed);
        mContentLayout = view.findViewById(R.id.rd_content);
        mRingInfoLayout = view.findViewById(R.id.rd_header);
        mRingNameTv = (TextView) view.findViewById(R.id.rd_ring_name);
        mSingerTv = (TextView) view.findViewById(R.id.rd_singer);
        mAuthorTv = (TextView) view.findViewById(R.id.rd_author);
        mBtnFollow = (TextView) view.findViewById(R.id.rd_follow);
        mPlayBtn = (ImageView) view.findViewById(R.id.rd_play);
        mBtnLike = (TextView) view.findViewById(R.id.rd_like);
        mBtnShare = (TextView) view.findViewById(R.id.rd_share);
        mBtnDownload = (TextView) view.findViewById(R.id.rd_download);
        mBtnSetRing = (TextView) view.findViewById(R.id.rd_set_ring);
        mBtnSend = (TextView) view.findViewById(R.id.rd_send);
        mBizLayout = view.findViewById(R.id.rd_biz_layout);
        mDownLayout = view.findViewById(R.id.rd_down_layout);
        mDownProgressTv = (TextView) view.findViewById(R.id.rd_down_progress);
        mDownBar = (ProgressBar) view.findViewById(R.id.rd_down_bar);
        mDownCtrl = (ImageView) view.findViewById(R.id.rd_down_ctrl);
        mTabComment = (TextView) view.findViewById(R.id.rd_tab_comment);
        mTabRing = (TextView) view.findViewById(R.id.rd_tab_ring);
        mCommentView = (KuRingCommentView) view.findViewById(R.id.rd_comment_view);
        mExpandImage = (ImageView) view.findViewById(R.id.rd_expand_image);
        mRingListView = (ListView) view.findViewById(R.id.rd_ring_list);

        // The comments list is made here: its footer loads the next page.
        mPullCommentListView = new CommentListView(mContext, this);
        ((ViewGroup) view.findViewById(R.id.rd_lists)).addView(mPullCommentListView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Empty views added as non-selectable first rows, so each list keeps room at its top for
        // the floating header.
        mCommentHeader = new View(mContext);
        mRingHeader = new View(mContext);
        // Header views are added before setAdapter, as older ListView versions require.
        mPullCommentListView.addHeaderView(mCommentHeader, null, false);
        mRingListView.addHeaderView(mRingHeader, null, false);
        mCommentAdapter = new CommentAdapter(this);
        mRingAdapter = new RingAdapter(this);
        mPullCommentListView.setAdapter(mCommentAdapter);
        mRingListView.setAdapter(mRingAdapter);
        // Both lists report scrolling to onScroll, which moves the header and loads more comments
        // at the end of the comments list.
        mPullCommentListView.setOnScrollListener(this);
        mRingListView.setOnScrollListener(this);
        // Only the recommended rings open a page on a row tap; comment rows act through their own
        // buttons.
        mRingListView.setOnItemClickListener(this);
        // the lists' headers follow the header's height when it changes (setting them lays out again)
        final RingDetailHeaderResizeListener resize = new RingDetailHeaderResizeListener(this);
        mRingInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The resize listener runs only for a changed height; since its work lays the page
                // out again, calling it on every layout pass would keep triggering new layouts.
                if (mRingInfoLayout.getHeight() != mHeaderHeight) {
                    resize.onGlobalLayout();
                }
            }
        });

        // One onClick handles all of these, telling them apart by identity.
        for (View v : new View[] { mReqFailedImageIv, mPlayBtn, mBtnFollow, mBtnLike, mBtnShare, mBtnDownload,
                mBtnSetRing, mBtnSend, mDownCtrl, mTabComment, mTabRing, mExpandImage }) {
            v.setOnClickListener(this);
        }
        mCommentView.setType("comment_type_ring");
        mCommentView.setListener(this);
        // Content and the failure image stay hidden until the detail answer arrives.
        mContentLayout.setVisibility(View.GONE);
        mReqFailedImageIv.setVisibility(View.GONE);
        // The comments tab is selected at the start, so the comments list shows and the ring list
        // is gone.
        selectTab(true);
        return view;
    }

    @Override
    protected void onAsyncAction() {
        // The cached detail is read before the request is sent, so a failed answer has something
        // to show.
        mCacheRingWithLinkResult = sLastResults.get(mRingWorkID);
        // A message's own non-empty address takes precedence over the plain request.
        if (mFormMsgRequestUrl != null && mFormMsgRequestUrl.length() > 0) {
            // a message names its own address for the detail; the plain request is the fall-back
            showWaitDialog(true, DEFAULT_TIMEOUT, QueryRingWithLinkRequest.TYPE_FOR_MSG);
            sendDetailRequest(new QueryRingWithLinkRequest(QueryRingWithLinkRequest.TYPE_FOR_MSG, mRingWorkID,
                    getUserId(), mFormMsgRequestUrl));
        } else {
            // The plain request path, which also sets mRequestingDetail.
            requestRingDetailForMsg(mRingWorkID);
        }
    }

    /** Asks the server for the ring's detail and first comment page. */
    void requestRingDetailForMsg(String workId) {
        // Wait dialog and timer use the plain request's type, which onTimeout treats as a detail
        // timeout.
        mRequestingDetail = true;
        showWaitDialog(true, DEFAULT_TIMEOUT, QueryRingWithLinkRequest.TYPE);
        sendDetailRequest(new QueryRingWithLinkRequest(workId, getUserId()));
    }

    private void sendDetailRequest(QueryRingWithLinkRequest request) {
        // The first comment page comes with the detail, PAGE_SIZE comments long; the timer's id is
        // the request type, so onTimeout can tell detail timeouts apart.
        request.setCount(String.valueOf(PAGE_SIZE));
        startTimer(request.getRequestTypeId(), DEFAULT_TIMEOUT);
        // The handler is kept so that a timeout or onDestroy can cancel this request.
        mDetailHandler = ProtocolSender.send(request, mDetailListener, request.getRequestTag(), mContext);
    }

    /** Comments per page. */
    static final int PAGE_SIZE = 10;

    /** The last detail read of each ring in this run, shown when a later request fails. */
    static final java.util.Map<String, QueryRingWithLinkResult> sLastResults =
            new java.util.HashMap<String, QueryRingWithLinkResult>();

    /** Shows a ring's detail: its info, its first comment page and its recommended rings. */
    void onRequestRingAndCommentSuccess(QueryRingWithLinkResult result) {
        // The result is stored under this page's work id, replacing any earlier detail of the same
        // ring.
        mRingWithLinkResult = result;
        sLastResults.put(mRingWorkID, result);
        mRingItem = result.mRingResItem;
        mAuthorItem = result.mAuthor;
        mIsLiked = result.mLiked;
        mLikeCount = result.mLikeCount;
        // The first page is copied into a new comment result, so later pages merge there and not
        // into the detail; the copied page index and count make hasMoreComments work from the
        // start.
        mCommentResult = new QueryCommentV5Result();
        mCommentResult.mCommentList.addAll(result.mCommentList);
        mCommentResult.setPageIndex(result.getPageIndex());
        mCommentResult.setPageCount(result.getPageCount());
        // The comment total comes from the detail's comment count, not from the size of the first
        // page.
        mCommentResult.setTotal(result.mCommentCount);
        mRingNameTv.setText(mRingItem.getTitle());
        mSingerTv.setText(mRingItem.mSinger);
        if (mAuthorItem != null) {
            mAuthorTv.setText(mAuthorItem.mName);
            // Follow state is read from the app's local list; nothing is asked of the server.
            mIsUserLiked = MyApplication.getInstance().isLikedAuthor(mAuthorItem.mId);
        }
        updateFollow();
        updateLike();
        updateCommentTab();
        mRingAdapter.setRings(result.mRecRingList);
        mCommentAdapter.notifyDataSetChanged();
        mPullCommentListView.setHasMore(hasMoreComments());
        mDetailLayout.setVisibility(View.VISIBLE);
        mReqFailedImageIv.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        // Playback starts only after the fields are filled, because playRing returns early while
        // mRingItem is null.
        if (mIsPlay) {
            playRing();
        }
        // Done last, after the content is visible, so the edit box can take focus.
        if (mIsReqForComment) {
            mCommentView.focusCommentEdit();
        }
    }

    boolean hasMoreComments() {
        // Treats the page index as counting from zero: with index 0 of 3 pages, 0+1 < 3 gives
        // true; with index 2, 3 < 3 gives false. No comment result gives false.
        return mCommentResult != null && mCommentResult.getPageIndex() + 1 < mCommentResult.getPageCount();
    }

    /** The next page of comments, when there is one and none is on its way. */
    void requestMoreComments() {
        // Returns silently while a page is loading or before the detail arrived.
        if (mRequestMoreIng || mCommentResult == null) {
            return;
        }
        // At the last page only a toast is shown.
        if (!hasMoreComments()) {
            toastNoMore();
            return;
        }
        // The flag is set before sending, so the scroll callbacks that follow don't send again.
        mRequestMoreIng = true;
        QueryCommentV5Request request = new QueryCommentV5Request(REQ_MORE_COMMENTS, mRingWorkID);
        // Asks for the page after the last one loaded, e.g. index 1 when index 0 is shown.
        request.setPageIndex(String.valueOf(mCommentResult.getPageIndex() + 1));
        request.setCount(String.valueOf(PAGE_SIZE));
        // The handler isn't kept: only the detail request is cancelled by onTimeout and onDestroy.
        // The answer goes to mDetailListener with REQ_MORE_COMMENTS as its type.
        ProtocolSender.send(request, mDetailListener, request.getRequestTag(), mContext);
    }

    /** A page of comments arrived: a later page is appended, the first page replaces the list. */
    void onCommentPage(QueryCommentV5Result page, boolean more) {
        // The flag and footer are reset before the success check, so a failed page can be
        // requested again.
        mRequestMoreIng = false;
        mPullCommentListView.onLoadMoreComplete();
        if (!page.requestSuccess()) {
            toast(page.getReturnDesc());
            return;
        }
        // A later page merges into the shown list and moves its page index forward; the first
        // page, or any page before the detail has arrived, replaces the list.
        if (more && mCommentResult != null) {
            mCommentResult.merge(page);
            mCommentResult.setPageIndex(page.getPageIndex());
        } else {
            mCommentResult = page;
        }
        // Either way the total follows the newest page, so a comment posted meanwhile is counted.
        mCommentResult.setTotal(page.getTotal());
        mCommentAdapter.notifyDataSetChanged();
        mPullCommentListView.setHasMore(hasMoreComments());
        updateCommentTab();
    }

    private void updateCommentTab() {
        // Zero before any comments are known.
        int total = mCommentResult != null ? mCommentResult.getTotal() : 0;
        // The tab's text is a format string filled with the comment total.
        mTabComment.setText(mContext.getString(R.string.rd_tab_comment, total));
    }

    private void updateLike() {
        mBtnLike.setText(String.valueOf(mLikeCount));
        mBtnLike.setSelected(mIsLiked);
    }

    private void updateFollow() {
        mBtnFollow.setText((int) (mIsUserLiked ? R.string.rd_followed : R.string.rd_follow));
    }

    /**
     * The header's translation is reset to 0, because the newly shown list may be scrolled
     * differently; its next onScroll positions the header again.
     */
    void selectTab(boolean comments) {
        mTabComment.setSelected(comments);
        mTabRing.setSelected(!comments);
        mPullCommentListView.setVisibility(comments ? View.VISIBLE : View.GONE);
        mRingListView.setVisibility(comments ? View.GONE : View.VISIBLE);
        mRingInfoLayout.setTranslationY(0);
    }

    static String getUserId() {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        // Null when there is no config or the user isn't logged in; checkLogin relies on this.
        return config != null && config.isLogin() ? config.getUserId() : null;
    }

    /**
     * Shows the need-login toast and returns false when there is no logged-in user.
     */
    private boolean checkLogin() {
        if (getUserId() == null) {
            toast(R.string.rd_need_login);
            return false;
        }
        return true;
    }

    boolean isPlayingThis() {
        PlayerService player = getPlayer();
        // The player is shared, so a different current item means this ring isn't the one playing.
        if (player == null || mPlayItem == null || player.currentItem != mPlayItem) {
            return false;
        }
        PlayState state = player.player.getPlayState();
        // PREPARE and OPENING count as playing, so a tap while the ring loads stops it instead of
        // starting it again.
        return state == PlayState.PLAYING || state == PlayState.PREPARE || state == PlayState.OPENING;
    }

    /** Plays the ring, or stops it when it is playing. */
    void playRing() {
        PlayerService player = getPlayer();
        if (player == null || mRingItem == null) {
            return;
        }
        // The play button toggles: a second tap stops the ring and restores the play icon.
        if (isPlayingThis()) {
            player.stop();
            mPlayBtn.setImageResource(R.drawable.btn_kuring_ring_play_start);
            return;
        }
        // The comment bar's ring is stopped before this ring is given to the player.
        mCommentView.stopRingPlayback();
        // A new item on every play, so isPlayingThis recognises only the latest one.
        mPlayItem = new UrlPlayableItem(UrlHelper.getPlayUrl(mContext, mRingItem.getAudioUrl()));
        player.play(mPlayItem);
        mPlayBtn.setImageResource(R.drawable.btn_kuring_ring_play_stop);
        analyseNewStat("1");
    }

    @Override
    public void onDialogPlayStart() {
        // Another dialog started playback on the shared player, so this page's button goes back to
        // its play icon.
        mPlayBtn.setImageResource(R.drawable.btn_kuring_ring_play_start);
    }

    @Override
    public void onClick(View v) {
        if (v == mReqFailedImageIv) {
            // The failure image is a retry button: it hides and asks for the detail again with the
            // plain request.
            mReqFailedImageIv.setVisibility(View.GONE);
            requestRingDetailForMsg(mRingWorkID);
        } else if (v == mPlayBtn) {
            playRing();
        } else if (v == mBtnLike) {
            if (checkLogin()) {
                showWaitDialog(true, DEFAULT_TIMEOUT, REQ_LIKE);
                // Asks for the opposite of the current state; mIsLiked only flips when onOptResult
                // sees success, so a failed request leaves the button as it was.
                sendOpt(new SetOrCancelLikeRequest(getUserId(), mRingWorkID, NewStat.OBJTYPE_RING, !mIsLiked));
            }
        } else if (v == mBtnFollow) {
            if (checkLogin() && mAuthorItem != null) {
                // Following is toggled at once in the app's local list; no server request is sent
                // from here, only a statistics runnable.
                mIsUserLiked = !mIsUserLiked;
                if (mIsUserLiked) {
                    MyApplication.getInstance().addLikedAuthor(mAuthorItem.mId);
                } else {
                    MyApplication.getInstance().removeLikedAuthor(mAuthorItem.mId);
                }
                updateFollow();
                mUIHandler.post(new RingDetailFollowStatRunnable(this));
            }
        } else if (v == mBtnShare) {
            share();
        } else if (v == mBtnDownload || v == mBtnSetRing) {
            // Ignored while the header download runs or before the detail arrives; the download
            // itself begins in a runnable on the UI handler.
            if (mRingItem != null && mDownloadState != 1) {
                mOnlyDown = v == mBtnDownload;
                mOperateRingType = OPERATE_HEADER;
                mCurDownloadRingItem = mRingItem;
                mUIHandler.post(new RingDetailBeginDownloadRunnable(this, mRingItem.getAudioUrl()));
            }
        } else if (v == mDownCtrl) {
            // stops the download under way
            if (mDownloader != null) {
                mDownloader.cancel();
                mDownloader = null;
            }
            // downloadError restores the views chosen by mOperateRingType, even if no downloader
            // was running.
            downloadError();
        } else if (v == mBtnSend) {
            if (mRingItem != null) {
                // the card's themes first; their first theme's picture is loaded, then the card opens (RingDetailThemeLoadedRunnable)
                new FreeSendThemeHelper(mActivity, this).start(true);
            }
        } else if (v == mTabComment) {
            selectTab(true);
        } else if (v == mTabRing) {
            selectTab(false);
        } else if (v == mExpandImage) {
            hideExpandImage();
        }
    }

    private void sendOpt(com.iflytek.http.protocol.BaseRequest request) {
        ProtocolSender.send(request, mOptListener, request.getRequestTag(), mContext);
    }

    /** The answer to a like, a comment or a report (RingDetailOptResultRunnable). */
    void onOptResult(BaseResult result, int requestTypeId) {
        dismissWaitDialog();
        // On failure the server's text is shown and no state changes.
        if (!result.requestSuccess()) {
            toast(result.getReturnDesc());
            return;
        }
        if (requestTypeId == REQ_LIKE) {
            mIsLiked = !mIsLiked;
            // The count never goes below zero: unliking at 0 gives max(0, -1) = 0.
            mLikeCount = Math.max(0, mLikeCount + (mIsLiked ? 1 : -1));
            updateLike();
            // The like and unlike statistics use different operation codes.
            analyseNewStat(mIsLiked ? "5" : "6");
        } else if (requestTypeId == REQ_ADD_COMMENT) {
            toast(R.string.rd_comment_success);
            mCommentView.resetComment();
            mCommentView.stopRingPlayback();
            // After a post the first page is asked for with REQ_FIRST_COMMENTS; onCommentPage then
            // replaces the whole list and refreshes the total.
            QueryCommentV5Request request = new QueryCommentV5Request(REQ_FIRST_COMMENTS, mRingWorkID);
            request.setCount(String.valueOf(PAGE_SIZE));
            ProtocolSender.send(request, mDetailListener, request.getRequestTag(), mContext);
        } else if (requestTypeId == REQ_REPORT) {
            toast(R.string.rd_report_success);
        }
    }

    /** The title bar's right button: report the ring, for a reason picked from a list. */
    public void onclickRightBtn() {
        if (!checkLogin()) {
            return;
        }
        // The picked reason's text itself is sent with the report.
        final String[] reasons = mContext.getResources().getStringArray(R.array.rd_report_reasons);
        new AlertDialog.Builder(mActivity).setTitle(R.string.rd_report_title)
                .setItems(reasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showWaitDialog(true, DEFAULT_TIMEOUT, REQ_REPORT);
                        // The reason is picked by the tapped index in the same array shown in the
                        // dialog.
                        sendOpt(new ReportWorkRequest(getUserId(), mRingWorkID, reasons[which]));
                    }
                }).show();
    }

    @Override
    public void onClickPost(CommentPostData data) {
        // Posting needs a login and a loaded detail; otherwise nothing is sent.
        if (!checkLogin() || mRingItem == null) {
            return;
        }
        AddCommentRequest request = new AddCommentRequest(getUserId(), mRingWorkID, data.content);
        // Picture and ring attachments are passed as the comment bar gave them, which may be none.
        request.setAttachment(data.picUrl, data.picId, data.ringWorkNo, data.fname, data.audioUrl);
        showWaitDialog(true, DEFAULT_TIMEOUT, REQ_ADD_COMMENT);
        sendOpt(request);
    }

    /**
     * Nothing to do for this event.
     */
    @Override
    public void onClickCommentAdd() {
    }

    @Override
    public void onClickDeleteRing() {
        // Removes the ring attached to the comment being written.
        mCommentView.clearRing();
    }

    @Override
    public void onClickCommentPlayRing() {
        // the comment bar plays its ring through the shared player: this page's ring stops
        mPlayBtn.setImageResource(R.drawable.btn_kuring_ring_play_start);
    }

    @Override
    public void onClickCommentGoSelectActivity() {
        // Leaving for the selection page stops this ring only when it is the one playing.
        if (isPlayingThis()) {
            getPlayer().stop();
            mPlayBtn.setImageResource(R.drawable.btn_kuring_ring_play_start);
        }
    }

    void share() {
        if (mRingItem == null) {
            return;
        }
        // The share dialog is made once, reused for every share, and released in onDestroy.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog3(mActivity, new RingDetailShareListener(this), mAuthorizeManager);
        }
        // Shares this page's ring together with where the page was opened from.
        mShareDialog.setShareInfo(mRingWorkID, "1", null, mRingItem.getAudioUrl(), mRingItem.getTitle(),
                mRingItem.mSinger, mRingItem.getPicUrl(), mFromType, mFromActId, mFromActName);
        mShareDialog.show();
        analyseNewStat("4");
    }

    /** After a ring was set from this page: offers to share it. */
    void shareAfterSetLocalRing() {
        RingResItem ring = mCurDownloadRingItem;
        if (ring == null) {
            return;
        }
        // The share listener depends on where the set ring came from: the header or one of the
        // lists.
        ShareDialog3 dialog = new ShareDialog3(mActivity, mOperateRingType == OPERATE_HEADER
                ? new RingDetailSetRingShareListener(this) : new RingDetailListRingShareListener(this), mAuthorizeManager);
        dialog.setShareInfo(ring.getId(), "1", null, ring.getAudioUrl(), ring.getTitle(), ring.mSinger,
                ring.getPicUrl(), mFromType, mFromActId, mFromActName);
        dialog.show();
    }

    @Override
    public void onThemeRequestStart(int requestCode, boolean cancelable) {
        // Shows the wait dialog under the theme helper's request code, cancelable as the helper
        // asks.
        showWaitDialog(cancelable, DEFAULT_TIMEOUT, requestCode);
    }

    @Override
    public void onThemeRequestComplte(FreeSendThemeResult result) {
        mSendThemeResult = result;
        // The list must hold at least one theme: only the first is loaded here, while the whole
        // result is handed to the gift page later.
        FreeSendTheme theme = (FreeSendTheme) result.mFreeSendThemeList.get(0);
        SendSongThemeManager manager = SendSongThemeManager.getInstance();
        // The theme manager is a shared singleton: it is reset and this page becomes its listener,
        // and onDestroy removes that listener again.
        manager.reset();
        manager.listener = this;
        manager.setTheme(theme);
        manager.loadTheme(theme.mThemeId);
    }

    @Override
    public void onThemeRequestError(String code, String errDesc) {
        dismissWaitDialog();
        toast(errDesc);
    }

    @Override
    public void onThemeRequestMoreComplete(FreeSendThemeResult result) {
    }

    @Override
    public void onThemeNoMore() {
        dismissWaitDialog();
    }

    @Override
    public void onThemeLoadStart(RingItem item) {
    }

    @Override
    public void onThemeLoadComplete(RingItem item) {
        // Load callbacks may arrive off the UI thread, so the result is handed to the UI thread.
        mActivity.runOnUiThread(new RingDetailThemeLoadedRunnable(this, item));
    }

    @Override
    public void onThemeLoadError(RingItem item) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                toast(R.string.downlload_send_theme_error);
            }
        });
    }

    /** Opens the gift-card page for this ring with the themes asked for, the one given first. */
    void gotoSendSongActivity(RingItem item) {
        // The gift page is named by its class name, with the theme result, this ring and its play
        // state as extras.
        Intent intent = new Intent().setClassName(mActivity, "com.iflytek.ui.FreeSendActivity");
        intent.putExtra("share_work_theme_result", mSendThemeResult);
        intent.putExtra("share_work_from_type", 1);
        intent.putExtra("share_work_item", mRingItem);
        // Tells the gift page whether this ring is playing right now.
        intent.putExtra("share_work_is_playing", isPlayingThis());
        intent.putExtra("from_type", mFromType);
        if (item != null) {
            intent.putExtra("share_work_default_theme", item.mTheme);
        }
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        analyseNewStat("7");
    }

    /** Downloads mCurDownloadRingItem into the download folder (the views follow mOperateRingType). */
    void startDownload() {
        if (mCurDownloadRingItem == null) {
            return;
        }
        // Starts the progress tick count again for this download.
        mProgressTick = 0;
        mMusicItem = new WebMusicItem();
        String url = mCurDownloadRingItem.getAudioUrl();
        // File name is the title, an underscore, the id and the extension taken from the URL, so
        // two rings with the same title get different files.
        mMusicItem.setFileName(mCurDownloadRingItem.getTitle() + "_" + mCurDownloadRingItem.getId()
                + UrlUtils.audioExtension(url));
        mMusicItem.setFileDownloadUrl(url);
        CacheDirHelper.getInstance();
        mDownloader = new WebDownloader(mMusicItem, mContext, CacheDirHelper.getDownloadDir());
        // Every downloader callback comes to this entity and is posted on to mUIHandler.
        mDownloader.setListener(this);
        mDownloader.start();
    }

    /** A download failed or was stopped: the view that started it is back to its rest state. */
    void downloadError() {
        // Drops the downloader, so a later tap on the stop control has nothing left to cancel.
        mDownloader = null;
        // A list marks its row as failed with state 2; the header goes back to its buttons and may
        // download again.
        if (mOperateRingType == OPERATE_COMMENT_LIST) {
            mCommentAdapter.setDownloadState(2);
        } else if (mOperateRingType == OPERATE_RING_LIST) {
            mRingAdapter.setDownloadState(2);
        } else {
            mDownloadState = 0;
            mDownLayout.setVisibility(View.GONE);
            mBizLayout.setVisibility(View.VISIBLE);
        }
    }

    /** One more finished download of this ring in this page. */
    void updateDownloadTimes() {
        // Counts downloads finished in this page, not the ring's total from the server.
        mDownloadTimes++;
        mSingerTv.setText(mContext.getString(R.string.rd_download_times, mRingItem.mSinger, mDownloadTimes));
    }

    /** Download of a ring of a list (the comments' rings or the recommended ones), then set it. */
    void downloadListRing(int operateType, RingResItem ring, int position) {
        // A ring without an audio URL only shows a toast.
        if (ring == null || ring.getAudioUrl() == null) {
            toast(R.string.rd_no_audio);
            return;
        }
        mOnlyDown = false;
        mOperateRingType = operateType;
        mCurDownloadRingItem = ring;
        // Remembers the row in the adapter it came from, so only that row's button shows the
        // progress.
        if (operateType == OPERATE_RING_LIST) {
            mRingAdapter.curPosition = position;
        } else {
            mCommentAdapter.curPosition = position;
        }
        mUIHandler.post(new RingDetailBeginDownloadRunnable(this, ring.getAudioUrl()));
    }

    @Override
    public void onDownloadStarted(WebMusicItem item) {
        // Downloader callbacks may come off the UI thread, so each is posted to mUIHandler as a
        // runnable.
        mUIHandler.post(new RingDetailDownloadStartedRunnable(this));
    }

    @Override
    public void onProgress(WebMusicItem item) {
        mUIHandler.post(new RingDetailDownloadProgressRunnable(this, item.getCurrentDownloadingSize(), item.getFileLength()));
    }

    @Override
    public void onProgressMax() {
        mUIHandler.post(new RingDetailProgressMaxRunnable(this));
    }

    @Override
    public void onError(boolean cancelled) {
        // A cancelled download is skipped here; the stop control already calls downloadError
        // itself.
        if (!cancelled) {
            // Network availability is passed along, so the error runnable can tell a lost
            // connection from other errors.
            mUIHandler.post(new RingDetailDownloadErrorRunnable(this, com.iflytek.utility.NetworkChecker.isNetworkAvailable(mContext)));
        }
    }

    @Override
    public void onSdcardSpaceError() {
        mUIHandler.post(new RingDetailSdcardSpaceErrorRunnable(this));
    }

    @Override
    public void onSdcardInvalid() {
        mUIHandler.post(new RingDetailSdcardInvalidRunnable(this));
    }

    @Override
    public void onDownloadCompleted() {
        mUIHandler.post(new RingDetailDownloadCompletedRunnable(this));
    }

    void analyseNewStat(String opt) {
        // Every page statistic carries the ring, its object type and the position in the list the
        // page came from.
        analyseUserOptStat(mLoc, mRingWorkID, NewStat.OBJTYPE_RING, opt, mCurListPos, null);
    }

    void analysePlatfromRing(String opt) {
        StatHelper.getInstance().analyseRing(mRingItem, mFromPId, mFromType, mFromActId, mFromActName, opt);
    }

    /** A search result's detail page reports what was done with the ring to the search statistics. */
    void analyseSearchDetail(String opt) {
        // Only pages opened from search report these events.
        if ("search".equals(mFromType)) {
            StatHelper.getInstance().recordEvent("search_detail", mRingWorkID, opt);
        }
    }

    @Override
    public void onTimeout(com.iflytek.control.WaitDialog dialog, int requestId) {
        // A detail timeout cancels the request and runs the listener's error path with -2, just
        // like a failed answer; any other timeout only closes the wait dialog and shows a toast.
        if (requestId == QueryRingWithLinkRequest.TYPE || requestId == QueryRingWithLinkRequest.TYPE_FOR_MSG) {
            if (mDetailHandler != null) {
                mDetailHandler.cancel();
            }
            mDetailListener.onHttpRequestError(-2, requestId, null, null);
        } else {
            dismissWaitDialog();
            toast(R.string.network_timeout);
        }
    }

    /** The result the caller gets back: the ring, whether it is liked and its comment count. */
    public Intent getResultIntent() {
        // Handed back to the caller so its list can show the like and comment changes made here.
        Intent intent = new Intent();
        intent.putExtra("workid", mRingWorkID);
        intent.putExtra("liked", mIsLiked);
        intent.putExtra("likecount", mLikeCount);
        intent.putExtra("commentcount", mCommentResult != null ? mCommentResult.getTotal() : 0);
        return intent;
    }

    public void onBackBtnClick() {
        // Leaving stops the comment bar's ring and this ring, if it is the one playing.
        mCommentView.stopRingPlayback();
        if (isPlayingThis()) {
            getPlayer().stop();
        }
    }

    /** Closes the comment bar's add-picture-or-ring panel; true when it was open. */
    public boolean isShowAddPicRingComment() {
        // False when the comment view doesn't exist yet.
        return mCommentView != null && mCommentView.dismissAddPicRing();
    }

    /** Closes a comment picture shown large; true when one was shown. */
    public boolean hideExpandImage() {
        // Lets the back key close the enlarged picture first.
        if (mExpandImage != null && mExpandImage.getVisibility() == View.VISIBLE) {
            mExpandImage.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    void expandImage(ImageView source) {
        // Shows the row thumbnail's own drawable; no larger picture is loaded.
        mExpandImage.setImageDrawable(source.getDrawable());
        mExpandImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCommentView.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer with data to request code 103, while the set-ring dialog exists,
        // passes a contact to that dialog.
        if (mSetLocalRingDlg != null && resultCode == android.app.Activity.RESULT_OK && requestCode == 103
                && data != null) {
            // The contact travels as a Serializable inside a bundle extra.
            mSetLocalRingDlg.setContact((com.iflytek.utility.ContactInfo) data.getBundleExtra("extra_intent_name")
                    .getSerializable("extra_bundle_name"));
        }
    }

    @Override
    public void onPause() {
        // Only the comment bar's playback stops on pause; this page's ring keeps playing.
        mCommentView.stopRingPlayback();
    }

    @Override
    public void onDestroy() {
        // Cancels the download and detail request still under way, so their callbacks don't reach
        // a page that is gone.
        if (mDownloader != null) {
            mDownloader.cancel();
        }
        if (mDetailHandler != null) {
            mDetailHandler.cancel();
        }
        if (mShareDialog != null) {
            mShareDialog.release();
        }
        SendSongThemeManager themeManager = SendSongThemeManager.getInstance();
        // The listener is cleared only while it is still this page, so a newer page's listener
        // stays.
        if (themeManager.listener == this) {
            themeManager.listener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Asks the parent, not the adapter, because the position counts the header row.
        RingResItem ring = (RingResItem) parent.getItemAtPosition(position);
        if (ring != null) {
            Intent intent = new Intent(mActivity, RingDetailActivity.class);
            intent.putExtra("workid", ring.getId());
            // The opened page is marked as coming from this page's recommendations.
            intent.putExtra("from_type", "ringdetail_recom");
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** The header follows the visible list up, until only its tabs are left. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both lists call this method, so the hidden one is ignored and can't move the header.
        if (view.getVisibility() != View.VISIBLE || mRingInfoLayout == null) {
            return;
        }
        int scrollY;
        View first = view.getChildAt(0);
        // With no child yet nothing has scrolled.
        if (first == null) {
            scrollY = 0;
        } else if (firstVisibleItem == 0) {
            // While the header row is first, the scroll is how far its top has gone up: a top of
            // -120 gives 120.
            scrollY = -first.getTop();
        } else {
            // Once the header row has left, the scroll counts as the full header height.
            scrollY = mHeaderHeight;
        }
        // Clamped at the minimum: with the minimum at -300, a scroll of 500 gives max(-500, -300)
        // = -300, so the tab row stays visible.
        mRingInfoLayout.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        // Reaching the last row of the comments list loads the next page, if there is one.
        if (view == mPullCommentListView && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && hasMoreComments()) {
            requestMoreComments();
        }
    }

    /** The comments list: its footer tells whether more pages can be loaded, and loads one on a tap. */
    static class CommentListView extends ListView implements View.OnClickListener {

        final RingDetailEntity mEntity;
        final TextView mFooter;

        /**
         * The footer is a non-selectable row; it reads "no more" until the detail says otherwise.
         */
        CommentListView(Context context, RingDetailEntity entity) {
            super(context);
            mEntity = entity;
            mFooter = (TextView) LayoutInflater.from(context).inflate(R.layout.ring_detail_list_footer, this, false);
            mFooter.setOnClickListener(this);
            addFooterView(mFooter, null, false);
            setHasMore(false);
        }

        void setHasMore(boolean more) {
            // Only the footer's text changes; taps always go to onClick.
            mFooter.setText((int) (more ? R.string.rd_load_more : R.string.rd_no_more));
        }

        /** Loading the next page ended (either way). */
        void onLoadMoreComplete() {
            // Reads the entity's paging state again, whichever way the load ended.
            setHasMore(mEntity.hasMoreComments());
        }

        @Override
        public void onClick(View v) {
            // When no request went out (one on its way, no more pages, no detail yet) the text is
            // restored at once instead of staying on "loading".
            mFooter.setText(R.string.rd_loading);
            mEntity.requestMoreComments();
            if (!mEntity.mRequestMoreIng) {
                onLoadMoreComplete();
            }
        }
    }

    /** Download marks shared by the two lists: the row downloading and how far it is. */
    abstract static class DownloadAdapter extends BaseAdapter {

        final RingDetailEntity mEntity;
        /** 0 none, 1 downloading, 2 failed. */
        int downloadState;
        /**
         * -1 means no row is downloading.
         */
        int curPosition = -1;
        int mCurSize;
        int mTotal;

        DownloadAdapter(RingDetailEntity entity) {
            mEntity = entity;
        }

        /**
         * Redraws the rows so the marked row's button shows the new state.
         */
        void setDownloadState(int state) {
            downloadState = state;
            notifyDataSetChanged();
        }

        /**
         * Stores the sizes and redraws every row for each progress update.
         */
        void updateProgress(int curSize, int total) {
            mCurSize = curSize;
            mTotal = total;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** The set-ring button's text of a row with a ring. */
        String setRingText(int position) {
            // Only the marked row, and only while downloading, shows progress instead of the
            // set-ring text.
            if (position == curPosition && downloadState == 1) {
                return com.iflytek.ui.helper.ProgressFormatter.format(mCurSize, mTotal);
            }
            return mEntity.mContext.getString(R.string.rd_set_ring);
        }
    }

    static class CommentAdapter extends DownloadAdapter implements View.OnClickListener {

        CommentAdapter(RingDetailEntity entity) {
            super(entity);
        }

        List list() {
            // An empty list before the detail arrives, so the list view can be drawn at once.
            return mEntity.mCommentResult != null ? mEntity.mCommentResult.mCommentList : new ArrayList();
        }

        @Override
        public int getCount() {
            return list().size();
        }

        @Override
        public Object getItem(int position) {
            return list().get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(mEntity.mContext).inflate(R.layout.ring_detail_comment_item, parent, false);
            // Rows are reused, so each field, listener and visibility is set again for every row.
            CommentItem item = (CommentItem) getItem(position);
            ((TextView) view.findViewById(R.id.rd_comment_user)).setText(item.mUserName);
            ((TextView) view.findViewById(R.id.rd_comment_content)).setText(item.mContent);
            ((TextView) view.findViewById(R.id.rd_comment_time)).setText(item.mTime);
            ImageView pic = (ImageView) view.findViewById(R.id.rd_comment_pic);
            // The picture shows only when the comment has a small-image URL.
            pic.setVisibility(item.mSImgUrl != null ? View.VISIBLE : View.GONE);
            pic.setOnClickListener(this);
            View ringLayout = view.findViewById(R.id.rd_comment_ring_layout);
            TextView setRing = (TextView) view.findViewById(R.id.rd_comment_ring_set);
            if (item.mRingItem != null) {
                ringLayout.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.rd_comment_ring_name)).setText(item.mRingItem.getTitle());
                setRing.setText(setRingText(position));
                // The row position rides as the tag, so the one listener knows which row's ring to
                // download.
                setRing.setTag(Integer.valueOf(position));
                setRing.setOnClickListener(this);
            } else {
                ringLayout.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // The picture is the only ImageView with this listener, so any ImageView tap enlarges
            // it and any other tap is a set-ring button.
            if (v instanceof ImageView) {
                mEntity.expandImage((ImageView) v);
                return;
            }
            int position = ((Integer) v.getTag()).intValue();
            // Downloads the ring attached to that comment, marking the download as coming from the
            // comments list.
            mEntity.downloadListRing(OPERATE_COMMENT_LIST, ((CommentItem) getItem(position)).mRingItem, position);
        }
    }

    static class RingAdapter extends DownloadAdapter implements View.OnClickListener {

        /**
         * Own copy of the recommended rings, replaced as a whole by setRings.
         */
        final List mRings = new ArrayList();

        RingAdapter(RingDetailEntity entity) {
            super(entity);
        }

        void setRings(List rings) {
            // Copies the given rings, so later changes to the caller's list don't reach the
            // adapter.
            mRings.clear();
            mRings.addAll(rings);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mRings.size();
        }

        @Override
        public Object getItem(int position) {
            return mRings.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(mEntity.mContext).inflate(R.layout.ring_detail_ring_item, parent, false);
            RingResItem ring = (RingResItem) getItem(position);
            ((TextView) view.findViewById(R.id.rd_rec_name)).setText(ring.getTitle());
            ((TextView) view.findViewById(R.id.rd_rec_singer)).setText(ring.mSinger);
            TextView setRing = (TextView) view.findViewById(R.id.rd_rec_set);
            setRing.setText(setRingText(position));
            setRing.setTag(Integer.valueOf(position));
            setRing.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Position read from the tag set in getView, then that ring is downloaded as a
            // recommended-list ring.
            int position = ((Integer) v.getTag()).intValue();
            mEntity.downloadListRing(OPERATE_RING_LIST, (RingResItem) getItem(position), position);
        }
    }
}
