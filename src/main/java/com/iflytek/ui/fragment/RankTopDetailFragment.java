/*
 * Shows one ranking list's ring items in a pull-to-refresh list and handles the play, like, share,
 * download and set-ring actions on each item. createView reads the RankTop and source pid from the
 * arguments and loads any cached page off the main thread. It then posts MSGID_LOAD_DATA_COMPLETE;
 * handleMessage builds the adapter and starts a refresh, which fetches page 0 as request 244.
 * Later pages use request id -1 and are merged into mRingResult. Likes are shown at once and
 * flipped back if the background request fails. Downloads go through WebDownloader, whose
 * callbacks move progress and results onto the UI thread before touching the dialog and adapter.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.LikeResultDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.RequestManager;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeHelper;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeListener;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopRequest;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingItem;
import com.iflytek.ui.helper.RingItemActionListener;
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
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.NotificationPlayListener;
import com.iflytek.utility.NumberUtils;

/**
 * 排行榜详情。
 */
@SuppressLint("InflateParams")
public class RankTopDetailFragment extends BaseBLIVFragment implements View.OnClickListener, OnRefreshListener2,
		RingManagerCallback, DownloadProgressListener, FreeSendThemeListener, ResponseListener,
		RingItemActionListener, ColorRingListener,NotificationPlayListener {

	/**
	 * Handler message that only ends the refresh animation; sent when a load-more is asked for but
	 * there is no further page.
	 */
	private static final int MSGID_NO_MORE = 100001;
	private static final int MSGID_LOAD_DATA_COMPLETE = 100002;// 加载缓存中的排行数据完成

	/**
	 * Public step constant; nothing in this class reads it.
	 */
	public static final int PROGRESS_STEP = 5;

	private PullToRefreshListView mListView;
	private ImageView mBackView;
	private View mLvLayout;
	private ViewStub mFailedViewStub;
	private View mFailedLayout;
	/**
	 * Package-visible; replaced whole by setAdapter each time a first page arrives, so holders of
	 * the old instance (such as an EnjoyDymInfoLabel) keep notifying the old adapter.
	 */
	ColorRingAdapter mAdapter;

	/**
	 * Together with mScrollHeaderHeight and mTextLayoutHeight, drives the title fade in
	 * shadowTitleLayout; none of the three is assigned in this class.
	 */
	private int mHeaderHeight;
	private int mScrollHeaderHeight;
	
	View mTitleLayout;
	private View mTitleContentLayout;
	private TextView mTitleView;
	private View mTitleBottomLine;
	
	private int mTextLayoutHeight;

	/**
	 * Current ranking data: first set from the cache loader or a page-0 response, then grown in
	 * place by each load-more page.
	 */
	RankTopResResult mRingResult = null;

	private ShareDialog3 mShareDialog;
	SetLocalRingDialog mSetLocalRingDlg;

	// 下载音频和标识
	private WebDownloader mWebDownload;
	/**
	 * WebMusicItem describing the running download (URL and file name); rebuilt by every
	 * startDownload.
	 */
	WebMusicItem mMusicItem;
	/**
	 * Ring chosen by the last download or set click; onDownloadCompleted writes the local file
	 * path into it.
	 */
	RingResItem mDownloadItem;
	/**
	 * Chosen by which download button was pressed; at completion, true shows a success toast and
	 * false opens mSetLocalRingDlg.
	 */
	boolean mOnlyDown;// 只下载

	private LikeResultDialog mLikeRingResultDlg;

	/**
	 * Holds the like state from before the current toggle, so !mIsRingEnjoy is the state sent to
	 * the server and shown in the result dialog.
	 */
	private boolean mIsRingEnjoy = false; // 记录当前排行榜喜欢/取消喜欢操作铃声状态，true为喜欢

	private SendSongThemeManager mSendSongThemeManager;
	private FreeSendThemeHelper mThemeRequestHelper;
	private FreeSendThemeResult mSendThemeResult;

	/**
	 * Reset to 0 when a download starts.
	 */
	int mProgressTick = 0;
	private int mDetImgHeight = 0;

	// 分段统计来源PID
	private String mFromPid = "12";

	/**
	 * Passed to the free-send screen as share_work_is_playing; no code here sets it to true.
	 */
	private boolean mIsShareRingPlaying = false;

	/**
	 * Set from the "ranktop" argument. Most request, cache and stat paths read mTop.id without a
	 * null check, so they assume the argument was given.
	 */
	RankTop mTop;// 当前排行榜对象

	/**
	 * Target of the latest like click; enjoyRing reads it, including when re-run as command 14
	 * after login.
	 */
	private EnjoyDymInfoLabel mEnjoyDymInfoMark;// 喜欢动态标签
	/**
	 * Target of the latest share click; gotoSendSongActivity reads its ring, so a share click must
	 * come before the free-send flow.
	 */
	private EnjoyDymInfoLabel mShareDymInfoLabel;// 分享动态标签

	/**
	 * Bundles the clicked index, ring and the adapter current at click time. It is passed as the
	 * background request's extra, so the success and failure callbacks change and refresh that
	 * exact item even if mAdapter has been replaced since.
	 */
	static class EnjoyDymInfoLabel {
		private int mRingIndex = -1;
		private RingResItem mRingResItem;
		private ColorRingAdapter mAdapter;

		public EnjoyDymInfoLabel(int ringIndex, RingResItem ringItem, ColorRingAdapter adapter) {
			mRingIndex = ringIndex;
			mRingResItem = ringItem;
			mAdapter = adapter;
		}
	}

	/** 进入铃声详情时记录的播放数据 */
	class ExclPagePlayDetailData extends PlayDetailData {
		Object mPlayCategory;
		int mCurPlayIndex;
		Object mExtra;
		PlayNotificationItem mPlayNotiItem;
		RingResItem mRingItem;

		ExclPagePlayDetailData(Object playCategory, int playIndex, Object extra, PlayNotificationItem playNotiItem,
				RingResItem ringItem) {
			super((Integer) playCategory, playIndex, extra, playNotiItem);
			mPlayCategory = playCategory;
			mCurPlayIndex = playIndex;
			mExtra = extra;
			mPlayNotiItem = playNotiItem;
			mRingItem = ringItem;
		}
	}

	/** 滚动监听器 */
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Fires on every scroll callback while the last row is visible, so one bottom-of-list
			// stop can issue requestMoreRing more than once.
			if ((firstVisibleItem + visibleItemCount == totalItemCount) && mRingResult != null && mRingResult.hasMore()) {
				if (!requestMoreRing()) {
					mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
				}
			}
			shadowTitleLayout();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				shadowTitleLayout();
			}
		}
	};

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Arguments: "ranktop" (the Serializable RankTop) and "from_pid". Both reads are skipped
		// when there are no arguments, leaving mTop null and mFromPid at "12".
		Bundle bundle = this.getArguments();
		mTop = null;
		if (bundle != null)
			mTop = (RankTop) bundle.getSerializable("ranktop");

		if (bundle != null)
			mFromPid = bundle.getString("from_pid");
		// Logged before any view exists; analyseRankTop does nothing when mTop is null.
		analyseRankTop(RingStat.OPT_ENTER_DETAIL);

		mLvLayout = inflater.inflate(R.layout.ranktop_detail, null);

		mFailedViewStub = (ViewStub) mLvLayout.findViewById(R.id.query_failed_veiw_stub);

		mBackView = (ImageView) mLvLayout.findViewById(R.id.go_back);
		mBackView.setOnClickListener(this);
		mTitleLayout = mLvLayout.findViewById(R.id.title_layout);
		
		mTitleView = (TextView)mLvLayout.findViewById(R.id.title);
		mTitleBottomLine = mLvLayout.findViewById(R.id.title_bottom_line);
		
		mTitleLayout.setOnClickListener(this);
		
		mTitleContentLayout = mLvLayout.findViewById(R.id.title_content_layout);
		mTitleContentLayout.setOnClickListener(this);

		mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);
		// Tapping the back-to-top control jumps the inner ListView to position 0 without
		// animation.
		mListView.setClickBackTopListener(() -> ((ListView) mListView.getRefreshableView()).setSelection(0));
		// 默认头大小
		mListView.setHeaderDefaultSize(DisplayUtil.dip2px(50.0F, mActivity));

		mListView.setOnRefreshListener(this);

		// Cache reading happens off the main thread. Its runnable reports back through the
		// handler, and the first network refresh starts only then.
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

		if (mShareDialog != null)
			mShareDialog.dismiss();

		cancelAllRequest();
		stopDownload();
		
		uninitNotiPlayer();
	}

    /**
     * Only clears the play-notification second-page flag. It runs on destroy, the back button and
     * the back key, so the flag is cleared even when the screen closes by another path.
     */
    private void uninitNotiPlayer(){
    	setPlayNotifiExitSecPgFlag();
    }
    
	/**
	 * Shows whatever the cache produced first (or an empty adapter), sets pull modes to match
	 * hasMore, then calls setRefreshing(true). With this pull-to-refresh library that runs
	 * onPullDownToRefresh, so a fresh page 0 is always fetched after the cached one. The info
	 * argument is not read.
	 */
	private void doAsync(String info) {

		setAdapter();

		// For an empty or missing cached result the mode is left as the layout set it.
		if (mRingResult != null && !mRingResult.isEmpty()) {
			if (mRingResult.hasMore()) {
				mListView.setMode(Mode.BOTH);
			} else {
				mListView.setMode(Mode.PULL_FROM_START);
				mListView.setAllLoaded();
			}
		}

		mListView.setRefreshing(true);
	}

	/**
	 * A new ColorRingAdapter is built on every call and shares the mResItems list by reference, so
	 * later addAll calls in onQueryMoreRingResult show up after a notify. With no data it is built
	 * with a null list.
	 */
	private void setAdapter() {

		if (mRingResult != null && mRingResult.mResItems != null) {
			mAdapter = new ColorRingAdapter(mActivity, mRingResult.mResItems,
					(ListView) mListView.getRefreshableView(), false, this);
		}

		else
			mAdapter = new ColorRingAdapter(mActivity, null, (ListView) mListView.getRefreshableView(),
					false, this);

		mAdapter.largeScreen = MyApplication.getInstance().isLargeScreen(mActivity);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Fades the title bar from clear to opaque as the header row scrolls under it. Position 0
	 * keeps it clear with white icons, position 1 interpolates, and positions beyond 1 make it
	 * opaque with dark icons and a bottom line.
	 */
	final void shadowTitleLayout() {
		ListView listView = (ListView) mListView.getRefreshableView();
		int firstPosition = listView.getFirstVisiblePosition();

		if (firstPosition == 1) {
			int detailTop = listView.getChildAt(0).getTop();
			 
			// Only upward overscroll counts: a positive top is treated as 0, a negative top
			// becomes a positive distance.
			int headerShowHeightPlus = -(detailTop > 0 ? 0 : detailTop);

			// Example: with mScrollHeaderHeight 200 and a child top of -100, the distance is 100
			// and alpha = (int)(255 * 100 / 200) = 127. The float math keeps the fraction until
			// the final cast.
			int alpha = (int) (255f * headerShowHeightPlus / mScrollHeaderHeight);

			// 标题处设置透明度
			if (alpha < 0) {
				alpha = 0;
			} else if (alpha > 255) {
				alpha = 255;
			}
			mTitleLayout.getBackground().setAlpha(alpha);
			
			/*
			 * 设置返回按钮图标、标题颜色
			 */
			if (headerShowHeightPlus >= (mHeaderHeight - mTextLayoutHeight) / 2) {
				mBackView.setImageResource(R.drawable.btn_back);
				mTitleView.setTextColor(mActivity.getResources().getColor(R.color.title));
				mTitleBottomLine.setVisibility(View.VISIBLE);
			}else{
				mTitleView.setTextColor(mActivity.getResources().getColor(R.color.white));
				mBackView.setImageResource(R.drawable.btn_white_back);
				mTitleBottomLine.setVisibility(View.GONE);
			}
			
		} 
		
		//第一项为头图
		else if (firstPosition == 0 ) {
			
			mTitleLayout.getBackground().setAlpha(0);
			mTitleView.setTextColor(mActivity.getResources().getColor(R.color.white));
			mBackView.setImageResource(R.drawable.btn_white_back);
			mTitleBottomLine.setVisibility(View.GONE);
			
		}else if (firstPosition > 1) {
			mTitleLayout.getBackground().setAlpha(255);
			mBackView.setImageResource(R.drawable.btn_back);
			mTitleView.setTextColor(mActivity.getResources().getColor(R.color.title));
			mTitleBottomLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The same view may match more than one branch check, but only the first match in this
		// chain runs.
		if (v == mBackView) {// 返回
			uninitNotiPlayer();
			mActivity.finish();
		}
		else if (mFailedLayout != null && v == mFailedLayout) { // 查询失败，重新查询
			showFailedLayout(false);
			mListView.setRefreshing(true);
		}else if (v == mTitleContentLayout) {
			onClickSearchBtn();
		}
	}

	@Override
	public void onTickTimeout(int requestId) {
		switch (requestId) {
			case 244:
				toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
				cancelAllRequest();
				onQueryRingResult(null, true);
				break;
			case -1:
				toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
				cancelAllRequest();
				break;
			default:
				break;
		}
	}

	@Override
	public void onTimeout(WaitDialog dialog, int requestId) {
		super.onTimeout(dialog, requestId);
		switch (requestId) {
			case 244:
				toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
				cancelAllRequest();
				onQueryRingResult(null, true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelAllRequest();
	}

	/**
	 * Opens text search with source "2", recorded both as a stat and as key_psrc in the bundle
	 * passed under SETRINGTONE_SEARCHKEY.
	 */
	private void onClickSearchBtn() {
		//统计:设置成铃声 点击搜索
		StatHelper.getInstance().recordSearchSource("2");
		
		Intent intent = new Intent(mActivity, TextSearchActivity.class);
		Bundle b = new Bundle();
		b.putString("key_psrc", "2");
		intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, b);
		startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == 102 && resultCode == 1) {
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
		} else {
			if (requestCode == 101 && data != null) {
				boolean isplayCurrent = data.getBooleanExtra("detailplay", false);//是否进入二级播放
				if(isplayCurrent){
					PlayState playState = getPlayer().player.getPlayState();
					PlayableItem newestPlaybaleItem = getPlayer().currentItem;
	
					if (mCurPlayDetailData != null) {
						ExclPagePlayDetailData pd = (ExclPagePlayDetailData) mCurPlayDetailData;
						mCurNotificationRingItem = pd.mPlayNotiItem;
	
						// If the player still holds the item this list last played, only a redraw
						// is needed. Otherwise the index and ring are taken from the saved
						// snapshot.
						if (newestPlaybaleItem == mCurPlayItem && mCurPlayItem != null) {
							if (mAdapter != null) {// 相同数据，只刷新UI
								mAdapter.notifyDataSetChanged();//更新列表播放状态
							}
	
						} else {// 播放器中的数据有改变，更新列表播放状态
							mCurPlayIndex = pd.mCurPlayIndex;
							mCurPlayRingResItem = pd.mRingItem;
							//更新列表播放状态
	
							if (playState == PlayState.PLAYING && PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
								mCurPlayItem = newestPlaybaleItem;
								if (mAdapter != null) {
									mAdapter.playItem = newestPlaybaleItem ;
									mAdapter.setPlayIndex(mCurPlayIndex);
									mAdapter.notifyDataSetChanged();//更新列表播放状态
								}
							}
						}
						PlayNotificationManager.getInstance().update(mCurNotificationRingItem);//更新播放通知栏
						
					}
				}
			} else {
				if (requestCode == 102 && data != null) {
					if (mSetLocalRingDlg != null) {
						Bundle resultIntentBundle = data.getBundleExtra("extra_intent_name");
						ContactInfo contact = (ContactInfo) resultIntentBundle
								.getSerializable("extra_bundle_name");
						if (contact == null) {
							return;
						}

						mSetLocalRingDlg.setContact(contact);
						mSetLocalRingDlg.show();
					}
					analyseRingEvt(mDownloadItem, RingStat.OPT_SET_CONTACT_RING);
				}
			}
		}
	}

	@Override
	protected void handleOtherCommand(int command) {
		super.handleOtherCommand(command);
		switch (command) {
			case 14:// 需要登录才能喜欢
				enjoyRing();
				break;
		}
	}

	/**
	 * Optimistic like toggle: the item and adapter change at once, then SetOrCancelLikeRequest
	 * goes to the background pool with the label as its extra. Example: a liked ring with count
	 * "5" becomes unliked with "4" and the request asks for unlike; an unliked "5" becomes "6". A
	 * liked count of "0" stays "0".
	 */
	private void enjoyRing() {
		
		if (mEnjoyDymInfoMark != null && mEnjoyDymInfoMark.mRingResItem != null) {

			final BackgroundRequestPool threadPool = MyApplication.getInstance().getThreadPool();

			final RingResItem ringItem = mEnjoyDymInfoMark.mRingResItem;

			// Captured before the flip, so it is the old state; the request and the failure text
			// below both depend on it.
			mIsRingEnjoy = ringItem.isLike();
			
			int likeCount = Integer.valueOf(ringItem.getLikeCount());

			if (mIsRingEnjoy) {
				ringItem.setLike(false);
				if (likeCount > 0)
					ringItem.setLikeCount(String.valueOf(--likeCount));
			} else {
				ringItem.setLike(true);
				ringItem.setLikeCount(String.valueOf(++likeCount));
			}

			mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();

			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
			String user_id = configInfo.getUserId();

			SetOrCancelLikeRequest request = new SetOrCancelLikeRequest(user_id, ringItem.getId(), ringItem.getType(),
					!mIsRingEnjoy);

			String failedMsg;
			if (mIsRingEnjoy)
				failedMsg = String.format("由于网络原因，取消喜欢\"%s\"失败", ringItem.getTitle());
			else
				failedMsg = String.format("由于网络原因，喜欢\"%s\"失败", ringItem.getTitle());
			threadPool.addRequest(request, failedMsg, mEnjoyDymInfoMark, this);
		}
	}
	
	@Override
	public void onBackgroundPoolRequestError(int errorCode, int requestId, String failedMsg, Object extra) {
		switch (requestId) {
			case 133:
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onSetOrCancelLikeRingFailed(failedMsg, extra);
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int requestId, String failedMsg, Object extra) {

		// A null or failed result takes the error path with code -1, so failures and exceptions
		// share one rollback.
		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1, requestId, failedMsg, extra);
		} else
			switch (requestId) {
				case 133:// 设置/取消喜欢
					// On success the result dialog appears after a 1 s delay through message
					// 100010. Its object is the label, and likeRingOk needs it to be non-null.
					Message msg = mHandler.obtainMessage(100010, 0, 0, extra);
					mHandler.sendMessageDelayed(msg, 1000);
					break;
				default:
					break;
			}
	}

	/**
	 * Undoes the optimistic toggle by flipping the item's current state again, using the same
	 * count rules as enjoyRing, then shows the prepared failure text. extra must be the
	 * EnjoyDymInfoLabel given to addRequest.
	 */
	final void onSetOrCancelLikeRingFailed(String pFailedMsg, Object extra) {

		EnjoyDymInfoLabel mark = (EnjoyDymInfoLabel) extra;
		RingResItem ringItem = mark.mRingResItem;

		if (ringItem != null) {

			int likeCount = Integer.valueOf(ringItem.getLikeCount());

			if (ringItem.isLike()) {
				ringItem.setLike(false);
				if (likeCount > 0)
					ringItem.setLikeCount(String.valueOf(--likeCount));
			} else {
				ringItem.setLike(true);
				ringItem.setLikeCount(String.valueOf(++likeCount));
			}

			mark.mAdapter.notifyDataSetChanged();

			toast(pFailedMsg);
		}
	}

	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		// Cancels the load-more id (-1) and the first-page id (244) on top of whatever the parent
		// cancels.
		RequestManager.cancelRequest(Integer.valueOf(-1), Integer.valueOf(244));
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult,StatInfo2 statInfo) {
		stopTimer(requestId);
		switch (requestId) {
			case 244:
				dismissWaitDialog();
				if (result == null || isCacheResult)
					onQueryRingResult(null, false);
				else {
					onQueryRingResult((RankTopResResult) result, false);
				}

				break;
			case -1:
				if (result == null || isCacheResult) {
					onQueryMoreRingResult(null);
				}

				else {
					onQueryMoreRingResult((RankTopResResult) result);
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onClickPlay(int index, RingResItem ringItem) {

		int state = playOrStop(ringItem, index);
		mCurPlayRingResItem = ringItem;

		if (state == 1) {
			// Local listen count only; "99" becomes "100".
			long listencount = NumberUtils.parseLong(mTop.listencount) + 1;
			mTop.listencount = String.valueOf(listencount);

			analyseRingEvt(ringItem, RingStat.OPT_PLAY);
			
			//更新列表播放状态
			
			if (mAdapter != null) {
				int oldPlayIndex = mAdapter.playIndex;

				mAdapter.setPlayIndex(mCurPlayIndex);

				// Moving playback to another row cancels any download and resets the download
				// controls, so progress never shows on a row that is no longer current.
				if (oldPlayIndex != mCurPlayIndex) {
					stopDownload();
					mAdapter.setDownloadState(0);
				}
				
				mAdapter.playItem = mCurPlayItem ;
			}
			
			// 设置播放通知栏
			mCurNotificationRingItem = new PlayNotificationItem(mTop.id, ringItem.getId(), ringItem.getTitle(), ringItem.mSinger,ringItem);
			PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
		}
	}

	@Override
	public void onClickNotificationPlay() {
		if (mCurPlayRingResItem != null)
			onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
	}

	@Override
	protected void onDownloadRingring(final String message) {

		Runnable task = new Runnable() {
			@Override
			public void run() {
				toast(message);
			}
		};

		mHandler.post(task);
	}

	@Override
	public void onDownloadStarted(WebMusicItem musicItem) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				showProgressBarDialog();
			}
		};

		mHandler.post(task);
	}

	@Override
	public void onProgressMax() {
	}

	/**
	 * 停止下载。
	 */
	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}

	/**
	 * Starts a download for mDownloadItem into the app cache dir, with this fragment as listener.
	 * Nothing happens if no download URL is found, although callers still set the adapter state to
	 * 1.
	 */
	final void startDownload() {
		String url = getDownloadUrl(mDownloadItem);
		if (url != null) {
			String title = getRingTitle(mDownloadItem, url);

			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(title);

			mWebDownload = new WebDownloader(mMusicItem, mActivity, CacheDirHelper.getInstance().getCacheDir());
			mWebDownload.setListener(this);
			mWebDownload.start();
			mProgressTick = 0;
		}
	}

	public void onClickRingItem(int index, RingResItem ringItem) {
		onClickPlay(index, ringItem);
	}

	/**
	 * The label is stored before the login check so that enjoyRing can find the target when
	 * command 14 comes back after login.
	 */
	public void onClickLike(int index, RingResItem ringItem) {

		mEnjoyDymInfoMark = new EnjoyDymInfoLabel(index, ringItem, mAdapter);

		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();

		if (configInfo == null || configInfo.isNotLogin()) {
			login(14);
		} else {
			enjoyRing();
		}
	}

	@Override
	public void onClickSetColorRing(int index, RingResItem ringItem) {
		if (ringItem != null) {
			setColorRing(ringItem, false, index);
		}
	}

	@Override
	public void onClickOpen(int index, RingResItem ringItem) {
		stopDownload();
		if (mAdapter.openIndex != index) {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(index);

			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();

			// Operator stays 0 unless the user is logged in and has a caller number.
			int operator = 0;

			if (configInfo != null && configInfo.hasCaller() && configInfo.isLogin()) {
				operator = configInfo.getOperator();
			}

			if (!ringItem.isCanSetLocal() && !ringItem.isCanSetColorRing(operator)) {
				toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
				return;
			}
		} else {
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(-1);
		}
	}

	@Override
	public void onClickDownload(int index, RingResItem ringItem) {
		mOnlyDown = false;
		analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_CLICK_SET);
		stopDownload();
		if (NetworkChecker.isNetworkAvailable(mActivity)) {
			mDownloadItem = ringItem;
			setLocalRing("4", ringItem, index);
		}
	}

	@Override
	public void onClickOnlyDownload(int index, RingResItem ringItem) {
		mOnlyDown = true;
		analyseRingEvt(mCurPlayRingResItem, RingStat.OPT_CLICK_DOWNLOAD);
		stopDownload();
		if (NetworkChecker.isNetworkAvailable(mActivity)) {
			mDownloadItem = ringItem;
			setLocalRing("4", ringItem, index);
		}
	}

	@Override
	public void onClickShare(int index, RingResItem ringItem) {

		mShareDymInfoLabel = new EnjoyDymInfoLabel(index, ringItem, mAdapter);

		share(ringItem, false);
	}

	/**
	 * Closes any open share dialog before creating a new one, so one share dialog exists at a
	 * time. Ranking id and name are added when mTop is set, and copying is turned off.
	 */
	private void share(RingResItem ringItem, boolean isSharePlaying) {

		if (ringItem != null) {
			if (mShareDialog != null)
				mShareDialog.dismiss();

			mShareDialog = new ShareDialog3(mActivity, new ShareDialogCallbackImpl(ringItem, isSharePlaying),
					mAuthorizeManager);

			String oid = null;
			String oname = null;
			if (mTop != null) {
				oid = mTop.id;
				oname = mTop.name;
			}

			mShareDialog.enableCopy = false;
			// 分享具体铃声
			mShareDialog.setShareInfo(ringItem.getId(), ringItem.getType(), ringItem.getDymId(),
					ringItem.getAudioUrl(), ringItem.getTitle(), ringItem.mSinger,
					ringItem.getPicUrl(), "rank", oid, oname);
			mShareDialog.show();
		}
	}

	@Override
	public void onClickComment(int index, RingResItem ringItem) {

		if (ringItem != null) {
			
			analyseRingEvt(ringItem, RingStat.OPT_ENTER_DETAIL);
			gotoRingDetailActivity(ringItem, mCurPlayCategory, index, true,"rank",mTop.id,mTop.name,mFromPid,null);
			
			PlayNotificationItem item = new PlayNotificationItem(mTop
					.id, ringItem.getId(), ringItem.getTitle(),
					ringItem.mSinger,ringItem);
			 
			mCurPlayDetailData = new ExclPagePlayDetailData(mCurPlayCategory, index, null, item,ringItem) ;
		}
	}

	
	@Override
	public void onClickDownloadCtrl(int index, RingResItem ringItem) {
		if (mAdapter.downloadState == 1) {
			stopDownload();
			mAdapter.setDownloadState(2);
		} else {
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}

	@Override
	protected String formatAudioCacheFileName(Object dataItem) {

		return formatPlayCacheFileByRingItem((RingResItem) dataItem);
	}

	@Override
	protected PlayableItem createPlayableItem(Object dataItem, String audioLocalFile) {
		if (dataItem == null)
			return null;

		return createPlayableItemByRingItem((RingResItem) dataItem, audioLocalFile);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem newestPlaybaleItem, int playIndex,
			int newestPalyIndex) {
		// Matches only when it is the same object and the newest index equals mCurPlayIndex; the
		// playIndex argument is not used.
		return (item == newestPlaybaleItem && newestPalyIndex == mCurPlayIndex);
	}

	@Override
	public void onClickDelete(int index, RingResItem ringItem) {
	}

	@Override
	public void notifySetColorRingAdapter() {

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Accepts only a successful, non-empty page 0. It then replaces the data, rebuilds the
	 * adapter, stops playback and caches the result and its refresh time under keys built from the
	 * ranking id. Anything else closes the refresh and shows the failure view only when no data
	 * was loaded before.
	 */
	private void onQueryRingResult(RankTopResResult result, boolean isTickTimeout) {
		if (result != null && result.requestSuccess() && result.mResItems != null && !result.mResItems.isEmpty()) {
			mRingResult = result;
			setAdapter();
			stopPlayer();

			String timeText = BaseBLIViewEntity.formatRefreshTime();
			mListView.onRefreshComplete(timeText);
			String topId = mTop.id;

			// 缓存数据和刷新时间
			if (topId != null && result != null)
				CacheForEverHelper.put(String.format("key_ranktop_res_%s", topId), result, -1, false);
			if (topId != null && timeText != null)
				CacheForEverHelper.put(String.format("key_ranktop_res_time_%s", topId), timeText, -1, false);

			// 统计退出二级界面
			setPlayNotifiExitSecPgFlag();

			if (mRingResult.hasMore()) {
				mListView.setMode(Mode.BOTH);
			} else {
				mListView.setMode(Mode.PULL_FROM_START);
				mListView.setAllLoaded();
			}
		} else {
			onFailedLayout(isTickTimeout ? R.string.network_timeout : R.string.network_exception_retry_later);
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Appends the next page. mRingResult must already exist, which holds because requestMoreRing
	 * only sends when it is non-null. merge runs before the items are appended, and the pull modes
	 * are recomputed afterwards on success or failure.
	 */
	private void onQueryMoreRingResult(RankTopResResult result) {

		if (result != null && result.requestSuccess()) {
			mRingResult.merge(result);
			mRingResult.mResItems.addAll(result.mResItems);
			mAdapter.notifyDataSetChanged();
		} else if (result != null) {
			toast(result.getReturnDesc());
		} else
			toast(R.string.network_exception_retry_later, "onQueryMoreRingResult");

		mListView.onRefreshComplete();
		if (mRingResult.hasMore()) {
			mListView.setMode(Mode.BOTH);
		} else {
			mListView.setMode(Mode.PULL_FROM_START);
			mListView.setAllLoaded();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		refreshRes();
	}

	/**
	 * Always asks for page index "0" with no page id and arms timer 244, whose timeout goes to
	 * onQueryRingResult(null, true).
	 */
	private void refreshRes() {
		BaseRequest request = new RankTopRequest(mTop.id);
		request.setPageIndex("0");
		request.setPageId(null);

		RequestManager.addRequest(RequestFactory.createRequest(request, this));
		startTimer(244, 0);
	}

	/**
	 * hintId is not used; with data already on screen a failed refresh leaves the list as it is.
	 */
	private void onFailedLayout(int hintId) {

		if (mRingResult == null) {
			showFailedLayout(true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		// Without more pages the handler still ends the pull-up animation, so the footer does not
		// stay in its loading state.
		if (!requestMoreRing()) {
			mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
		}
	}

	@Override
	protected void handleMessage(Message msg) {

		switch (msg.what) {
			case MSGID_NO_MORE:
				mListView.onRefreshComplete();

				break;
			case MSGID_LOAD_DATA_COMPLETE:
				doAsync(msg.obj != null ? (String) msg.obj : null);
				break;
			 
			// Delayed like-success message from onBackgroundPoolRequestCompleted.
			case 100010: {
				likeRingOk(msg.obj);
				break;
			}

			case 100015:// 隐藏喜欢结果框
			{
				if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing())
					mLikeRingResultDlg.dismiss();
			}
				break;
			default:
				break;
		}
	}

	/**
	 * Reports the new like state (!mIsRingEnjoy) to RingPlayerHelper and in one reused dialog,
	 * then schedules message 100015 to hide it after 1 s.
	 */
	private void likeRingOk(Object obj) {

		if (obj != null) {
			RingPlayerHelper.getInstance().setLiked(!mIsRingEnjoy);
			if (mLikeRingResultDlg == null) {
				mLikeRingResultDlg = new LikeResultDialog(mActivity, !mIsRingEnjoy);
			} else {
				mLikeRingResultDlg.setLiked(!mIsRingEnjoy);
			}

			mLikeRingResultDlg.show();

			mHandler.sendEmptyMessageDelayed(100015, 1000);
		}
	}

	/**
	 * Example: if the last page index was 2, page "3" is requested with the server's page id; id
	 * -1 separates it from the first-page query in callbacks and cancellation. Returns false when
	 * there is no data or no more pages.
	 */
	private boolean requestMoreRing() {

		if (mRingResult != null && mRingResult.hasMore()) {
			int in = mRingResult.getPageIndex() + 1;
			String pageId = mRingResult.getPageId();

			RankTopRequest request = new RankTopRequest(mTop.id);
			request.setPageIndex(String.valueOf(in));
			request.setPageId(pageId);

			int requestId = -1;
			request.requestId = requestId;
			RequestManager.addRequest(RequestFactory.createRequest(request, this));
			startTimer(request.requestId, 0);

			return true;
		} else
			return false;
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
	protected void onPlayerError(String mediaSource) {
		super.onPlayerError(mediaSource);

		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
		}
	}

	@Override
	public void onProgress(final WebMusicItem music) {

		if (music == null)
			return;

		if (mActivity == null)
			return;

		final int ppos = music.getCurrentDownloadingSize();
		final int plen = music.getFileLength();

		LogUtil.log("XXXXX", "进度：" + ppos + "/" + plen);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBarDialog.setProgress(ppos);
				mProgressBarDialog.setMax(plen);
			}
		});
	}

	@Override
	public void onError(final boolean isReadErrorOrWriteError) {
		if (mActivity != null)
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressBarDialog();
					mAdapter.setDownloadState(2);
					toast(isReadErrorOrWriteError ? R.string.hint_download_failed_tip
							: R.string.hint_save_failed_tip);
				}
			});
	}

	/**
	 * 当sdcard空间不足时。
	 */
	@Override
	public void onSdcardSpaceError() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onSdcardInvalid();
			}
		});
	}

	/**
	 * 当sdcard不可用时。
	 */
	@Override
	public void onSdcardInvalid() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressBarDialog();
				mAdapter.setDownloadState(2);
				toast(R.string.hint_save_path_invalid_tip);
			}
		});
	}

	@Override
	public void onDownloadCompleted() {
		if (mActivity != null)
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String audioFile = mWebDownload.getMusicCacheFile().getAbsolutePath();

					if (mProgressBarDialog != null)
						mProgressBarDialog.setProgress(mProgressBarDialog.getMax());

					dismissProgressBarDialog();

					RingResItem item = mDownloadItem;
					if (item != null) {
						item.setLocalResFile(audioFile);

						mAdapter.setOpenIndex(-1);
						mAdapter.setDownloadState(0);

						if (mOnlyDown) {
							toast("下载成功");
						} else if (mSetLocalRingDlg != null) {
							mSetLocalRingDlg.show();
						}
					}

				}
			});
	}

	/**
	 * A ViewStub can be inflated only once, so the result is kept and the stub reference dropped;
	 * later calls reuse mFailedLayout.
	 */
	private void initFailedLayout() {
		if (mFailedLayout == null) {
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
			if (mFailedLayout != null)
				mFailedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reopens the set-local dialog from its reset state, then picks the ring, alarm or SMS failure
	 * tip by what (1, 2, 3); other values only reopen the dialog.
	 */
	final void hintSetLocalRingFaild(int what) {
		if (mSetLocalRingDlg != null) {
			mSetLocalRingDlg.reset();
			mSetLocalRingDlg.show();
		}
		switch (what) {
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

	@Override
	public void onSetColorringSuccess(S_task_syncResult result,StatInfo2 statInfo,String type) {
		super.onSetColorringSuccess(result,statInfo,type);
		if ("2".equals(type)) {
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
			mAdapter.clearPlayState();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of BACK clears the notification flag; the parent still decides whether
		// the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			uninitNotiPlayer();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts the free-send flow: theme list request, then theme load, then FreeSendActivity.
	 */
	protected void onClickFreeSend() {

		FlowerCollector.onEvent(mActivity, "click_send_on_ring_list");
		mThemeRequestHelper = new FreeSendThemeHelper(mActivity, this);
		mThemeRequestHelper.start(true);
	}

	public void onShareRing(RingResItem ringItem) {
		share(ringItem, true);
	}

	/*
	 * 向用户返回分享结果
	 */
	private class ShareDialogCallbackImpl extends ShareDialogCallback {

		public ShareDialogCallbackImpl(RingResItem ringItem,boolean isPlayingRing) {
			super(ringItem,mCurPlayCategory,isPlayingRing,RankTopDetailFragment.this);
		}

		public void onEndShare(String info){
			toast(info);
		}

	}

	@Override
	public void onThemeRequestStart(int requestId, boolean first) {
		showWaitDialog(true, 30000, requestId);
	}

	@Override
	public void onThemeRequestComplte(FreeSendThemeResult pResult) {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog.requestId = 1101;
		}
		
		else
			showWaitDialog(true, 30000, 1101);

		mSendThemeResult = pResult;
		FreeSendTheme theme = (FreeSendTheme) pResult.mFreeSendThemeList.get(0);

		mSendSongThemeManager = SendSongThemeManager.getInstance();
		mSendSongThemeManager.reset();
		mSendSongThemeManager.listener = this;
		mSendSongThemeManager.setTheme(theme);
		mSendSongThemeManager.loadTheme(theme.mThemeId);
	}

	@Override
	public void onThemeRequestError(String paramString1, String paramString2) {
		// Theme callbacks may come off the UI thread, so the dialog and toast are handled there;
		// the second string is shown as the message.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
				}

				toast(paramString2);
			}

		});
	}

	@Override
	public void onThemeNoMore() {
	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult paramFreeSendThemeResult) {
	}

	@Override
	public void onThemeLoadComplete(RingItem paramRingItem) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
				}

				gotoSendSongActivity(paramRingItem);

			}
		});
	}

	@Override
	public void onThemeLoadError(RingItem paramRingItem) {

		// A failed theme image still opens the send screen, only without a theme item.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
				}
				gotoSendSongActivity(null);
			}
		});
		LogUtil.log("jdoe", "主题图片下载失败...");
	}

	@Override
	public void onThemeLoadStart(RingItem paramRingItem) {
		LogUtil.log("jdoe", "主题图片下载开始...");
	}

	/**
	 * Passes the theme result, the shared ring from mShareDymInfoLabel and the ranking id and
	 * name, and waits for request 101, which onActivityResult handles.
	 */
	final void gotoSendSongActivity(RingItem paramRingItem) {

		Intent intent = new Intent(mActivity, FreeSendActivity.class);
		intent.putExtra("share_work_theme_result", mSendThemeResult);
		intent.putExtra("share_work_item", mShareDymInfoLabel.mRingResItem);
		intent.putExtra("share_work_from_type", 1);
		intent.putExtra("share_work_is_playing", mIsShareRingPlaying);
		intent.putExtra("from_type", "from_rank");
		
		if(mTop!=null){
			intent.putExtra("from_oid", mTop.id);
			intent.putExtra("from_onm", mTop.name);
		}
		
		startActivityForResult(intent, 101, R.anim.push_left_in, R.anim.push_right_out);
	}
	
	
	/**
	 * Statistics are sent only when both the ranking and the ring are known; a null source pid
	 * falls back to "12".
	 */
	final void analyseRingEvt(RingResItem ringItem,String code) {
		if (mTop != null && ringItem != null) {
			String fPid = mFromPid != null ? mFromPid : "12";
			StatHelper.getInstance().analyseRing(ringItem,fPid,RingStat.OT_RANK,mTop.id,mTop.name,code);
		}
	}
	
	private void analyseRankTop(String code){
		if (mTop != null) {
			String fPid = mFromPid != null ? mFromPid : "12";
			StatHelper.getInstance().analyseRing((RingResItem)null,fPid,RingStat.OT_RANK,mTop.id,mTop.name,code);
		}
	}
	
	/**
	 * Runs through CacheForEverHelper.runAsync. Both branches post MSGID_LOAD_DATA_COMPLETE, so
	 * the first refresh starts whether or not a cached page exists; only a hit sets mRingResult.
	 * When mTop is null nothing is posted and no refresh starts.
	 */
	private Runnable mLoadCacheRunnable = new Runnable() {
		@Override
		public void run() {

			if (mTop != null) {
				String cacheKey = String.format("key_ranktop_res_%s", mTop.id);
				RankTopResResult result = (RankTopResResult) CacheForEverHelper.get(cacheKey);

				if (result != null) {
					mRingResult = result;
					mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, BaseBLIViewEntity.formatRefreshTime())
							.sendToTarget();
				} else {
					mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, BaseBLIViewEntity.formatRefreshTime())
							.sendToTarget();
				}
			}
		}
	};
	
}
