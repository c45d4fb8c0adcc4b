/*
 * onAsyncAction starts the first load according to mFriendsType: followed users' dynamics go
 * straight to the server through mEnjoyListener, while Weibo types first fetch the friends list
 * through ShareAccountHelper and then query their dynamics with requestDymList. Network callbacks
 * are posted to mUIHandler as runnables, and download callbacks are moved to the UI thread with
 * runOnUiThread; the runnables read and change this entity's package-private fields (mAdapter,
 * mMusicItem, mDownloadDymInfo, mProgressTick). Every successful load or merge ends in bindList,
 * which rebuilds mRings, the list SearchRingListAdapter shows, from getResult(). mRequestHandler
 * and mRefreshHandler hold the requests in flight so onTimeout and onDestroy can cancel them.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryenjoydymlist.QueryEnjoyDymListRequest;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicRequest;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.share.ShareQueueTaskPool;
import com.iflytek.share.ShareToSinaWeiboTask;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.search.SearchRingListAdapter;
import com.iflytek.ui.sharehelper.ShareAccountHelper;
import com.iflytek.utility.NetworkChecker;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The friends' ring feed: the dynamics of the user's Sina or Tencent Weibo friends who use the
 * app (with the list of those friends, to invite the others), or of the users the user follows.
 * Pulled down it refreshes, pulled up it loads the next page; a ring of the feed plays, is liked
 * (taken back when the server refuses), shared, or downloaded and set.
 */
