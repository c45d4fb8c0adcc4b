/*
 * Shows one ring column as a pull-to-refresh list whose rows can be played, liked, shared,
 * downloaded or set as rings, with a title bar restyled from the list's scroll position by
 * shadowTitleLayout. createView reads the column from the arguments and starts mLoadCacheRunnable;
 * a MSGID_LOAD_DATA_COMPLETE message makes doAsync build the adapter from mRingResult and show the
 * refreshing state. Pull-down sends a first-page query and pull-up sends a next-page query, and
 * onVolleyResponse routes each response by its request code, 243 or -1. Likes are toggled on the
 * row before the server answers, and onSetOrCancelLikeRingFailed reverses the toggle. Download and
 * theme callbacks are moved onto the UI thread with runOnUiThread, and onDestroy closes dialogs,
 * cancels requests and stops the download.
 */
package com.iflytek.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.LikeResultDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareCategoryDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResRequest;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeHelper;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeListener;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.http.RequestManager;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingItemActionListener;
import com.iflytek.ui.helper.RingItem;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.adapter.ColorRingAdapter;
import com.iflytek.ui.viewentity.adapter.ColorRingListener;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.NotificationPlayListener;

public class ColumnDetailFragment extends BaseBLIVFragment implements View.OnClickListener, OnRefreshListener2, RingManagerCallback, DownloadProgressListener, FreeSendThemeListener, ResponseListener, RingItemActionListener, ColorRingListener, NotificationPlayListener {

	/**
	 * handleMessage answers this only by ending the refresh; onPullUpToRefresh sends it when
	 * requestMoreRing finds no further page.
	 */
	private static final int MSGID_NO_MORE = 100001;
	/**
	 * handleMessage passes msg.obj, as a String or null, to doAsync.
	 */
	static final int MSGID_LOAD_DATA_COMPLETE = 100002;
	public static final int PROGRESS_STEP = 5;
	private AbsListView.OnScrollListener mScrollListener;
	/**
	 * Null until data arrives, and onFailedLayout tests exactly that. A successful first-page
	 * query replaces it, and each later page is merged and appended into it.
	 */
	QueryColumnResResult mRingResult;
	PullToRefreshListView mListView;
	ColorRingAdapter mAdapter;
	Column mColumn;

	/**
	 * Like state of the row before the latest toggle in enjoyRing; the request, the player helper
	 * and the result dialog all use its negation as the new state.
	 */
	private boolean mIsRingEnjoy;
	/**
	 * Reset to 0 whenever startDownload begins a download.
	 */
	int mProgressTick;

	private FreeSendThemeHelper mThemeRequestHelper;
	private FreeSendThemeResult mSendThemeResult;
	private SendSongThemeManager mSendSongThemeManager;
	private ShareDialog3 mShareDialog;
	private LikeResultDialog mLikeRingResultDlg;

	WebMusicItem mMusicItem;
	/**
	 * Row captured by onClickLike so that enjoyRing can still find it after a login started with
	 * command 14.
	 */
	private ColumnDetailFragment$EnjoyDymInfoLabel mEnjoyDymInfoMark;

	View mTitleLayout;
	private View mLvLayout;
	private ViewStub mFailedViewStub;
	private View mFailedLayout;

	private int mDetImgHeight;
	private int mHeaderHeight;
	private int mTextLayoutHeight;
	private int mScrollHeaderHeight;

	private ShareCategoryDialog mShareCategoryDialog;

	private ImageView mBackView;
	private TextView mTitleView;
	private View mTitleContentLayout;
	private View mTitleBottomLine;

	private String mFromPid;
	SetLocalRingDialog mSetLocalRingDlg;
	private Runnable mLoadCacheRunnable;

	/**
	 * Row captured by onClickShare; gotoSendSongActivity puts its item into the FreeSendActivity
	 * intent.
	 */
	private ColumnDetailFragment$EnjoyDymInfoLabel mShareDymInfoLabel;
	private boolean mIsShareRingPlaying;
	private WebDownloader mWebDownload;
	/**
	 * Set by the two download click handlers; startDownload takes its URL from this item, and the
	 * contact-ring result records its stat against it.
	 */
	RingResItem mDownloadItem;
	/**
	 * True for a download-only click and false for a set-ring click, so later code can tell the
	 * two apart.
	 */
	boolean mOnlyDown;