public class FriendsDynamicEntity extends BaseBLIViewEntity implements HttpRequestListener,
		SearchRingListAdapter.OnSearchRingClickListener, RingManagerCallback, DownloadProgressListener,
		MyFriendsListAdapter.InviteListener {

	public static final int TYPE_SINA = 1;
	public static final int TYPE_TENCENT = 2;
	/** The dynamics of the users the user follows. */
	public static final int TYPE_ENJOY = 3;

	/**
	 * Any value other than TYPE_ENJOY or TYPE_TENCENT is treated as Sina, both in getTitle and in
	 * onAsyncAction.
	 */
	int mFriendsType;

	/**
	 * mWeiboResult serves the Sina and Tencent types and mLovePersonResult the enjoy type;
	 * getResult picks one of them by mFriendsType.
	 */
	QueryFriendDynamicResult mWeiboResult;
	QueryFriendDynamicResult mLovePersonResult;
	WeiboFriends mWeiboFriends;

	/**
	 * Overwritten by every first-load and next-page send, so only the latest of those requests can
	 * be cancelled.
	 */
	HttpRequestHandler mRequestHandler;
	HttpRequestHandler mRefreshHandler;

	PullToRefreshListView mDynamicLv;
	private TextView mEmptyTip;
	private ListView mFriendsLv;

	SearchRingListAdapter mAdapter;
	/**
	 * The same list object is handed to the adapter in createView, so bindList refills it in place
	 * and then notifies the adapter.
	 */
	private final ArrayList mRings = new ArrayList();
	MyFriendsListAdapter mFriendsAdapter;

	/**
	 * Set by onClickDownload; the downloaded file's name and the set-ring dialog both take their
	 * ring from it.
	 */
	FriendsDymInfo mDownloadDymInfo;
	WebMusicItem mMusicItem;
	private WebDownloader mWebDownload;
	/**
	 * When true, a completed download opens no set-ring dialog.
	 */
	boolean mIsDownloadQieZi = false;
	/**
	 * Reset to 0 for each new download; the progress runnable cycles it through 0-4.
	 */
	int mProgressTick = 0;
	SetLocalRingDialog mSetLocalRingDlg;
	private ShareDialog3 mShareDialog;

	/**
	 * Enjoy-list first loads and refreshes use this listener, so their results arrive through the
	 * FriendsDynamicEnjoy runnables instead of onHttpRequestCompleted.
	 */
	private final HttpRequestListener mEnjoyListener = new FriendsDynamicEnjoyListener(this);
	private ShareQueueTaskPool mSharePool;

	public FriendsDynamicEntity(Context context, Application application, AnimationActivity activity, int friendsType) {
		super(context, application, activity);
		mFriendsType = friendsType;
	}

	@Override
	public CharSequence getTitle() {
		return mContext.getString(mFriendsType == TYPE_ENJOY ? R.string.dym_title_enjoy
				: mFriendsType == TYPE_TENCENT ? R.string.dym_title_tencent : R.string.dym_title_sina);
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.friends_dynamic_layout, null);
		mEmptyTip = (TextView) view.findViewById(R.id.dym_empty_tip);
		mFriendsLv = (ListView) view.findViewById(R.id.dym_friends_listview);
		mDynamicLv = (PullToRefreshListView) view.findViewById(R.id.dym_listview);
		// Mode.BOTH enables both pull-down (refresh) and pull-up (next page) on the list.
		mDynamicLv.setMode(Mode.BOTH);
		mDynamicLv.setOnRefreshListener(new FriendsDynamicRefreshListener(this));
		// mRings is passed by reference; the adapter always shows whatever bindList last put into
		// it.
		mAdapter = new SearchRingListAdapter(mContext, mRings, (ListView) mDynamicLv.getRefreshableView(), null, 0, 0, this);
		mAdapter.setDownloadVisible(false);
		mDynamicLv.setAdapter(mAdapter);
		return view;
	}

	@Override
	protected void onAsyncAction() {
		if (mFriendsType == TYPE_ENJOY) {
			String userId = getUserId();
			// Without a logged-in user the tip asks for login and no request is sent.
			if (userId == null) {
				showEmptyImage(true, mContext.getString(R.string.login_first));
				return;
			}
			// The wait dialog shares the id 171 with the enjoy query and times out after 30000 ms,
			// reaching onTimeout, which cancels the request.
			showWaitDialog(true, 30000, 171);
			QueryEnjoyDymListRequest request = new QueryEnjoyDymListRequest(userId);
			mRequestHandler = ProtocolSender.send(request, mEnjoyListener, request.getPostContent(), null);
		} else if (mFriendsType == TYPE_TENCENT) {
			ShareAccountHelper.getInstance().queryTencentWeiboFriends(mContext, new FriendsDynamicTencentListener(this));
		} else {
			ShareAccountHelper.getInstance().querySinaWeiboFriends(mContext, new FriendsDynamicSinaListener(this));
		}
	}

	private static String getUserId() {
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// Null when there is no config or the user is not logged in; callers treat null as not
		// logged in.
		return config != null && config.isLogin() ? config.getUserId() : null;
	}

	QueryFriendDynamicResult getResult() {
		return mFriendsType == TYPE_ENJOY ? mLovePersonResult : mWeiboResult;
	}

	WeiboFriends getFriends() {
		return mWeiboFriends;
	}

	/** Asks the server for the dynamics of the friends (and which of them use the app). */
	void requestDymList(WeiboFriends friends) {
		mWeiboFriends = friends;
		// The friends list is cached under a key chosen by its type: mType "3" picks the Sina key,
		// anything else the Tencent key.
		AudioInfoCache.putWeiboFriends("3".equals(friends.mType) ? "list_type_sinafds" : "list_type_tencfds", friends);
		showWaitDialog(true, 30000, 203);
		QueryFriendDynamicRequest request = new QueryFriendDynamicRequest(friends);
		// mWeiboFriends is set before this send, which onQueryDymListResult relies on when it
		// walks the friends list.
		mRequestHandler = ProtocolSender.send(request, this, request.getPostContent(), null);
	}

	void refreshEnjoyDymList() {
		QueryEnjoyDymListRequest request = new QueryEnjoyDymListRequest(getUserId());
		// Negating the id marks the request as a refresh: an id of 171, as the enjoy runnables
		// expect, becomes -171 and is routed to onRefreshEnjoyUserDymListResult.
		request.requestId = -request.requestId;
		mRefreshHandler = ProtocolSender.send(request, mEnjoyListener, request.getPostContent(), null);
		// The timer runs under the negated id, the same id onRefreshEnjoyUserDymListResult passes
		// to stopTimer.
		startTimer(request.requestId, 0);
	}

	/** Asks for the next page of the friends' dynamics; false when there is none to ask for. */
	boolean requestMoreDym() {
		// Nothing is sent while a page request is in flight, before the first page arrived, when
		// the server reports no more pages, or without a friends list.
		if (mRequestMoreIng || mWeiboResult == null || !mWeiboResult.hasMore() || mWeiboFriends == null) {
			return false;
		}
		requestMore(new QueryFriendDynamicRequest(mWeiboFriends), mWeiboResult);
		return true;
	}

	void requestMoreLovePersonDymList() {
		// The only guard here is the in-flight flag; the page fields come from mLovePersonResult.
		if (!mRequestMoreIng) {
			requestMore(new QueryEnjoyDymListRequest(getUserId()), mLovePersonResult);
		}
	}

	private void requestMore(BaseRequest request, QueryFriendDynamicResult last) {
		// The next page is one past the last one received, e.g. a last page index of 2 asks for
		// "3", with the last result's page id carried over.
		request.setPageIndex(String.valueOf(last.getPageIndex() + 1));
		request.setPageId(last.getPageId());
		// Id -1 marks a next-page request; the timer started under -1 is the one
		// onGetMoreDymListResult stops.
		request.requestId = -1;
		// Set before sending and cleared by both completion callbacks and by onTimeout, so a
		// failed page request does not block later ones.
		mRequestMoreIng = true;
		// This entity is the listener even for the enjoy type, so next-page results always come
		// through onHttpRequestCompleted.
		mRequestHandler = ProtocolSender.send(request, this, request.getPostContent(), null);
		startTimer(-1, 0);
	}

	void cancelReuqest() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	void cancelRefreshRequest() {
		if (mRefreshHandler != null) {
			mRefreshHandler.cancel();
			mRefreshHandler = null;
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
		// The flag is cleared on the callback's thread, before the result is posted to the UI
		// handler.
		mRequestMoreIng = false;
		mUIHandler.post(new FriendsDynamicResultRunnable(this, requestTypeId, result));
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
		mRequestMoreIng = false;
		mUIHandler.post(new FriendsDynamicErrorRunnable(this, requestTypeId));
	}

	void onQueryDymListResult(QueryFriendDynamicResult result) {
		// On failure the tip shows a network message while the rings already in mRings stay in
		// place.
		if (result == null || result.requestFailed()) {
			showEmptyImage(true, mContext.getString(R.string.net_fail_tip));
			return;
		}
		mWeiboResult = result;
		// the friends who use the app are marked joined; an invited one stays invited
		for (Iterator it = mWeiboFriends.getFriendsList().iterator(); it.hasNext();) {
			WeiboFriends.WeiboFriend f = (WeiboFriends.WeiboFriend) it.next();
			// Statuses are looked up by account; a friend missing from the map keeps the status it
			// already had.
			Integer status = (Integer) result.mFriendStatus.get(f.getAccount());
			if (status != null) {
				f.setStatus(status.intValue());
			}
		}
		// A new friends adapter is built on every successful load, so the friends list shows the
		// statuses just applied.
		mFriendsAdapter = new MyFriendsListAdapter(mContext, mWeiboFriends, this);
		mFriendsLv.setAdapter(mFriendsAdapter);
		mFriendsLv.setVisibility(View.VISIBLE);
		bindList();
	}

	void onRefreshDymListResult(QueryFriendDynamicResult result) {
		mDynamicLv.onRefreshComplete();
		stopTimer(-203);
		if (result != null && result.requestSuccess()) {
			onQueryDymListResult(result);
		}
	}

	void onGetMoreDymListResult(QueryFriendDynamicResult result) {
		mDynamicLv.onRefreshComplete();
		stopTimer(-1);
		// A page is merged only into an existing result of the current type, and the whole list is
		// then rebuilt from it.
		if (result != null && result.requestSuccess() && getResult() != null) {
			getResult().mergeInfo(result);
			bindList();
		}
	}

	void onQueryEnjoyUserDymListResult(QueryFriendDynamicResult result) {
		dismissWaitDialog();
		if (result == null || result.requestFailed()) {
			showEmptyImage(true, mContext.getString(R.string.net_fail_tip));
			return;
		}
		mLovePersonResult = result;
		// the newest dynamic seen: the service asks again for the followed users' dynamics of a user
		// who has seen them, and counts those newer than it
		FriendsDymInfo newest = result.getItem(0);
		CacheForEverHelper.put("dymtype_enjoy" + getUserId(), newest == null ? "" : newest.mId, 30);
		// The unseen-dynamics count is reset once the followed users' list has been shown.
		RingPlayerHelper.getInstance().friendsDynamicCount = 0;
		bindList();
	}

	void onRefreshEnjoyUserDymListResult(QueryFriendDynamicResult result) {
		mDynamicLv.onRefreshComplete();
		stopTimer(-171);
		// Clears mRefreshHandler so a later timeout or onDestroy does not cancel a request that
		// has already finished.
		cancelRefreshRequest();
		if (result != null && result.requestSuccess()) {
			onQueryEnjoyUserDymListResult(result);
		}
	}

	/** Shows the current result's rings. */
	private void bindList() {
		// Dynamics without a ring are skipped, so adapter positions need not match dynamic
		// indices; dymOf therefore finds a dynamic by its ring.
		mRings.clear();
		QueryFriendDynamicResult result = getResult();
		for (Iterator it = result.getDymList().iterator(); it.hasNext();) {
			FriendsDymInfo dym = (FriendsDymInfo) it.next();
			if (dym.mResItem != null) {
				mRings.add(dym.mResItem);
			}
		}
		mAdapter.notifyDataSetChanged();
		// An empty result shows the no-more tip; otherwise the tip is hidden and its text cleared
		// to null.
		showEmptyImage(result.isEmpty(), result.isEmpty() ? mContext.getString(R.string.toast_no_more) : null);
	}

	void showEmptyImage(boolean show, String tip) {
		mEmptyTip.setVisibility(show ? View.VISIBLE : View.GONE);
		mEmptyTip.setText(tip);
	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		// Message 100 only ends the pull-to-refresh animation.
		if (msg.what == 100) {
			mDynamicLv.onRefreshComplete();
		}
	}

	@Override
	public void onTimeout(WaitDialog dialog, int requestId) {
		// Any timeout, whatever its request id, cancels both requests, clears the page flag,
		// closes the dialog and ends the refresh animation.
		cancelReuqest();
		cancelRefreshRequest();
		mRequestMoreIng = false;
		dismissWaitDialog();
		mDynamicLv.onRefreshComplete();
		toast(R.string.network_exception_retry_later);
	}

	@Override
	public void onDestroy() {
		cancelReuqest();
		cancelRefreshRequest();
		if (mWebDownload != null) {
			mWebDownload.cancel();
		}
		if (mSharePool != null) {
			mSharePool.stopPool();
		}
		super.onDestroy();
	}

	// ---- a ring of the feed ----

	private FriendsDymInfo dymOf(RingResItem item) {
		// Matches by object identity, so only the ring instance held by the current result is
		// found; otherwise the result is null.
		for (Iterator it = getResult().getDymList().iterator(); it.hasNext();) {
			FriendsDymInfo dym = (FriendsDymInfo) it.next();
			if (dym.mResItem == item) {
				return dym;
			}
		}
		return null;
	}

	@Override
	public void onClickPlay(int position, RingResItem item) {
		mCurPlayRingResItem = item;
		// A result of 1 highlights the ring as playing; any other result clears the playing row.
		if (playOrStop(item, position) == 1) {
			mAdapter.setPlayItem(mCurPlayItem);
			mAdapter.setPlayingIndex(position);
		} else {
			mAdapter.setPlayingIndex(-1);
		}
	}

	@Override
	protected PlayableItem createPlayableItem(Object item, String cachedPath) {
		return createPlayableItemByRingItem((RingResItem) item, cachedPath);
	}

	@Override
	public void onClickRingItem(int position, RingResItem item) {
		onClickOpen(position, item);
	}

	@Override
	public void onClickOpen(int position, RingResItem item) {
		// Tapping the open row closes it (-1); tapping another row opens that one.
		mAdapter.setOpenIndex(mAdapter.getOpenIndex() == position ? -1 : position);
	}

	@Override
	public void onClickLike(int position, RingResItem item) {
		String userId = getUserId();
		if (userId == null) {
			toast(R.string.login_first);
			return;
		}
		// shown at once; onSetOrCancelLikeFailed takes it back when the server refuses
		boolean liked = item.isLike();
		// The like is flipped and its count adjusted before the request, e.g. a liked ring with 10
		// likes shows as not liked with 9; the request carries the new state, the failure message
		// is chosen by the old state, and the item goes along as the tag for rollback.
		item.setLike(!liked);
		item.addLikeCount(liked ? -1 : 1);
		mAdapter.notifyDataSetChanged();
		MyApplication.getInstance().getThreadPool().addRequest(new SetOrCancelLikeRequest(userId, item.getId(), item.getType(), !liked),
				liked ? String.format("由于网络原因，取消喜欢\"%s\"失败", item.getTitle()) : String.format("由于网络原因，喜欢\"%s\"失败", item.getTitle()),
				item, this);
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String failedMsg, Object extra) {
		// A failed result is handled like an error with code -1.
		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1, requestTypeId, failedMsg, extra);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, String failedMsg, Object extra) {
		// Only type 133 is rolled back; errors of other request types are ignored here.
		if (requestTypeId == 133) {
			mUIHandler.post(new FriendsDynamicLikeFailedRunnable(this, failedMsg, extra));
		}
	}

	void onSetOrCancelLikeFailed(String err, Object tag) {
		RingResItem item = (RingResItem) tag;
		if (item != null) {
			// The count is adjusted from the current state before the flag flips back, e.g. liked
			// with 11 becomes not liked with 10.
			item.addLikeCount(item.isLike() ? -1 : 1);
			item.setLike(!item.isLike());
			mAdapter.notifyDataSetChanged();
			toast(err);
		}
	}

	@Override
	public void onClickSetColorRing(int position, RingResItem item) {
		setColorRing(item, false, position);
	}

	@Override
	public void onClickDownload(int position, RingResItem item) {
		// Null when the ring is not part of the current result.
		mDownloadDymInfo = dymOf(item);
		setLocalRing("4", item);
	}

	@Override
	public void onClickOnlyDownload(int position, RingResItem item) {
		onClickDownload(position, item);
	}

	@Override
	public void onClickShare(int position, RingResItem item) {
		shareRing(item, false);
	}

	void shareRing(RingResItem item, boolean afterSet) {
		if (mShareDialog != null) {
			// The previous share dialog is released before a new one replaces it.
			mShareDialog.release();
		}
		FriendsDymInfo dym = dymOf(item);
		mShareDialog = new ShareDialog3(mContext, new FriendsDynamicShareListener(this, afterSet), mAuthorizeManager);
		// The dynamic id is passed as null when the ring's dynamic is not found.
		mShareDialog.setShareInfo(item.getId(), item.getType(), dym == null ? null : dym.mId, item.getAudioUrl(),
				item.getTitle(), item.mSinger, item.getPicUrl(), "friends_dym", null, null);
		mShareDialog.show();
	}

	@Override
	public void onClickDetail(int position, RingResItem item) {
		gotoRingDetailActivity(item, null, position, true, "friends_dym", null, null, null, null);
	}

	@Override
	public void onClickDownloadCtrl(int position, RingResItem item) {
		// State 1 is set when a download starts; a tap then cancels the download and sets state 2,
		// which the progress runnable then leaves untouched.
		if (mAdapter.getDownloadState() == 1) {
			if (mWebDownload != null) {
				mWebDownload.cancel();
				mWebDownload = null;
			}
			mAdapter.setDownloadState(2);
		} else if (mDownloadDymInfo != null) {
			// In any other state the download restarts from the ring of the remembered dynamic.
			onDownloadRingring(getDownloadUrl(mDownloadDymInfo.mResItem));
		}
	}

	@Override
	protected void onDownloadRingring(String url) {
		// A null or blank URL ends with a failure toast and no download.
		if (url == null || url.trim().length() == 0) {
			toast("设置失败，请稍后再试");
			return;
		}
		// Without a network connection the method returns without any message.
		if (!NetworkChecker.isNetworkAvailable(mContext)) {
			return;
		}
		mMusicItem = new WebMusicItem();
		mMusicItem.setFileDownloadUrl(url);
		// The completed runnable looks for this same name directly inside the download directory.
		mMusicItem.setFileName(getRingTitle(mDownloadDymInfo.mResItem, url));
		mWebDownload = new WebDownloader(mMusicItem, mContext, com.iflytek.ui.helper.CacheDirHelper.getDownloadDir());
		mWebDownload.setListener(this);
		mWebDownload.start();
		mProgressTick = 0;
	}

	@Override
	public void onDownloadStarted(WebMusicItem music) {
		// Each downloader callback is moved to the UI thread before it touches the adapter or
		// opens dialogs.
		mActivity.runOnUiThread(new FriendsDynamicDownloadStartedRunnable(this));
	}

	@Override
	public void onProgress(WebMusicItem music) {
		mActivity.runOnUiThread(new FriendsDynamicDownloadProgressRunnable(this, music.getCurrentDownloadingSize(), music.getFileLength()));
	}

	@Override
	public void onProgressMax() {
	}

	@Override
	public void onError(boolean isConnection) {
		mActivity.runOnUiThread(new FriendsDynamicDownloadErrorRunnable(this, isConnection));
	}

	@Override
	public void onSdcardSpaceError() {
		mActivity.runOnUiThread(new FriendsDynamicSdcardSpaceErrorRunnable(this));
	}

	@Override
	public void onSdcardInvalid() {
		mActivity.runOnUiThread(new FriendsDynamicSdcardInvalidRunnable(this));
	}

	@Override
	public void onDownloadCompleted() {
		mActivity.runOnUiThread(new FriendsDynamicDownloadCompletedRunnable(this));
	}

	@Override
	public void onDialogPlayStart() {
		// Playback in the dialog stops the list's player and clears the playing row.
		stopPlayer();
		mAdapter.setPlayingIndex(-1);
	}

	// ---- the friends list: invite a friend who does not use the app yet ----

	@Override
	public void onInvite(WeiboFriends.WeiboFriend friend) {
		// The share pool is created on the first invite as a daemon thread and stopped in
		// onDestroy.
		if (mSharePool == null) {
			mSharePool = new ShareQueueTaskPool();
			mSharePool.setDaemon(true);
			mSharePool.start();
		}
		ShareToSinaWeiboTask task = new ShareToSinaWeiboTask(mContext);
		// The invite text is dym_invite_text with the friend's nickname filled in.
		task.setShareContent(String.format(mContext.getString(R.string.dym_invite_text), friend.getNickName()));
		task.setShareContentListener(new FriendsDynamicInviteListener(this, mWeiboFriends.mType, friend));
		mSharePool.addTask(task);
	}
}