	public ColumnDetailFragment() {
		mScrollListener = new ColumnScrollListener(this);

		mRingResult = null;
		mIsRingEnjoy = false;
		mProgressTick = 0;
		mDetImgHeight = 0;
		// Default source page id for statistics; a "from_pid" argument replaces it in createView.
		mFromPid = "11";
		mLoadCacheRunnable = new ColumnCacheLoadRunnable(this);
		mIsShareRingPlaying = false;
	}
	

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads the "category" Column and "from_pid" arguments; without a bundle mColumn stays
		// null.
		Bundle bundle = getArguments();

		mColumn = null;
		if (bundle != null) {
			mColumn = (Column) bundle.getSerializable("category");
			mFromPid = bundle.getString("from_pid", mFromPid);
		}
		// Runs after mColumn is read; analyseColumn records nothing when no column was passed.
		analyseColumn(RingStat.OPT_ENTER_DETAIL);

		mLvLayout = inflater.inflate(R.layout.ranktop_detail, null);
		mFailedViewStub = (ViewStub) mLvLayout.findViewById(R.id.query_failed_veiw_stub);
		mTitleLayout = mLvLayout.findViewById(R.id.title_layout);
		mBackView = (ImageView) mLvLayout.findViewById(R.id.go_back);
		mBackView.setOnClickListener(this);
		mTitleContentLayout = mLvLayout.findViewById(R.id.title_content_layout);
		mTitleContentLayout.setOnClickListener(this);
		mTitleView = (TextView) mLvLayout.findViewById(R.id.title);
		mTitleBottomLine = mLvLayout.findViewById(R.id.title_bottom_line);

		mTitleLayout.setOnClickListener(this);

		mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);

		mListView.setClickBackTopListener(new ColumnBackTopListener(this));
		mListView.setHeaderDefaultSize(DisplayUtil.dip2px(50.0F, mActivity));
		((ListView) mListView.getRefreshableView()).setFastScrollEnabled(false);

		mListView.setOnRefreshListener(this);
		// Started only after the list and its refresh listener exist, so the cache step can work
		// on them.
		CacheForEverHelper.runAsync(mLoadCacheRunnable);

		return mLvLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mShareDialog != null) {
			mShareDialog.dismiss();
		}
		if (mShareCategoryDialog != null) {
			mShareCategoryDialog.dismiss();
		}
		cancelAllRequest();
		stopDownload();
		uninitNotiPlayer();
	}

	/**
	 * Leaving the page only sets the notification exit flag; the back button, the back key and
	 * onDestroy all call this.
	 */
	private void uninitNotiPlayer() {
		setPlayNotifiExitSecPgFlag();
	}

	/**
	 * Builds a new adapter on every call instead of updating the old one. A missing result or wks
	 * list gives an adapter with null items. The large-screen flag is set before the adapter is
	 * attached to the list.
	 */
	private void setAdapter() {
		if (mRingResult != null && mRingResult.wks != null) {
			mAdapter = new ColorRingAdapter(mActivity, mRingResult.wks, (ListView) mListView.getRefreshableView(), false, this);
		} else {
			mAdapter = new ColorRingAdapter(mActivity, null, (ListView) mListView.getRefreshableView(), false, this);
		}
		
		mAdapter.largeScreen = MyApplication.getInstance().isLargeScreen(mActivity);
		
		mListView.setAdapter(mAdapter);

	}

	/**
	 * With rows present, the mode is BOTH when more pages exist; otherwise only pull-from-start is
	 * allowed and the list is marked fully loaded. With no rows the mode is left as it was, and
	 * the refreshing state is shown in every case.
	 */
	private void doAsync(String errDesc) {
		setAdapter();
		if (mRingResult != null && mRingResult.size() > 0) {
			if (mRingResult.hasMore()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mListView.setAllLoaded();
			}

		}
		mListView.setRefreshing(true);

	}

	/**
	 * Restyles the title bar for three cases. At position 0 it is clear, with white text and a
	 * white back icon. At position 1 its alpha follows the scroll offset. Past position 1 it is
	 * opaque, with title colors and the bottom line shown.
	 */
	final void shadowTitleLayout() {
		ListView listView = (ListView) mListView.getRefreshableView();
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		if (firstVisiblePosition == 1) {
			// A first child pushed below the list top counts as offset 0.
			int top = listView.getChildAt(0).getTop();
			if (top > 0)
				top = 0;
			int offset = -top;
			// fade the title background in as the header scrolls away
			int alpha = (int) (255 * ((float) offset / mScrollHeaderHeight));
			if (alpha < 0)
				alpha = 0;
			else if (alpha > 255)
				alpha = 255;
			mTitleLayout.getBackground().setAlpha(alpha);
			// The dark icon and title color switch on once the offset reaches half of
			// mHeaderHeight minus mTextLayoutHeight.
			if (offset >= (mHeaderHeight - mTextLayoutHeight) / 2) {
				mBackView.setImageResource(R.drawable.btn_back);
				mTitleView.setTextColor(mActivity.getResources().getColor(R.color.title));
				mTitleBottomLine.setVisibility(View.VISIBLE);
			} else {
				mTitleView.setTextColor(mActivity.getResources().getColor(R.color.white));
				mBackView.setImageResource(R.drawable.btn_white_back);
				mTitleBottomLine.setVisibility(View.GONE);
			}
		} else if (firstVisiblePosition == 0) {
			mTitleLayout.getBackground().setAlpha(0);
			mTitleView.setTextColor(mActivity.getResources().getColor(R.color.white));
			mBackView.setImageResource(R.drawable.btn_white_back);
			mTitleBottomLine.setVisibility(View.GONE);
		} else if (firstVisiblePosition > 1) {
			mTitleLayout.getBackground().setAlpha(255);
			mBackView.setImageResource(R.drawable.btn_back);
			mTitleView.setTextColor(mActivity.getResources().getColor(R.color.title));
			mTitleBottomLine.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View view) {
		if (view == mBackView) {
			uninitNotiPlayer();
			mActivity.finish();
		} else if (mFailedLayout != null && view == mFailedLayout) {
			showFailedLayout(false);
			mListView.setRefreshing(true);
		} else if (view == mTitleContentLayout) {
			onClickSearchBtn();
		}
	}

	@Override
	public void onTickTimeout(int reqCode) {
		// Code -1 is the next-page request and only cancels. Code 243 also feeds a null result
		// with timeout true, so the failure view appears when nothing has been loaded.
		switch (reqCode) {
		case -1: {
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			break;
		}
		case 243: {
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			onQueryRingResult(null, true);
			break;
		}
		}
	}

	@Override
	public void onTimeout(WaitDialog dialog, int reqCode) {
		super.onTimeout(dialog, reqCode);
		switch (reqCode) {
		// Same handling of code 243 as onTickTimeout, reached through the wait dialog.
		case 243: {
			toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			cancelAllRequest();
			onQueryRingResult(null, true);
			break;
		}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelAllRequest();
	}

	private void onClickSearchBtn() {
		// The same source value "3" is recorded and also passed to the search screen as key_psrc.
		StatHelper.getInstance().recordSearchSource("3");
		Intent intent = new Intent(mActivity, TextSearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("key_psrc", "3");
		intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, bundle);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// -1 is Activity.RESULT_OK, so both branches below run only on success.
		if (resultCode == -1) {
			// Request 101 reads the play state saved by onClickComment in mCurPlayDetailData.
			if (requestCode == 101 && intent != null) {
				if (intent.getBooleanExtra("detailplay", false)) {
					PlayState playState = getPlayer().player.getPlayState();
					PlayableItem newPlayItem = getPlayer().currentItem;
					if (mCurPlayDetailData != null) {
						ExclPagePlayDetailData playDetailData = (ExclPagePlayDetailData) mCurPlayDetailData;
						mCurNotificationRingItem = playDetailData.mPlayNotiItem;
						// If the player still holds the same item, the rows are only redrawn.
						// Otherwise the detail page's index and item are adopted, but the row is
						// marked playing only when the player is playing and the notification
						// manager holds this item.
						if (newPlayItem == mCurPlayItem
								&& mCurPlayItem != null) {
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							mCurPlayIndex = playDetailData.mCurPlayIndex;
							mCurPlayRingResItem = playDetailData.mRingItem;
							if (playState == PlayState.PLAYING
									&& PlayNotificationManager.getInstance()
											.isCurrentItem(
													mCurNotificationRingItem)) {
								mCurPlayItem = newPlayItem;

								if (mAdapter != null) {
									mAdapter.playItem = newPlayItem;
									mAdapter.setPlayIndex(mCurPlayIndex);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
						// The notification is refreshed in both cases.
						PlayNotificationManager.getInstance()
								.update(mCurNotificationRingItem);
					}
				}

			}
			// 设置联系人铃声
			else if (requestCode == 102 && intent != null) {
				if (mSetLocalRingDlg != null) {

					// Request 102 returns a ContactInfo inside a nested bundle; a null contact
					// returns before the stat is recorded.
					ContactInfo contactInfo = (ContactInfo) intent.getBundleExtra("extra_intent_name").getSerializable("extra_bundle_name");
					if (contactInfo == null) {
						return;
					}
					mSetLocalRingDlg.setContact(contactInfo);
					mSetLocalRingDlg.show();
				}
				analyseRingEvt(mDownloadItem, RingStat.OPT_SET_CONTACT_RING);

			}
		} else if (requestCode == 102 && resultCode == 1) {
			toast("对不起，由于某种原因设置联系人来电失败了");
		}

	}

	@Override
	protected void handleOtherCommand(int reqCode) {
		super.handleOtherCommand(reqCode);
		switch (reqCode) {
		// 14 is the command passed to login() by onClickLike, so a like started before login
		// finishes here.
		case 14: {
			enjoyRing();
			break;
		}
		}
	}

	/**
	 * Toggles the row at once, before the server replies. Example: liked with 5 likes becomes
	 * unliked with 4; unliked with 5 becomes liked with 6; a liked count of 0 is not lowered. The
	 * failure hint and the row label travel with the request to its callbacks.
	 */
	private void enjoyRing() {
		if (mEnjoyDymInfoMark == null || mEnjoyDymInfoMark.mRingResItem == null)
			return;
		RingResItem item = mEnjoyDymInfoMark.mRingResItem;
		BackgroundRequestPool threadPool = MyApplication.getInstance().getThreadPool();
		String notSetLikeHint = null;

		mIsRingEnjoy = item.isLike();
		int likeCount = item.getLikeCount();
		if (mIsRingEnjoy) {
			item.setLike(false);
			if (likeCount > 0) {
				item.setLikeCount(String.valueOf(--likeCount));
			}
			notSetLikeHint = String.format("由于网络原因，取消喜欢\"%s\"失败", item.getTitle());
		} else {
			item.setLike(true);
			item.setLikeCount(String.valueOf(++likeCount));
			notSetLikeHint = String.format("由于网络原因，喜欢\"%s\"失败", item.getTitle());
		}
		mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		// getConfigInfo is not null-checked here; onClickLike only calls this directly after
		// checking it.
		String userId = configInfo.getUserId();

		SetOrCancelLikeRequest request = new SetOrCancelLikeRequest(userId, item.getId(), item.getType(), !mIsRingEnjoy);
		threadPool.addRequest(request, notSetLikeHint, mEnjoyDymInfoMark, this);
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int reqCode, String errDesc, Object resObj) {
		// A null or failed result goes down the error path. For code 133, success shows the like
		// dialog through message 100010 after a one-second delay.
		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1, reqCode, errDesc, resObj);
		} else {
			switch (reqCode) {
			case 133: {
				Message message = mHandler.obtainMessage(100010, 0, 0, resObj);
				mHandler.sendMessageDelayed(message, 1000L);
				break;
			}
			}
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errCode, int reqCode, String errDesc, Object resObj) {
		switch (reqCode) {
		case 133: {
			// Posted to the handler so the revert and toast run on the UI thread.
			mHandler.post(new ColumnLikeFailedRunnable(this, errDesc, resObj));
			break;
		}
		}
	}

	/**
	 * Reverses the toggle from the current state: liked with 6 becomes unliked with 5, and unliked
	 * becomes liked with one more. Then it shows the hint prepared by enjoyRing.
	 */
	final void onSetOrCancelLikeRingFailed(String notSetHint, Object resObj) {
		ColumnDetailFragment$EnjoyDymInfoLabel enjoyInfoLabel = (ColumnDetailFragment$EnjoyDymInfoLabel) resObj;
		RingResItem item = enjoyInfoLabel.mRingResItem;
		if (item == null)
			return;
		// undo the like state that was switched before the request
		int likeCount = item.getLikeCount();
		if (item.isLike()) {
			item.setLike(false);
			if (likeCount > 0) {
				item.setLikeCount(String.valueOf(--likeCount));
			}
		} else {
			item.setLike(true);
			item.setLikeCount(String.valueOf(++likeCount));
		}
		enjoyInfoLabel.mAdapter.notifyDataSetChanged();
		toast(notSetHint);
	}

	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		// Also cancels the two codes this fragment uses itself: -1 for next pages and 243 for the
		// first page.
		RequestManager.cancelRequest(-1);
		RequestManager.cancelRequest(243);
	}

	@Override
	public void onClickPlay(int position, RingResItem item) {
		// Only when playOrStop returns 1 are the stat, the adapter's play row and the notification
		// updated. Moving to another row stops any running download and resets the download state.
		int ret = playOrStop(item, position);
		mCurPlayRingResItem = item;
		if (ret == 1) {
			analyseRingEvt(item, RingStat.OPT_PLAY);
			if (mAdapter != null) {
				int currentIndex = mAdapter.playIndex;
				mAdapter.setPlayIndex(mCurPlayIndex);
				if (currentIndex != mCurPlayIndex) {
					stopDownload();
					mAdapter.setDownloadState(0);
				}
				mAdapter.playItem = mCurPlayItem;
			}
			// The notification item is keyed by the column id and keeps the row, so
			// onClickNotificationPlay can replay it.
			mCurNotificationRingItem = new PlayNotificationItem(mColumn.id, mCurPlayRingResItem.getId(), mCurPlayRingResItem.getTitle(), mCurPlayRingResItem.mSinger, mCurPlayRingResItem);
			PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
		}
	}

	@Override
	public void onClickNotificationPlay() {
		if (mCurPlayRingResItem != null) {
			// Replays the stored row through onClickPlay, which may start or stop it.
			onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
		}
	}

	@Override
	protected void onDownloadRingring(String tag) {
		// Posted so the download starts on the handler's thread.
		mHandler.post(new ColumnStartDownloadRunnable(this, tag));
	}

	@Override
	public void onDownloadStarted(WebMusicItem downmusicitem) {
		mHandler.post(new ColumnDownloadStartedRunnable(this));
	}

	/**
	 * Cancels and clears the field, so later null checks see that no download is running.
	 */
	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}

	/**
	 * Does nothing when getDownloadUrl returns null. Files go to the download directory, and this
	 * fragment receives the progress callbacks.
	 */
	final void startDownload() {
		String downloadUrl = getDownloadUrl(mDownloadItem);
		if (downloadUrl != null) {
			String fileTitle = getRingTitle(mDownloadItem, downloadUrl);
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(downloadUrl);
			mMusicItem.setFileName(fileTitle);
			mWebDownload = new WebDownloader(mMusicItem, mActivity, CacheDirHelper.getInstance().getDownloadDir());
			mWebDownload.setListener(this);
			mWebDownload.start();
			mProgressTick = 0;
		}
	}

	public void onClickRingItem(int position, RingResItem item) {
		onClickPlay(position, item);
	}

	public void onClickLike(int position, RingResItem item) {
		// The label is stored before the login check so that enjoyRing can use it after a login
		// round trip.
		mEnjoyDymInfoMark = new ColumnDetailFragment$EnjoyDymInfoLabel(position, item, mAdapter);
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo == null || configInfo.isNotLogin()) {
			login(14);
		} else {
			enjoyRing();
		}
	}

	@Override
	public void onClickSetColorRing(int position, RingResItem item) {
		if (item != null) {
			setColorRing(item, false, position);
		}
	}

	@Override
	public void onClickOpen(int position, RingResItem item) {
		stopDownload();
		// Tapping the open row closes it (index -1). Tapping another row opens it and warns when
		// the item can be set neither locally nor as a color ring. The operator stays 0 unless the
		// user is logged in with a caller.
		if (mAdapter.openIndex != position) {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(position);
			int operator = 0;
			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
			if (configInfo != null && configInfo.hasCaller() && configInfo.isLogin()) {
				operator = configInfo.getOperator();
			}
			if (!item.isCanSetLocal() && !item.isCanSetColorRing(operator)) {
				toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
			}
		} else {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(-1);
		}
	}

	@Override
	public void onClickDownload(int position, RingResItem item) {
		// Differs from onClickOnlyDownload only in mOnlyDown and the stat type; offline, only the
		// stat and the download stop take effect.
		mOnlyDown = false;
		analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_CLICK_SET);
		stopDownload();
		if (NetworkChecker.isNetworkAvailable(mActivity)) {
			mDownloadItem = item;
			setLocalRing("4", item, position);
		}
	}

	@Override
	public void onClickOnlyDownload(int position, RingResItem item) {
		mOnlyDown = true;
		analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_CLICK_DOWNLOAD);
		stopDownload();
		if (NetworkChecker.isNetworkAvailable(mActivity)) {
			mDownloadItem = item;
			setLocalRing("4", item, position);
		}
	}

	@Override
	public void onClickShare(int position, RingResItem item) {
		mShareDymInfoLabel = new ColumnDetailFragment$EnjoyDymInfoLabel(position, item, mAdapter);
		share(mShareDymInfoLabel.mRingResItem, false);
	}

	/**
	 * Dismisses any earlier dialog before making a new one. The column id and name are passed as
	 * the order info, and copying is turned off.
	 */
	private void share(RingResItem mr, boolean isShareRingPlaying) {
		if (mr != null) {
			if (mShareDialog != null) {
				mShareDialog.dismiss();
			}
			mShareDialog = new ShareDialog3(mActivity, new ColumnShareListener(this, mr, isShareRingPlaying), mAuthorizeManager);
			String orderId = null;
			String orderName = null;
			if (mColumn != null) {
				orderId = mColumn.id;
				orderName = mColumn.name;
			}
			mShareDialog.enableCopy = false;
			mShareDialog.setShareInfo(mr.getId(), mr.getType(), mr.getDymId(), mr.getAudioUrl(), mr.getTitle(), mr.mSinger, mr.getPicUrl(), "column", orderId, orderName);
			mShareDialog.show();
		}
	}

	@Override
	public void onClickComment(int position, RingResItem item) {
		if (item != null) {
			analyseRingEvt(item, RingStat.OPT_ENTER_DETAIL);
			// mColumn is dereferenced here without a null check.
			gotoRingDetailActivity(item, mCurPlayCategory, position, true, "column", mColumn.id, mColumn.name, mFromPid, null);

			PlayNotificationItem notificationRingItem = new PlayNotificationItem(mColumn.id, item.getId(), item.getTitle(), item.mSinger, item);
			// Saved so that onActivityResult for request 101 can restore the play state.
			mCurPlayDetailData = new ExclPagePlayDetailData(this, mCurPlayCategory, position, null, notificationRingItem, item);
		}
	}

	@Override
	public void onClickDownloadCtrl(int position, RingResItem item) {
		// A running download (state 1) is stopped and set to 2; any other state starts a new
		// download and sets 1.
		if (mAdapter.downloadState == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}

	@Override
	public void onClickDelete(int position, RingResItem item) {

	}

	@Override
	protected String formatAudioCacheFileName(Object obj) {
		RingResItem item = (RingResItem) obj;
		return formatPlayCacheFileByRingItem(item);
	}

	@Override
	protected PlayableItem createPlayableItem(Object obj, String audioFile) {
		if (obj == null)
			return null;
		RingResItem item = (RingResItem) obj;
		PlayableItem playableItem = createPlayableItemByRingItem(item, audioFile);
		return playableItem;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem oldPlayItem, PlayableItem newPlayItem, int oldPlayIndex, int newPlayIndex) {
		// Counts as the same only when it is the identical object and the new index equals
		// mCurPlayIndex.
		return oldPlayItem == newPlayItem && newPlayIndex == mCurPlayIndex;
	}

	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void onQueryRingResult(QueryColumnResResult ringResult, boolean timeout) {
		// Success needs a non-empty wks list. It replaces the result, stops playback, and caches
		// the list and refresh time under keys built from the column id, e.g. key_column_res_12
		// for id "12".
		if (ringResult != null && ringResult.requestSuccess() && ringResult.wks != null && !ringResult.wks.isEmpty()) {
			mRingResult = ringResult;
			setAdapter();
			stopPlayer();

			String refreshTime = BaseBLIViewEntity.formatRefreshTime();
			mListView.onRefreshComplete(refreshTime);

			String categoryId = mColumn.id;
			if (categoryId != null && mRingResult != null) {
				CacheForEverHelper.put(String.format("key_column_res_%s", categoryId), mRingResult, -1, false);
			}

			categoryId = mColumn.id;
			if (categoryId != null && refreshTime != null) {
				CacheForEverHelper.put(String.format("key_column_res_time_%s", categoryId), refreshTime, -1, false);
			}

			setPlayNotifiExitSecPgFlag();

			if (mRingResult.hasMore()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mListView.setAllLoaded();
			}

		} else {
			// The failure view appears only when no result was ever loaded, so a failed refresh
			// keeps the earlier rows on screen.
			int strId = R.string.network_exception_retry_later;
			if (timeout) {
				strId = R.string.network_timeout;
			}
			onFailedLayout(strId);
			mListView.onRefreshComplete();
		}

	}

	private void onQueryMoreRingResult(QueryColumnResResult ringResult) {
		if (ringResult != null && ringResult.requestSuccess()) {
			// Merges the paging fields, then appends the rows so the adapter's list grows in
			// place.
			mRingResult.merge(ringResult);
			mRingResult.wks.addAll(ringResult.wks);
			mAdapter.notifyDataSetChanged();
		} else if (ringResult != null) {
			toast(ringResult.getReturnDesc());
		} else {
			toast(R.string.network_exception_retry_later, "onQueryMoreRingResult");
		}
		mListView.onRefreshComplete();
		// The mode is worked out again from the merged result after both success and failure.
		if (mRingResult.hasMore()) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setAllLoaded();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		refreshRes();
	}

	private void refreshRes() {
		// Always asks for page "0" with no page id; its timer and response use code 243.
		BaseRequest req = new QueryColumnResRequest(mColumn.id);
		req.setPageIndex("0");
		req.setPageId(null);
		RequestManager.addRequest(RequestFactory.createRequest(req, this));
		startTimer(243, 0);

	}

	private void onFailedLayout(int msg) {
		if (mRingResult == null) {
			showFailedLayout(true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		boolean hasMore = requestMoreRing();

		if (!hasMore) {
			// Sent through the handler so the refresh ends after this callback returns.
			mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
		}

	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSGID_LOAD_DATA_COMPLETE: {
			String msgStr = msg.obj != null ? (String) msg.obj : null;
			doAsync(msgStr);
			break;
		}
		case MSGID_NO_MORE: {
			mListView.onRefreshComplete();
			break;
		}
		case 100010: {
			likeRingOk(msg.obj);
			break;
		}
		case 100015: {
			if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
				mLikeRingResultDlg.dismiss();
			}
			break;
		}

		}

	}

	private void likeRingOk(Object resObj) {
		if (resObj != null) {
			// The dialog shows the new state and is closed by message 100015 one second later.
			RingPlayerHelper.getInstance().setLiked(!mIsRingEnjoy);
			if (mLikeRingResultDlg == null) {
				mLikeRingResultDlg = new LikeResultDialog(mActivity, !mIsRingEnjoy);
			} else {
				mLikeRingResultDlg.setLiked(!mIsRingEnjoy);
			}
			mLikeRingResultDlg.show();
			mHandler.sendEmptyMessageDelayed(100015, 1000L);
		}
	}

	private boolean requestMoreRing() {
		boolean flag = false;
		if (mRingResult != null && mRingResult.hasMore()) {
			flag = true;
			// Example: page index 2 asks for page "3" with the same page id; its code -1 links the
			// timer to the response.
			int page = mRingResult.getPageIndex() + 1;
			String pageId = mRingResult.getPageId();
			final QueryColumnResRequest req = new QueryColumnResRequest(mColumn.id);
			req.setPageIndex(String.valueOf(page));
			req.setPageId(pageId);
			req.requestId = -1;
			RequestManager.addRequest(RequestFactory.createRequest(req, this));
			startTimer(req.requestId, 0);
		}
		return flag;
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerError(String reason) {
		super.onPlayerError(reason);
		if (mAdapter != null) {
			// On a player error, no row stays highlighted as playing.
			mAdapter.setPlayIndex(-1);
		}
	}

	@Override
	public void onProgress(WebMusicItem digg) {
		if (digg != null) {
			int currentSize = digg.getCurrentDownloadingSize();
			int totalSize = digg.getFileLength();
			// Posts the current and total sizes to the UI thread.
			runOnUiThread(new ColumnProgressRunnable(this, currentSize, totalSize));
		}
	}

	@Override
	public void onError(boolean isStoped) {
		runOnUiThread(new ColumnDownloadErrorRunnable(this, isStoped));
	}

	@Override
	public void onSdcardSpaceError() {
		runOnUiThread(new ColumnNoStorageRunnable(this));
	}

	@Override
	public void onSdcardInvalid() {
		runOnUiThread(new ColumnSdcardInvalidRunnable(this));
	}

	@Override
	public void onProgressMax() {

	}

	@Override
	public void onDownloadCompleted() {
		runOnUiThread(new ColumnDownloadCompletedRunnable(this));
	}

	final void hintSetLocalRingFaild(int operType) {
		// The set-local dialog is shown again. Types 1, 2 and 3 pick the ring, alarm or SMS
		// message; other values show no toast.
		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.dismiss();
			mSetLocalRingDlg.show();
		}
		switch (operType) {
		case 1: {
			toast(R.string.set_local_ring_failed_tip);
			break;
		}
		case 2: {
			toast(R.string.set_local_alarm_failed_tip);
			break;
		}
		case 3: {
			toast(R.string.set_local_sms_failed_tip);
			break;
		}
		}

	}

	private void initFailedLayout() {
		if (mFailedLayout == null) {
			// A ViewStub inflates only once, so the stub is dropped and the inflated view is kept.
			mFailedLayout = mFailedViewStub.inflate();
			mFailedLayout.setOnClickListener(this);
			mFailedViewStub = null;
		}
	}

	private void showFailedLayout(boolean show) {
		if (show) {
			initFailedLayout();
			mListView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			if (mFailedLayout != null) {
				mFailedLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSetColorringSuccess(S_task_syncResult syncResult, StatInfo2 taskTime, String from) {
		super.onSetColorringSuccess(syncResult, taskTime, from);
		// Source "2" is recorded as a color-ring success, and any other source as an optional
		// color ring.
		if ("2".equals(from)) {
			analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_SET_CR_SUCCESS);
		} else {
			analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_SET_OPTCR);
		}
	}

	@Override
	public void onSetColorringOrderDiySuccess() {
		analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_ORDER_DIYRING);
	}

	@Override
	public void onDialogPlayStart() {
		if (mAdapter != null) {
			// Playback started from a dialog clears the row play marks.
			mAdapter.clearPlayState();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The notification flag is set on back key down, and then the base handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			uninitNotiPlayer();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onClickFreeSend() {
		FlowerCollector.onEvent(mActivity, "click_send_on_ring_list");
		mThemeRequestHelper = new FreeSendThemeHelper(mActivity, this);
		mThemeRequestHelper.start(true);
	}

	@Override
	public void onThemeRequestStart(int reqID, boolean first) {
		// The wait dialog lasts 30 seconds and uses the theme request id.
		showWaitDialog(true, 30000, reqID);
	}

	@Override
	public void onThemeRequestComplte(FreeSendThemeResult result) {
		// The open wait dialog is reused with id 1101. The first theme in the list is then loaded
		// through SendSongThemeManager, with this fragment as its listener.
		if (mWaitDialog != null) {
			mWaitDialog.reset();
			mWaitDialog.requestId = 1101;
		} else {
			showWaitDialog(true, 30000, 1101);
		}
		mSendThemeResult = result;
		FreeSendTheme theme = (FreeSendTheme) result.mFreeSendThemeList.get(0);
		mSendSongThemeManager = SendSongThemeManager.getInstance();
		mSendSongThemeManager.reset();
		mSendSongThemeManager.listener = this;
		mSendSongThemeManager.setTheme(theme);
		mSendSongThemeManager.loadTheme(theme.mThemeId);

	}

	@Override
	public void onThemeRequestError(String errDesc, String errCode) {
		runOnUiThread(new ColumnThemeRequestErrorRunnable(this, errCode));
	}

	@Override
	public void onThemeNoMore() {

	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result) {

	}

	@Override
	public void onThemeLoadComplete(RingItem item) {
		runOnUiThread(new ColumnThemeLoadedRunnable(this, item));
	}

	@Override
	public void onThemeLoadError(RingItem item) {
		runOnUiThread(new ColumnThemeLoadFailedRunnable(this));
	}

	@Override
	public void onThemeLoadStart(RingItem item) {
	}

	final void gotoSendSongActivity(RingItem ringItem) {
		Intent intent = new Intent(mActivity, FreeSendActivity.class);
		// The theme result, the shared row, its playing flag and the column are passed on; the
		// result comes back as request 101.
		intent.putExtra("share_work_theme_result", mSendThemeResult);
		if (mShareDymInfoLabel != null) {
			intent.putExtra("share_work_item", mShareDymInfoLabel.mRingResItem);
		}
		intent.putExtra("share_work_from_type", 1);
		intent.putExtra("share_work_is_playing", mIsShareRingPlaying);
		intent.putExtra("from_type", "from_column");
		if (mColumn != null) {
			intent.putExtra("from_oid", mColumn.id);
			intent.putExtra("from_onm", mColumn.name);
		}
		startActivityForResult(intent, 101, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onVolleyResponse(BaseResult result, int reqCode, boolean isFailure, StatInfo2 time) {
		// The timer is stopped first so that no timeout fires after the response. A failure passes
		// null, and the first-page path uses timeout false.
		stopTimer(reqCode);
		switch (reqCode) {
		case -1: {
			if (result != null && !isFailure) {
				onQueryMoreRingResult((QueryColumnResResult) result);
			} else {
				onQueryMoreRingResult(null);
			}
			break;
		}
		case 243: {
			dismissWaitDialog();
			if (result != null && !isFailure) {
				onQueryRingResult((QueryColumnResResult) result, false);
			} else {
				onQueryRingResult(null, false);
			}
			break;
		}
		}
	}

	final void analyseRingEvt(RingResItem ri, String optType) {
		// Nothing is recorded without both a column and a row.
		if (mColumn != null && ri != null) {
			StatHelper.getInstance().analyseRing(ri, mFromPid, RingStat.OT_CATEGORY, mColumn.id, mColumn.name, optType);
		}
	}

	private void analyseColumn(String optType) {
		if (mColumn != null) {
			StatHelper.getInstance().analyseRing((RingResItem) null, mFromPid, RingStat.OT_CATEGORY, mColumn.id, mColumn.name, optType);
		}
	}

	public void onShareRing(RingResItem ringItem) {
		share(ringItem, true);
	}

}
