/*
 * Shows one creator's exclusive page: a header with name, description, avatar, background, like
 * and share buttons sits above a pull-to-refresh list of that creator's rings, and a failed layout
 * copies the header when nothing can be listed. createView reads the tab, id or user id from the
 * arguments and builds the views, then starts mLoadCacheRunnable. That runnable takes a detail
 * from MyApplication.pendingItems and a ring list and refresh time from CacheForEverHelper, then
 * posts MSGID_LOAD_DATA_COMPLETE so that handleMessage runs doAsync. doAsync shows the cached data
 * and asks the server for fresh detail. Server replies come back through onHttpRequestCompleted,
 * sorted by request type. Liking the creator or a ring changes the UI first and goes through the
 * background request pool, which reverts the change on error. Ring rows drive playback, downloads
 * that end in a local-ring dialog, sharing and the free-send theme flow.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.handmark.pulltorefresh.library.OnClickBackTopListener;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.LikeResultDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.ShareExclusiveDialog;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryexclusive.QueryExclusiveTabResult.ExclusiveTab;
import com.iflytek.http.protocol.queryexclusivedetail.ExclusiveDetailByIdRequest;
import com.iflytek.http.protocol.queryexclusivedetail.ExclusiveDetailByUserRequest;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult.ExclusiveInfo;
import com.iflytek.http.protocol.queryexcwork.ExcWorkRingListRequest;
import com.iflytek.http.protocol.queryexcwork.ExcWorkRingListResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeHelper;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeListener;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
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
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.RingItem;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.adapter.ColorRingAdapter;
import com.iflytek.ui.viewentity.adapter.ColorRingListener;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.FrescoUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.NotificationPlayListener;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the listener for its own list adapter, the HTTP protocol layer, the downloader, the
 * theme helper and the notification player, so most callbacks land here and work on the shared
 * fields declared at the bottom.
 */
public class ExclusiveMainPageFragment extends BaseBLIVFragment implements View.OnClickListener, OnRefreshListener2, RingManagerCallback, DownloadProgressListener, HttpRequestListener, FreeSendThemeListener, ColorRingListener, NotificationPlayListener
{

	/**
	 * Detail of the shown exclusive. It stays null until a cached entry is found or a request
	 * succeeds, and handlers check it before use. While it is null, onClickEnjoy builds its data
	 * from the tab arguments.
	 */
	QueryExclusiveDetailResult mExcInfoResult;

	// 头部布局
	private View mLvHeader;

	private View mImgLayout;
	private ImageView mLikeBtn;
	private ImageView mShareBtn;

	private SimpleDraweeView mExcIcon;

	private TextView mExcName;
	private TextView mDesc;
	private TextView mTotalRingTV;

	// 失败布局
	private ViewStub mFailedViewStub;
	private View mFailedLayout;
	/**
	 * Stays null until initFailedLayout inflates the stub. Each header update also writes here
	 * when it is non-null, so both layouts show the same state.
	 */
	private ViewHolder mFailedViews;

	// 列表布局
	private View mLvLayout;
	private PullToRefreshListView mListView;

	private View mBackView;
	private TextView mTitleView;
	private ShareDialog3 mShareDialog;
	private WebDownloader mWebDownload;
	private ShareExclusiveDialog mShareExcDialog;

	/**
	 * Passed to login by onClickEnjoy and matched in handleOtherCommand, so the like is tried
	 * again after logging in.
	 */
	private static final int REQUEST_CODE_LOGIN_LIKEUSER = 212;

	private HttpRequestHandler mRequestHandler;
	private LikeResultDialog mLikeRingResultDlg;

	/**
	 * Posted by onPullUpToRefresh when there is no further page. handleMessage then only ends the
	 * refresh animation.
	 */
	private static final int MSGID_NO_MORE = 100001;
	/**
	 * Sent by mLoadCacheRunnable with the cached refresh time, possibly null, as obj.
	 * handleMessage passes that time to doAsync.
	 */
	private static final int MSGID_LOAD_DATA_COMPLETE = 100002;

	/**
	 * Both fields get the same tab from the arguments. onClickEnjoy reads mExclusiveTab and the
	 * other methods read mExcTab.
	 */
	private ExclusiveTab mExclusiveTab;

	/**
	 * Passed through to ExclusiveDetailByIdRequest together with the from-message flag.
	 */
	private String mRequestForMsgUrl;

	private ExclusiveTab mExcTab;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// lv头部
		final Bundle bd = getArguments();
		// The arguments carry either a serialized tab, which supplies the id and user id, or the
		// raw "excid" and "userid" strings.
		mExcTab = null;
		if (bd != null)
		{
			mExcTab = (ExclusiveTab) bd.getSerializable("excinfo");
			mExclusiveTab = mExcTab;
			if (mExcTab != null)
			{
				mExcId = mExcTab.getExclusiveId();
				mUserId = mExcTab.mExclusiveUserId;
			}
			else
			{
				mExcId = bd.getString("excid");
				mUserId = bd.getString("userid");
			}
			mFromType = bd.getString("from_type");
			mRequestForMsgUrl = bd.getString("formsg_requesturl");
		}

		// The header is inflated without a parent and then added as the list's header view, so it
		// scrolls with the rings.
		mLvHeader = inflater.inflate(R.layout.exclusive_detail_header, null);
		mLvHeader.setOnClickListener(this);
		mImgLayout = mLvHeader.findViewById(R.id.img_area);

		mExcIcon = (SimpleDraweeView) mLvHeader.findViewById(R.id.user_icon);

		mLikeBtn = (ImageView) mLvHeader.findViewById(R.id.excl_like);
		mShareBtn = (ImageView) mLvHeader.findViewById(R.id.excl_share);
		mShareBtn.setOnClickListener(this);
		mLikeBtn.setOnClickListener(this);
		mTotalRingTV = (TextView) mLvHeader.findViewById(R.id.excl_total_rings);

		mExcName = (TextView) mLvHeader.findViewById(R.id.exclusive_name);
		mDesc = (TextView) mLvHeader.findViewById(R.id.esclusive_desc);

		mLvLayout = inflater.inflate(R.layout.exclusive_detail, null);
		// The failed layout stays unexpanded until showFailedLayout(true) runs.
		mFailedViewStub = (ViewStub) mLvLayout.findViewById(R.id.query_failed_veiw_stub);

		mBackView = mLvLayout.findViewById(R.id.go_back);
		mBackView.setOnClickListener(this);
		mTitleView = (TextView) mLvLayout.findViewById(R.id.title);
		if (mExcTab != null)
			mTitleView.setText(mExcTab.mExclusiveName);

		mListView = (PullToRefreshListView) mLvLayout.findViewById(R.id.list_view);
		mListView.setClickBackTopListener(new OnClickBackTopListener()
		{

			@Override
			public void onClickBackTop()
			{
				// smoothScrollToPosition exists from API level 8. Older versions jump straight to
				// the top with setSelection.
				if (Build.VERSION.SDK_INT >= 8)
				{
					((ListView) mListView.getRefreshableView()).smoothScrollToPosition(0);
				}
				else
				{
					((ListView) mListView.getRefreshableView()).setSelection(0);
				}
			}

		});

		((ListView) mListView.getRefreshableView()).addHeaderView(mLvHeader);
		// Sets the pull header's default size to 50dp, converted to pixels for this activity.
		mListView.setHeaderDefaultSize(DisplayUtil.dip2px(50f, mActivity));
		mListView.setOnRefreshListener(this);

		// Fills the header from the tab right away, so the name and description show while the
		// detail request is still running.
		if (mExcTab != null)
		{
			String name = mExcTab.getExclusiveName();

			mExcName.setText(name);
			mTitleView.setText(name);
			mDesc.setText(mExcTab.getExclusiveDesc());
			if (mFailedViews != null)
			{
				mFailedViews.mExcName.setText(mExcTab.getExclusiveName());
				mFailedViews.mDesc.setText(mExcTab.getExclusiveDesc());
			}
		}

		// Looks up cached detail and ring list outside createView. The result reaches doAsync
		// through MSGID_LOAD_DATA_COMPLETE.
		CacheForEverHelper.runAsync(mLoadCacheRunnable);

		// Stat location given by the caller. analyseEvtExcPage appends the exclusive name to it
		// once.
		mLoc = bd.getString("tag_loc");
		// Records only if mExcInfoResult is already set and nothing has been recorded yet.
		// Otherwise a successful detail response triggers the record later.
		analyseEvtExcPage();
		return mLvLayout;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Starts the page stat. onPause ends it, so the two bracket each visible period.
		flowerCollectorPageStart();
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
		super.onDestroy();
		// Releases both share dialogs, tears down the notification player and cancels any download
		// that is still running.
		if (mShareDialog != null)
			mShareDialog.release();

		if (mShareExcDialog != null)
			mShareExcDialog.release();
		uninitNotiPlayer();
		stopDownload();
	}

	/**
	 * Called from the back view, the back key and onDestroy, so it can run more than once per
	 * page. When the page came from a message and the home tab activity is not resumed, the play
	 * notification is torn down. The exit flag for this second-level page is set in every case.
	 */
	private void uninitNotiPlayer()
	{
		if ("fromtype_msg".equals(mFromType))
		{
			if (!HomeTabFragmentActivity.sResumed)
			{
				uninitPlayNotification();
			}
		}
		setPlayNotifiExitSecPgFlag();

	}

	/**
	 * Finds a cached detail in MyApplication.pendingItems by exclusive id, ignoring case, and
	 * falls back to the user id. It reads the ring list and refresh time under keys built from
	 * mExcId. For id 42 the keys are "key_ring_result_42" and "key_ring_result_time_42", the same
	 * keys onQueryRingResult writes.
	 */
	private Runnable mLoadCacheRunnable = new Runnable()
	{
		public void run()
		{
			String refreshTime = null;
			if (mExcId != null)
			{
				MyApplication app = MyApplication.getInstance();
				QueryExclusiveDetailResult cached = null;
				if (app.pendingItems != null && !app.pendingItems.isEmpty())
				{
					for (QueryExclusiveDetailResult info : app.pendingItems)
					{
						if (mExcId.equalsIgnoreCase(info.mExclusiveInfo.mId))
						{
							cached = info;
							break;
						}
					}
				}
				// Assigned even when nothing matched. A miss therefore leaves mExcInfoResult null,
				// which lets the user-id lookup below run.
				mExcInfoResult = cached;

				Object o = CacheForEverHelper.get(String.format("key_ring_result_%s", mExcId));
				// Any object under the key that is not an ExcWorkRingListResult counts as no
				// cache.
				mRingResult = o != null && (o instanceof ExcWorkRingListResult) ? (ExcWorkRingListResult) o : null;
				if (mExcId != null)
				{
					Object obj = CacheForEverHelper.get(String.format("key_ring_result_time_%s", mExcId));
					if (obj != null && (obj instanceof String))
					{
						refreshTime = (String) obj;
					}
				}
			}
			else
			{
				LogUtil.log("", "");
			}

			// Fall back to a cached entry that matches the user id
			if (mExcInfoResult == null && mUserId != null)
			{
				MyApplication app = MyApplication.getInstance();
				QueryExclusiveDetailResult cached = null;
				if (app.pendingItems != null && app.pendingItems.size() > 0)
				{
					for (QueryExclusiveDetailResult info : app.pendingItems)
					{
						if (mUserId.equalsIgnoreCase(info.mExclusiveInfo.mUserId))
						{
							cached = info;
							break;
						}
					}
				}
				mExcInfoResult = cached;
			}

			// Hands the UI work to mHandler after 10ms. Both int arguments are unused and obj
			// carries the refresh time, which may be null.
			Message msg = mHandler.obtainMessage(MSGID_LOAD_DATA_COMPLETE, 0, 0, refreshTime);
			mHandler.sendMessageDelayed(msg, 10l);
		}
	};

	/**
	 * Shows whatever the cache provided, then always requests fresh detail. A cached ring list
	 * fills the adapter and the total text before any network reply arrives.
	 */
	private void doAsync(String refreshTime)
	{
		if (mExcInfoResult != null)
		{
			onQueryExcInfoResult(mExcInfoResult, false);
		}
		else
		{
			// With no cached detail, the default background shows until loadViewBg replaces it.
			mImgLayout.setBackgroundResource(R.drawable.exclusive_bg);
			if (mFailedViews != null)
			{
				mFailedViews.mImgLayout.setBackgroundResource(R.drawable.exclusive_bg);

			}
		}

		requestExcInfo();

		if (mRingResult != null)
		{
			int total = mRingResult.getTotal();
			// With a total of zero, the total text keeps its layout value.
			if (total > 0)
			{
				String text = String.format(getString(R.string.exc_check_all_work), String.valueOf(total));
				mTotalRingTV.setText(text);
				if (mFailedViews != null)
				{
					mFailedViews.mTotalRingTV.setText(text);
				}
			}
			setAdapter();
		}

		mListView.setRefreshing(refreshTime);
		// Mode.BOTH enables pull-up to load the next page, while PULL_FROM_START allows only
		// pull-down refresh. Every ring list response repeats this choice.
		if (mRingResult != null && mRingResult.hasMore())
		{
			mListView.setMode(Mode.BOTH);
		}
		else
		{
			mListView.setMode(Mode.PULL_FROM_START);
		}
	}

	/**
	 * Builds a new adapter over mRingResult.mResItems on each call, so mRingResult must be
	 * non-null. isSelf is true only when a logged-in user's id equals mUserId; a logged-out viewer
	 * always gets false.
	 */
	private void setAdapter()
	{

		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		boolean isSelf = false;
		if (configInfo != null && configInfo.isLogin())
		{
			isSelf = configInfo.getUserId().equals(mUserId);
		}
		mAdapter = new ColorRingAdapter(mActivity, mRingResult.mResItems, (ListView) mListView.getRefreshableView(), isSelf, this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Queries by exclusive id when one is set, passing whether the page came from a message.
	 * Otherwise it queries by user id. The handler is kept so onTimeout, onCancel and
	 * cancelAllRequest can cancel it, and the timer is keyed by the request's own id.
	 */
	private void requestExcInfo()
	{
		BaseRequest request = null;
		if (!StringUtils.isEmpty(mExcId))
		{
			request = new ExclusiveDetailByIdRequest(mExcId, "fromtype_msg".equals(mFromType), mRequestForMsgUrl);
		}
		else if (!StringUtils.isEmpty(mUserId))
		{
			request = new ExclusiveDetailByUserRequest(mUserId);
		}

		mRequestHandler = ProtocolSender.send(request, this, request.getRequestTag(), null);
		startTimer(request.requestId, 0);
	}

	/**
	 * Records the page-view stat at most once per fragment, guarded by mHasAnalyse. mLoc grows by
	 * "|" plus the name, so "home" with name "Ann" gives "home|Ann". The location id, name and
	 * type are kept for the StatInfo objects built when sharing and downloading.
	 */
	final void analyseEvtExcPage()
	{
		if (mExcInfoResult != null && mExcInfoResult.mExclusiveInfo != null && !mHasAnalyse)
		{
			mHasAnalyse = true;
			mLoc = mLoc + "|" + mExcInfoResult.mExclusiveInfo.mName;
			mLocId = mExcInfoResult.mExclusiveInfo.mId;
			mLocName = mExcInfoResult.mExclusiveInfo.mName;
			mLocType = NewStat.LOCTYPE_EXC_MAINPAGE;
			analyseUserOptStat(mLoc, mExcInfoResult.mExclusiveInfo.mId, NewStat.OBJTYPE_EXC_MAINPAGE, "1", 0, null);
		}
	}

	@Override
	public void onClick(View v)
	{
		// The like and share buttons in the header and in the failed layout lead to the same
		// actions.
		if (v == mLikeBtn || (mFailedViews != null && v == mFailedViews.mLikeBtn))
		{
			onClickEnjoy();
		}
		else if (v == mShareBtn || (mFailedViews != null && v == mFailedViews.mShareBtn))
		{
			onClickShare();
		}
		else if (v == mBackView)
		{
			uninitNotiPlayer();
			mActivity.finish();
		}

		// Checked apart from the chain above. Tapping the failed area returns to the list, shows
		// it as refreshing, and asks for detail again only if none has arrived yet.
		if (mFailedViews != null && v == mFailedViews.mFailedLayout)
		{
			showFailedLayout(false);
			mListView.setRefreshing(true);
			if (mExcInfoResult == null)
			{
				requestExcInfo();
			}
		}
	}

	/**
	 * timeout only changes the toast tag; the message is the same either way. On success, the
	 * liked state is taken from app.pendingIds, overriding what the response carried. The
	 * description is replaced only when non-empty, so otherwise the text from the tab arguments
	 * stays.
	 */
	final void onQueryExcInfoResult(QueryExclusiveDetailResult result, boolean timeout)
	{
		if (result != null && result.requestSuccess())
		{
			String excName = result.mExclusiveInfo.mName;

			mExcName.setText(excName);
			mTitleView.setText(excName);

			if (mFailedViews != null)
			{
				mFailedViews.mExcName.setText(excName);
			}

			String desc = result.mExclusiveInfo.mDesc;
			if (StringUtils.isNotEmpty(desc))
			{
				mDesc.setText(desc);
				if (mFailedViews != null)
				{
					mFailedViews.mDesc.setText(desc);
				}
			}

			mExcInfoResult = result;

			// Taking the server's id gives a page opened by user id an exclusive id, which the
			// ring list requests and cache keys then use.
			if (StringUtils.isNotEmpty(result.mExclusiveInfo.mId))
			{
				mExcId = result.mExclusiveInfo.mId;
			}

			MyApplication app = MyApplication.getInstance();
			String userId = result.mExclusiveInfo.mUserId;
			// A null or empty pendingIds gives false without calling contains.
			result.mExclusiveInfo.mIsEnjoyed = app.pendingIds != null && app.pendingIds.size() > 0
					? app.pendingIds.contains(userId) : false;
			if (result.mExclusiveInfo.mIsEnjoyed)
			{
				mLikeBtn.setImageResource(R.drawable.excl_like_select);
				if (mFailedViews != null)
				{
					mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like_select);
				}
			}
			else
			{
				mLikeBtn.setImageResource(R.drawable.excl_like);
				if (mFailedViews != null)
				{
					mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like);
				}
			}

			// The avatar is loaded straight into its drawee view. The background is fetched as a
			// bitmap so it can be set on a plain View.
			loadUserIcon(mExcIcon, result.mExclusiveInfo.mHeadImgUrl);
			loadViewBg(mImgLayout, result.mExclusiveInfo.mExcbgurl, R.drawable.exclusive_bg);
		}
		else if (result == null)
		{
			if (timeout)
			{
				toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
			}
			else
			{
				toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::294");
			}
		}
		else
		{
			// A reply that arrived but failed shows the server's own description.
			toast(result.getReturnDesc());
		}
	}

	/**
	 * Sets a decoded bitmap as the view's background. A null bitmap and a failed load both set
	 * defaultResId instead.
	 */
	private void loadViewBg(final View view, String url, final int defaultResId)
	{
		FrescoUtil.loadBackground(url, this, new BaseBitmapDataSubscriber()
		{

			@Override
			protected void onNewResultImpl(Bitmap bitmap)
			{
				if (bitmap != null)
				{
					ViewCompat.setBackground(view, new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap));
				}
				else
				{
					view.setBackgroundResource(defaultResId);
				}
			}

			@Override
			protected void onFailureImpl(DataSource arg0)
			{
				view.setBackgroundResource(defaultResId);
			}

		});
	}


	private void loadUserIcon(SimpleDraweeView view, String url)
	{
		FrescoUtil.loadImage(view, url);
	}

	/**
	 * Runs on the UI thread and stops the timer for requestType before dispatching. 193 is the
	 * timer type started by onPullDownToRefresh, -1 is the id requestMoreRing sets, and 175's
	 * result is cast to the detail result.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestType, StatInfo2 statInfo2)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				stopTimer(requestType);
				switch (requestType)
				{
					case 193:
						onQueryRingResult((ExcWorkRingListResult) result, false);
						break;
					case -1:
						onQueryMoreRingResult((ExcWorkRingListResult) result);
						break;
					case 175:
					{
						QueryExclusiveDetailResult qedr = (QueryExclusiveDetailResult) result;
						onQueryExcInfoResult(qedr, false);
						if (qedr != null && qedr.requestSuccess())
						{
							// Keep a small cache of the most recent exclusive pages
							MyApplication app = MyApplication.getInstance();
							if (qedr.mExclusiveInfo != null && qedr.mExclusiveInfo.mId != null)
							{
								if (app.pendingItems != null)
								{
									// pendingItems acts as a recency list of at most four. A
									// result with a matching id is moved to the end; otherwise, at
									// size four, the oldest entry at index 0 is dropped first. For
									// example, [A,B,C,D] plus E gives [B,C,D,E], and [A,B,C,D]
									// plus a newer B gives [A,C,D,B].
									int MAX_NUM = 4;
									int num = app.pendingItems.size();

									boolean status = false;

									ArrayList<QueryExclusiveDetailResult> items = app.pendingItems;

									for (int i = 0; i < num; i++)
									{
										QueryExclusiveDetailResult info = items.get(i);
										if (qedr.mExclusiveInfo.mId.equalsIgnoreCase(info.mExclusiveInfo.mId))
										{
											items.remove(i);
											items.add(qedr);
											status = true;
											break;
										}
									}
									if (!status)
									{
										if (num == MAX_NUM)
										{
											items.remove(0);
										}
										items.add(qedr);
									}
								}
								else
								{
									// The first successful detail creates the list with room for
									// four.
									app.pendingItems = new ArrayList<QueryExclusiveDetailResult>(4);
									app.pendingItems.add(qedr);
								}
							}
							// Runs only after a successful detail, because analyseEvtExcPage needs
							// mExclusiveInfo.
							analyseEvtExcPage();
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * Every error shows a toast. For the first ring page the pull refresh is closed, and
	 * onFailedLayout chooses between a toast and the failed layout.
	 */
	@Override
	public void onHttpRequestError(int errCode, final int requestType, String desc, StatInfo2 statInfo2)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				stopTimer(requestType);
				toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::5");
				switch (requestType)
				{
					case 193:
						if (mListView.isRefreshing())
						{
							mListView.onRefreshComplete();
						}
						onFailedLayout(R.string.network_exception_retry_later);
					case -1:
						mListView.onRefreshComplete();
						break;
				}
			}
		});

	}

	/**
	 * Cancels and clears the matching handler. A first-page timeout goes through onQueryRingResult
	 * with overtime true, which selects the timeout text. A detail timeout goes through
	 * onQueryExcInfoResult(null, true).
	 */
	@Override
	public void onTimeout(WaitDialog dialog, int requestType)
	{
		super.onTimeout(dialog, requestType);
		switch (requestType)
		{
			case 193:
				toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
				if (mRingHandler != null)
				{
					mRingHandler.cancel();
					mRingHandler = null;
				}
				onQueryRingResult(null, true);
				break;
			case -1:
				toast(R.string.network_exception_retry_later, "ExclusiveMainPageFragment::2");
				if (mRingHandler != null)
				{
					mRingHandler.cancel();
					mRingHandler = null;
				}
				break;
			case 175:
				if (mRequestHandler != null)
				{
					mRequestHandler.cancel();
					mRequestHandler = null;
				}
				onQueryExcInfoResult(null, true);
				break;
		}
	}

	/**
	 * Cancelling the dialog stops only the detail request. Ring list requests keep mRingHandler.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		if (mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	/**
	 * Needs loaded detail. A missing name or description is taken from the tab, and without a tab
	 * the share is dropped. The previous exclusive share dialog is released before a new one is
	 * built.
	 */
	private void onClickShare()
	{
		if (mExcInfoResult != null)
		{
			if (mExcInfoResult.mExclusiveInfo != null)
			{
				String name = mExcInfoResult.mExclusiveInfo.mName;
				String desc = mExcInfoResult.mExclusiveInfo.mDesc;
				if (StringUtils.isEmpty(name))
				{
					if (mExcTab != null)
					{
						name = mExcTab.mExclusiveName;
					}
					else
					{
						return;
					}
				}

				if (StringUtils.isEmpty(desc))
				{
					if (mExcTab != null)
					{
						desc = mExcTab.getExclusiveDesc();
					}
					else
					{
						return;
					}
				}

				String headUrl = mExcInfoResult.mExclusiveInfo.mHeadImgUrl;

				if (!StringUtils.isEmpty(name))
				{
					if (mShareExcDialog != null)
						mShareExcDialog.release();
					mShareExcDialog = new ShareExclusiveDialog(mActivity, mExcId, name, desc, headUrl, mAuthorizeManager);
					StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, mExcInfoResult.mExclusiveInfo.mId, NewStat.OBJTYPE_EXC_MAINPAGE, 0);
					mShareExcDialog.setStatInfo(statInfo);
					mShareExcDialog.show();

				}

			}
		}

	}

	/**
	 * Before detail arrives, a new ExclusiveInfo is built from the tab, so the toggled state lives
	 * only in that object and in the app-wide lists. When not logged in it calls login, and the
	 * like is retried through handleOtherCommand. When logged in as the page's own user, nothing
	 * happens.
	 */
	private void onClickEnjoy()
	{
		ExclusiveInfo info = null;
		if (mExcInfoResult == null)
		{
			if (mExclusiveTab != null)
			{
				info = new ExclusiveInfo();
				info.mName = mExclusiveTab.mExclusiveName;
				info.mUserId = mExclusiveTab.mExclusiveUserId;
				info.mIsEnjoyed = mExclusiveTab.mIsMeEnjoyEd;
			}
		}
		else
		{
			info = mExcInfoResult.mExclusiveInfo;
		}

		if (info != null)
		{
			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();

			if (configInfo == null || !configInfo.isLogin())
			{
				login(REQUEST_CODE_LOGIN_LIKEUSER);
			}
			else
			{
				String userId = configInfo.getUserId();

				if (userId == null || !userId.equals(info.mUserId))
				{
					// The flag, the app-wide lists and the buttons change before the request is
					// sent. onSetOrCancelLikeFailed flips them back if the background pool reports
					// a failure.
					info.mIsEnjoyed = !info.mIsEnjoyed;
					if (info.mIsEnjoyed)
					{
						MyApplication.getInstance().addPendingId(info.mUserId);
						MyApplication.getInstance().addLikedAuthor(info.mUserId);
					}
					else
					{
						MyApplication.getInstance().removePendingId(info.mUserId);
						MyApplication.getInstance().removeLikedAuthor(info.mUserId);
					}

					if (info.mIsEnjoyed)
					{
						mLikeBtn.setImageResource(R.drawable.excl_like_select);

						if (mFailedViews != null)
						{
							mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like_select);
						}
					}
					else
					{
						mLikeBtn.setImageResource(R.drawable.excl_like);
						if (mFailedViews != null)
						{
							mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like);
						}
					}

					SetOrCancelEnjoyUserRequest request = new SetOrCancelEnjoyUserRequest(configInfo.getUserId(), info.mUserId, info.mIsEnjoyed);
					String errorToast = null;

					if (info.mIsEnjoyed)
					{
						errorToast = String.format(getString(R.string.exc_focus_failed), info.mName);
					}
					else
					{
						errorToast = String.format(getString(R.string.exc_disfocus_failed), info.mName);
					}

					// info travels with the request as its tag, so the failure path reverses
					// exactly this object.
					MyApplication.getInstance().getThreadPool().addRequest(request, errorToast, info, this);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			// 102 is the request code given to SetLocalRingDialog in onDownloadCompleted, so the
			// contact picked there goes back into that dialog. 101 is the code
			// gotoSendSongActivity uses.
			switch (requestCode)
			{
				case 102:
					if (data != null && mSetLocalRingDlg != null)
					{
						Bundle bd = data.getBundleExtra("extra_intent_name");
						ContactInfo info = (ContactInfo) bd.getSerializable("extra_bundle_name");

						if (info != null)
						{
							mSetLocalRingDlg.setContact(info);
							mSetLocalRingDlg.refresh();
						}
					}
					break;
				case 101:
					if (data != null)
					{
						boolean detailPlay = data.getBooleanExtra("detailplay", false);
						if (detailPlay)
						{
							PlayState state = getPlayer().player.getPlayState();
							PlayableItem curItem = getPlayer().currentItem;

							if (mCurPlayDetailData != null)
							{
								ExclPagePlayDetailData detailData = (ExclPagePlayDetailData) mCurPlayDetailData;
								mCurNotificationRingItem = detailData.mPlayNotiItem;
								// Sync the list with what was played on the detail page
								if (curItem != mCurPlayItem || mCurPlayItem == null)
								{
									// The row and ring are taken from the detail data only when
									// the player moved to another item or nothing was recorded.
									// The row is marked as playing only if the player is playing
									// and the notification shows this same item.
									mCurPlayIndex = detailData.mCurPlayIndex;
									mCurPlayRingResItem = detailData.mRingItem;
									if (state == PlayState.PLAYING && PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem))
									{
										mCurPlayItem = curItem;
										if (mAdapter != null)
										{
											mAdapter.playItem = curItem;
											mAdapter.setPlayIndex(mCurPlayIndex);
											mAdapter.notifyDataSetChanged();
										}
									}
								}
								// The notification is updated in either case.
								PlayNotificationManager.getInstance().update(mCurNotificationRingItem);
							}
						}
					}
					break;
			}
		}
		else if (resultCode == 1)
		{
			switch (requestCode)
			{
				case 102:
					toast("对不起，由于某种原因设置联系人来电失败了");
					break;
			}
		}
	}
	
	/**
	 * 14 is the code onClickLike passes to login, and REQUEST_CODE_LOGIN_LIKEUSER is the one from
	 * onClickEnjoy. Each code here runs the action that was waiting for the login.
	 */
	@Override
	protected void handleOtherCommand(int commandId)
	{
		super.handleOtherCommand(commandId);
		switch (commandId)
		{
			case 14:
				enjoyRing();
				break;
			case REQUEST_CODE_LOGIN_LIKEUSER:
				onClickEnjoy();
				break;
		}
	}

	/**
	 * Set by onClickLike before the login check, so enjoyRing still knows which row to toggle
	 * after a login.
	 */
	private EnjoyDymInfoLabel mEnjoyDymInfoMark;
	/**
	 * Holds the row that was last shared. gotoSendSongActivity reads its ring.
	 */
	private EnjoyDymInfoLabel mShareDymInfoLabel;

	/** 喜欢铃声 **/
	private void enjoyRing()
	{
		// Toggles right away and keeps the state from before the click in mIsRingEnjoy. A liked
		// ring with 3 likes becomes unliked with 2, an unlike at count 0 leaves 0, and an unliked
		// ring with 3 becomes liked with 4. The request sends !mIsRingEnjoy, which is the new
		// state.
		if (mEnjoyDymInfoMark != null)
		{
			RingResItem ringItem = mEnjoyDymInfoMark.mRingResItem;
			if (ringItem != null)
			{
				BackgroundRequestPool pool = MyApplication.getInstance().getThreadPool();
				mIsRingEnjoy = ringItem.isLike();
				int num = ringItem.getLikeCount();
				if (mIsRingEnjoy)
				{
					ringItem.setLike(false);
					if (num > 0)
					{
						ringItem.setLikeCount(String.valueOf(--num));
					}
				}
				else
				{
					ringItem.setLike(true);
					ringItem.setLikeCount(String.valueOf(++num));
				}
				mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();
				// Callers are onClickLike once a login is found and handleOtherCommand for code
				// 14.
				ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
				String curUserId = configInfo.getUserId();

				String userId = curUserId;
				String resId = ringItem.getId();
				String errMsg = null;
				if (mIsRingEnjoy)
				{
					errMsg = String.format("由于网络原因，取消喜欢\"%s\"失败", ringItem.getTitle());
				}
				else
				{
					errMsg = String.format("由于网络原因，喜欢\"%s\"失败", ringItem.getTitle());
				}
				SetOrCancelLikeRequest request = new SetOrCancelLikeRequest(userId, resId, ringItem.getType(), !mIsRingEnjoy);
				// The label is the request's tag. onSetOrCancelLikeRingFailed uses it to revert
				// that row's item.
				pool.addRequest(request, errMsg, mEnjoyDymInfoMark, this);
			}
		}
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int reqType, String reqUrl, Object obj)
	{
		// A null or failed result goes to the error handler with code -1. For 133, whose failure
		// path reverts a ring like, message 100010 shows the result dialog after one second. For
		// 145, the creator like, stat "6" is recorded when the creator is now liked and "7"
		// otherwise.
		if (result != null && !result.requestFailed())
		{
			switch (reqType)
			{
				case 133:
				{
					Message msg = mHandler.obtainMessage(100010, 0, 0, obj);
					mHandler.sendMessageDelayed(msg, 1000);
				}
					break;
				case 145:
					if (mExcInfoResult.mExclusiveInfo != null)
					{
						if (mExcInfoResult.mExclusiveInfo.mIsEnjoyed)
						{
							analyseUserOptStat(mLoc, mExcInfoResult.mExclusiveInfo.mId, NewStat.OBJTYPE_EXC_MAINPAGE, "6", 0, null);
						}
						else
						{
							analyseUserOptStat(mLoc, mExcInfoResult.mExclusiveInfo.mId, NewStat.OBJTYPE_EXC_MAINPAGE, "7", 0, null);
						}
					}
					break;
			}
		}
		else
		{
			onBackgroundPoolRequestError(-1, reqType, reqUrl, obj);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(int errCode, int reqType, final String msg, final Object obj)
	{
		// Both reverts run on the UI thread: 145 through runOnUiThread and 133 by posting to
		// mHandler.
		switch (reqType)
		{
			case 145:
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						onSetOrCancelLikeFailed(msg, obj);
					}

				});
				break;
			case 133:
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						onSetOrCancelLikeRingFailed(msg, obj);
					}
				});

				break;
		}
	}

	/**
	 * Flips mIsEnjoyed back, restores the app-wide pending and liked lists and both like buttons,
	 * then shows the error text onClickEnjoy prepared. A null info still shows the toast.
	 */
	final void onSetOrCancelLikeFailed(String msg, Object obj)
	{
		ExclusiveInfo info = (ExclusiveInfo) obj;
		if (info != null)
		{
			info.mIsEnjoyed = !info.mIsEnjoyed;
			if (info.mIsEnjoyed)
			{
				MyApplication.getInstance().addPendingId(info.mUserId);
				MyApplication.getInstance().addLikedAuthor(info.mUserId);
			}
			else
			{
				MyApplication.getInstance().removePendingId(info.mUserId);
				MyApplication.getInstance().removeLikedAuthor(info.mUserId);
			}

			if (info.mIsEnjoyed)
			{
				mLikeBtn.setImageResource(R.drawable.excl_like_select);
				if (mFailedViews != null)
				{
					mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like_select);
				}
			}
			else
			{
				mLikeBtn.setImageResource(R.drawable.excl_like);
				if (mFailedViews != null)
				{
					mFailedViews.mLikeBtn.setImageResource(R.drawable.excl_like);
				}
			}
		}

		toast(msg);
	}

	/**
	 * Reverses enjoyRing's change based on the current state. After an unlike that left a count of
	 * 2, a failure likes the ring again and sets 3. The toast shows only when the label has an
	 * item.
	 */
	final void onSetOrCancelLikeRingFailed(String msg, Object obj)
	{
		EnjoyDymInfoLabel label = (EnjoyDymInfoLabel) obj;

		RingResItem item = label.mRingResItem;
		if (item != null)
		{
			int count = item.getLikeCount();
			if (item.isLike())
			{
				item.setLike(false);
				if (count > 0)
				{
					item.setLikeCount(String.valueOf(--count));
				}
			}
			else
			{
				item.setLike(true);
				item.setLikeCount(String.valueOf(++count));
			}

			label.mAdapter.notifyDataSetChanged();
			toast(msg);
		}
	}

	/**
	 * Adds the detail request to what the base class cancels.
	 */
	@Override
	protected void cancelAllRequest()
	{
		super.cancelAllRequest();
		if (mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	/**
	 * playOrStop decides the action. On 1 the adapter marks the new row, and moving to another row
	 * cancels any download and clears its state. The notification item is keyed by mExcId, else by
	 * mUserId; with both empty the previous item stays. Stat "2" goes with 1 and "3" with 0.
	 */
	@Override
	public void onClickPlay(int position, RingResItem item)
	{

		int type = playOrStop(item, position);
		mCurPlayRingResItem = item;
		if (type == 1)
		{
			if (mAdapter != null)
			{
				int lastIndex = mAdapter.lastPlayIndex;

				mAdapter.setPlayIndex(mCurPlayIndex);
				if (lastIndex != mCurPlayIndex)
				{
					// 播放非当前任务列表的铃声取消当前任务列表的下载
					stopDownload();
					mAdapter.setDownloadState(0);
				}
				mAdapter.playItem = mCurPlayItem;
			}

			if (!StringUtils.isEmpty(mExcId))
			{
				mCurNotificationRingItem = new PlayNotificationItem(mExcId, item.getId(), item.getTitle(), item.mSinger, item);

			}
			else if (!StringUtils.isEmpty(mUserId))
			{
				mCurNotificationRingItem = new PlayNotificationItem(mUserId, item.getId(), item.getTitle(), item.mSinger, item);
			}

			PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
			analyseRingOptStat(item, "2", position);
		}
		else if (type == 0)
		{
			analyseRingOptStat(item, "3", position);
		}

	}

	/** 播放器通知栏播放 **/
	@Override
	public void onClickNotificationPlay()
	{
		// Repeats onClickPlay on the last ring and row, so a tap on the notification toggles the
		// same item.
		if (mCurPlayRingResItem != null)
		{
			onClickPlay(mCurPlayIndex, mCurPlayRingResItem);
		}
	}

	/**
	 * A blank URL shows a failure toast, and with no network nothing happens. Otherwise
	 * startDownload resolves the URL again from mDownloadItem.
	 */
	@Override
	protected void onDownloadRingring(final String url)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (url != null && !("".equals(url.trim())))
				{
					if (NetworkChecker.isNetworkAvailable(mActivity))
					{
						startDownload();
					}
				}
				else
				{
					toast("设置失败，请稍后再试");
				}

			}

		});
	}

	/**
	 * Switches to the running state only if the state is not 0. A row that onClickOpen or
	 * onClickPlay reset before this callback therefore stays idle.
	 */
	@Override
	public void onDownloadStarted(WebMusicItem musicItem)
	{
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				if (mAdapter != null)
				{
					if (mAdapter.downloadState != 0)
					{
						mAdapter.setDownloadState(1);
					}
				}
			}
		};

		mHandler.post(task);
	}

	/**
	 * Cancels the downloader and drops it. With no downloader it does nothing.
	 */
	private void stopDownload()
	{
		if (mWebDownload != null)
		{
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}

	/**
	 * The file lands at CacheDirHelper.getDownloadDir() plus the ring title. onDownloadCompleted
	 * rebuilds the same path from mMusicItem, so both must keep this form. Nothing happens when no
	 * URL can be resolved for mDownloadItem.
	 */
	final void startDownload()
	{
		String url = getDownloadUrl(mDownloadItem);
		if (url != null)
		{
			String ringName = getRingTitle(mDownloadItem, url);
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(url);
			mMusicItem.setFileName(ringName);

			CacheDirHelper.getInstance();
			mWebDownload = new WebDownloader(mMusicItem, (Activity) mActivity, CacheDirHelper.getDownloadDir());
			mWebDownload.setListener(this);
			mWebDownload.start();

			// Restarts the progress tick count for this download.
			mProgressTick = 0;
		}
	}

	public void onClickRingItem(int position, RingResItem item)
	{
		// Tapping a row behaves like tapping play.
		onClickPlay(position, item);
	}

	public void onClickLike(int position, RingResItem item)
	{
		// The label is stored before the login check, so enjoyRing can still use it after a login.
		mEnjoyDymInfoMark = new EnjoyDymInfoLabel(position, item, mAdapter);
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();

		if (configInfo == null || configInfo.isNotLogin())
		{
			login(14);
		}
		else
		{
			enjoyRing();
		}
	}

	@Override
	public void onClickSetColorRing(int position, RingResItem item)
	{
		if (item != null)
		{
			setColorRing(item, false, position);
		}
	}

	/**
	 * Opening another row cancels the download and resets its state, and tapping the open row
	 * closes it by setting -1. The operator stays 0 unless the user is logged in with a caller. A
	 * ring that can be neither a local ring nor a color ring for that operator gets the configured
	 * invalid-ring tip.
	 */
	@Override
	public void onClickOpen(int position, RingResItem item)
	{
		stopDownload();
		if (mAdapter.openIndex != position)
		{
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(position);

			ConfigInfo info = AppContext.getInstance().getConfigInfo();
			int operator = 0;
			if (info != null && info.hasCaller() && info.isLogin())
			{
				operator = info.getOperator();
			}
			else
			{
				operator = 0;
			}

			if (!(item.isCanSetLocal() || item.isCanSetColorRing(operator)))
			{
				toast(MyApplication.getInstance().getQueryConfigs().mInvalidRingTip);
			}
		}
		else
		{
			mAdapter.setDownloadState(0);
			mAdapter.setOpenIndex(-1);

		}

	}

	/**
	 * Cancels any download first. With a network, keeps the item and row for startDownload,
	 * onDownloadCompleted and onShareRing, then setLocalRing starts the flow.
	 */
	@Override
	public void onClickDownload(int position, RingResItem item)
	{
		stopDownload();
		if (NetworkChecker.isNetworkAvailable(mActivity))
		{

			mDownloadItem = item;
			mDownloadPos = position;

			setLocalRing("4", item, position);

		}
	}

	@Override
	public void onClickOnlyDownload(int position, RingResItem item)
	{
	}

	/**
	 * Keeps the label so the free-send flow can reach this ring, then opens a plain share with
	 * isAfterSet false.
	 */
	@Override
	public void onClickShare(int position, RingResItem item)
	{
		mShareDymInfoLabel = new EnjoyDymInfoLabel(position, item, mAdapter);
		share(position, mShareDymInfoLabel.mRingResItem, false);
	}

	/**
	 * Shares the item passed in, whether it comes from onClickShare or directly from
	 * onShareRing. isAfterSet only decides whether a successful share logs the
	 * after-set-local-ring event.
	 */
	private void share(int position, RingResItem item, final boolean isAfterSet)
	{
		if (item != null)
		{
			// Only one share dialog exists at a time; the old one is released before it is
			// replaced.
			if (mShareDialog != null)
			{
				mShareDialog.release();
			}

			mShareDialog = new ShareDialog3(mActivity, new ShareListener()
			{
				@Override
				public void onShareSuccess(int type)
				{
					if (isAfterSet)
					{
						FlowerCollector.onEvent(mActivity, "sharesuccess_after_setlocalring");
					}
				}
			}, mAuthorizeManager);

			// Exclusive id and name stay null until detail has loaded.
			String excId = null;
			String excName = null;

			if (mExcInfoResult != null && mExcInfoResult.mExclusiveInfo != null)
			{
				excId = mExcInfoResult.mExclusiveInfo.mId;
				excName = mExcInfoResult.mExclusiveInfo.mName;
			}

			mShareDialog.autoClose = false;

			mShareDialog.setShareInfo(item.getId(), item.getType(), item.getDymId(), item.getAudioUrl(), item.getTitle(), item.mSinger, item.getPicUrl(), "exclusive",
					excId, excName);
			StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, item.getId(), NewStat.OBJTYPE_RING, position);
			RingResExt ringResExt = new RingResExt();
			ringResExt.ringname = item.getTitle();
			ringResExt.audiourl = item.getAudioUrl();
			statInfo.ext = ringResExt;
			mShareDialog.setStatInfo(statInfo);

			mShareDialog.show();
		}
	}

	/**
	 * Opens ring detail with the page's stat context, then stores ExclPagePlayDetailData for this
	 * row. onActivityResult uses it to resync the play state on return.
	 */
	@Override
	public void onClickComment(int position, RingResItem item)
	{
		if (item != null)
		{

			String ringId = item.getId();
			String title = item.getTitle();
			String singer = item.mSinger;

			String excId = null;
			String excName = null;

			if (mExcInfoResult != null && mExcInfoResult.mExclusiveInfo != null)
			{
				excId = mExcInfoResult.mExclusiveInfo.mId;
				excName = mExcInfoResult.mExclusiveInfo.mName;
			}

			StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, null, NewStat.OBJTYPE_RING, position);
			gotoRingDetailActivity(item, mCurPlayCategory, position, true, "exclusive", excId, excName, null, statInfo);

			PlayNotificationItem noti = null;
			if (!StringUtils.isEmpty(mExcId))
			{
				noti = new PlayNotificationItem(mExcId, ringId, title, singer, item);

			}
			else if (!StringUtils.isEmpty(mUserId))
			{
				noti = new PlayNotificationItem(mUserId, ringId, title, singer, item);
			}

			mCurPlayDetailData = new ExclPagePlayDetailData(this, mCurPlayCategory, position, null, noti, item);
		}
	}

	/**
	 * Toggles pause and resume. In state 1 it cancels the downloader and sets 2, a state
	 * onProgress ignores. Any other state restarts through startDownload, which builds a new
	 * downloader, and sets 1.
	 */
	@Override
	public void onClickDownloadCtrl(int position, RingResItem item)
	{
		if (mAdapter.downloadState == 1)
		{
			stopDownload();
			mAdapter.setDownloadState(2);
		}
		else
		{
			startDownload();
			mAdapter.setDownloadState(1);
		}
	}

	@Override
	public void onClickDelete(int position, RingResItem item)
	{
	}

	/**
	 * Cache file names and playable items are both built from this list's RingResItem rows.
	 */
	@Override
	protected String formatAudioCacheFileName(Object obj)
	{
		return formatPlayCacheFileByRingItem((RingResItem) obj);
	}

	@Override
	protected PlayableItem createPlayableItem(Object itemObj, String filePath)
	{
		return itemObj == null ? null : createPlayableItemByRingItem((RingResItem) itemObj, filePath);
	}

	/**
	 * Equal only for the same item reference when type2 equals mCurPlayIndex, so the same ring at
	 * another row counts as a different item.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem pi1, PlayableItem pi2, int type1, int type2)
	{
		return pi1 == pi2 && type2 == mCurPlayIndex;
	}

	@Override
	public void notifySetColorRingAdapter()
	{
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * On success it replaces the whole list with a new adapter and stops playback. It caches the
	 * result and refresh time under the keys mLoadCacheRunnable reads, but only when mExcId is
	 * known. On failure, onFailedLayout picks the timeout or network text from overtime.
	 */
	final void onQueryRingResult(ExcWorkRingListResult rlr, boolean overtime)
	{
		if (rlr != null && rlr.requestSuccess())
		{
			mRingResult = rlr;
			setAdapter();
			stopPlayer();
			String refreshTime = BaseBLIViewEntity.formatRefreshTime();
			mListView.onRefreshComplete(refreshTime);

			if (mExcId != null && rlr != null)
				CacheForEverHelper.put(String.format("key_ring_result_%s", mExcId), rlr, -1, false);

			if (mExcId != null && refreshTime != null)
				CacheForEverHelper.put(String.format("key_ring_result_time_%s", mExcId), refreshTime, -1, false);

			int total = mRingResult.getTotal();
			
			if (total > 0)
			{
				String text = String.format(getString(R.string.exc_check_all_work), String.valueOf(total));
				mTotalRingTV.setText(text);
				
				if (mFailedViews != null)
				{
					mFailedViews.mTotalRingTV.setText(text);
				}
			}
			setPlayNotifiExitSecPgFlag(); 
			
			if (mRingResult.hasMore())
			{
				mListView.setMode(Mode.BOTH);
			}
			else
			{
				mListView.setMode(Mode.PULL_FROM_START);
			}
		}
		else
		{
			onFailedLayout(overtime ? R.string.network_timeout : R.string.network_exception_retry_later);
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Reached only through requestMoreRing, which needs mRingResult. Page data is merged, rows are
	 * appended to mRingResult.mResItems and the adapter is notified. The refresh ends and the mode
	 * is set whether or not the page loaded.
	 */
	final void onQueryMoreRingResult(ExcWorkRingListResult rlr)
	{
		if (rlr != null && rlr.requestSuccess())
		{
			mRingResult.merge(rlr);
			mRingResult.mResItems.addAll(rlr.mResItems);
			mAdapter.notifyDataSetChanged();

			int total = mRingResult.getTotal();
			if (total > 0)
			{
				String text = String.format(getString(R.string.exc_check_all_work), String.valueOf(total));
				mTotalRingTV.setText(text);
				
				if (mFailedViews != null)
				{
					mFailedViews.mTotalRingTV.setText(text);
				}
			}
		}
		else if (rlr != null)
		{
			toast(rlr.getReturnDesc());
		}
		else
		{
			toast(R.string.network_exception_retry_later, "onQueryMoreRingResult");
		}

		mListView.onRefreshComplete();
		if (mRingResult.hasMore())
		{
			mListView.setMode(Mode.BOTH);
		}
		else
		{
			mListView.setMode(Mode.PULL_FROM_START);
		}
	}

	/**
	 * Always reloads page "0" with no page id. Timer 193 is the type onHttpRequestCompleted sends
	 * to onQueryRingResult. For a page opened by user id, mExcId is null until detail supplies it.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{
		ExcWorkRingListRequest request = new ExcWorkRingListRequest(mExcId);
		request.setPageIndex("0");
		request.setPageId(null);
		mRingHandler = ProtocolSender.send(request, this, request.getRequestTag(), null);
		startTimer(193, 0);
	}

	/**
	 * When a list is already showing, only a toast appears. Otherwise the failed layout takes over
	 * the screen.
	 */
	private void onFailedLayout(int msgId)
	{
		if (mRingResult != null)
		{
			toast(msgId, "onFailedLayout");
		}
		else
		{
			showFailedLayout(true);
		}
	}

	/**
	 * With no further page, MSGID_NO_MORE is posted so that handleMessage calls onRefreshComplete() on the list.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{
		if (!requestMoreRing())
		{
			mHandler.obtainMessage(MSGID_NO_MORE).sendToTarget();
		}
	}

	/**
	 * 100010 comes from a successful ring like, and 100015 is the delayed dismissal of the like
	 * dialog.
	 */
	@Override
	protected void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case MSGID_NO_MORE:
				mListView.onRefreshComplete();
				break;
			case MSGID_LOAD_DATA_COMPLETE:
				String refreshtime = null;
				if (msg.obj != null)
				{
					refreshtime = (String) msg.obj;
				}
				doAsync(refreshtime);
				break;
			case 100010:
				likeRingOk(msg.obj);
				break;
			case 100015:
				if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing())
					mLikeRingResultDlg.dismiss();
				break;
		}
	}

	/**
	 * !mIsRingEnjoy is the state after the toggle, so the player helper and the dialog show the
	 * new state. The dialog is created once and reused, and message 100015 dismisses it one second
	 * later.
	 */
	private void likeRingOk(Object obj)
	{
		if (obj != null)
		{
			RingPlayerHelper.getInstance().setLiked(!mIsRingEnjoy);
			if (mLikeRingResultDlg == null)
			{
				mLikeRingResultDlg = new LikeResultDialog(mActivity, !mIsRingEnjoy ? true : false);
			}
			else
			{
				mLikeRingResultDlg.setLiked(!mIsRingEnjoy ? true : false);
			}
			mLikeRingResultDlg.show();
			mHandler.sendEmptyMessageDelayed(100015, 1000);
		}
	}

	/**
	 * The next page index is the current one plus one, with the same page id, so index 2 requests
	 * "3". requestId -1 sends the reply to onQueryMoreRingResult and keys the timer. Returns false
	 * when there is no list or hasMore is false.
	 */
	private boolean requestMoreRing()
	{
		boolean request = false;
		if (mRingResult != null)
		{
			if (mRingResult.hasMore())
			{
				int index = mRingResult.getPageIndex() + 1;
				String id = mRingResult.getPageId();

				ExcWorkRingListRequest nrlr = new ExcWorkRingListRequest(mExcId);
				nrlr.setPageIndex(String.valueOf(index));
				nrlr.setPageId(id);
				nrlr.requestId = -1;
				mRingHandler = ProtocolSender.send(nrlr, this, nrlr.getRequestTag(), null);
				startTimer(nrlr.requestId, 0);
				request = true;
			}
		}
		return request;
	}

	@Override
	protected void onPlayerStarted()
	{
		// Redraws the rows so the play marker follows the player.
		super.onPlayerStarted();
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerStopped()
	{
		super.onPlayerStopped();
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerError(String errorMsg)
	{
		super.onPlayerError(errorMsg);
		if (mAdapter != null)
		{
			// Clears the adapter's playing row after a player error.
			mAdapter.setPlayIndex(-1);
		}
	}

	/**
	 * mProgressTick counts progress callbacks modulo this step, so after 4 it returns to 0.
	 */
	public static final int PROGRESS_STEP = 5;
	int mProgressTick = 0;

	@Override
	public void onProgress(WebMusicItem musicItem)
	{
		// Reads the sizes on the calling thread, then applies them on the UI thread. While paused
		// in state 2, neither the adapter's progress nor the tick changes.
		if (musicItem != null && mActivity != null)
		{
			final int currentSize = musicItem.getCurrentDownloadingSize();
			final int fileSize = musicItem.getFileLength();
			LogUtil.log("XXXXX", "进度：" + currentSize + "/" + fileSize);

			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (mAdapter != null)
					{
						if (mAdapter.downloadState == 2)
						{
							// 暂停下载的数据不更新，不然纠结了
							return;
						}
						mAdapter.setProgress(currentSize, fileSize);
					}

					mProgressTick = (++mProgressTick) % PROGRESS_STEP;
				}
			});
		}
	}

	@Override
	public void onProgressMax()
	{

	}

	/**
	 * Returns the row to idle. isValid true shows the system-busy text and false the network text.
	 * With no adapter nothing is shown.
	 */
	@Override
	public void onError(final boolean isValid)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mAdapter != null)
				{
					mAdapter.setProgress(0, 0);
					mAdapter.setDownloadState(0);

					if (isValid)
					{
						toast(R.string.system_busy, "ExclusiveMainPageFragment::7");
					}
					else
					{
						toast(R.string.network_disable_please_check_it, "ExclusiveMainPageFragment::9");
					}
				}
			}
		});
	}

	/**
	 * With no storage space, the row returns to idle and a storage tip shows.
	 */
	@Override
	public void onSdcardSpaceError()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAdapter.setProgress(0, 0);
				mAdapter.setDownloadState(0);
				toast(R.string.sd_no_storage_tips, "ExclusiveMainPageFragment::6");
			}
		});
	}

	/**
	 * With an unusable SD card, the row returns to idle and asks the user to check the card.
	 */
	@Override
	public void onSdcardInvalid()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAdapter.setProgress(0, 0);
				mAdapter.setDownloadState(0);
				toast(R.string.please_check_sd, "ExclusiveMainPageFragment::8");
			}
		});
	}

	/**
	 * Rebuilds the path from mMusicItem in the same form startDownload used. If the file exists, a
	 * SetLocalRingDialog with request code 102 offers it, and failures reach
	 * hintSetLocalRingFaild. The stat position is the open row, not mDownloadPos.
	 */
	@Override
	public void onDownloadCompleted()
	{
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					if (mMusicItem != null)
					{
						mAdapter.setDownloadState(0);
						String ringName = mMusicItem.getFileName();
						CacheDirHelper.getInstance();
						String fileName = CacheDirHelper.getDownloadDir() + ringName;
						File file = new File(fileName);
						if (file.exists())
						{
							mSetLocalRingDlg = new SetLocalRingDialog(mActivity, ExclusiveMainPageFragment.this, 102, mDownloadItem, fileName, ringName,
									mHandler, ExclusiveMainPageFragment.this);
							mSetLocalRingDlg.setLocalRingListener = new SetLocalRingListener()
							{
								@Override
								public void onSetSuccess(int requestCode)
								{
								}

								@Override
								public void onCancelSet()
								{
								}

								@Override
								public void onSetFailed(int requestCode)
								{
									hintSetLocalRingFaild(requestCode);
								}
							};

							StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, mDownloadItem.getId(), NewStat.OBJTYPE_RING, mAdapter.openIndex);
							RingResExt ringResExt = new RingResExt();
							ringResExt.ringname = mDownloadItem.getTitle();
							ringResExt.audiourl = mDownloadItem.getAudioUrl();
							statInfo.ext = ringResExt;

							mSetLocalRingDlg.setStatInfo(statInfo);
							mSetLocalRingDlg.show();
						}
						else
						{
							LogUtil.log("dev_two", "不应该到这里，这是一个BUG");
						}
					}
				}
			});

		}
	}

	/**
	 * Resets the dialog so the user can try again. Codes 1, 2 and 3 pick the ring, alarm and SMS
	 * failure tips; any other code shows nothing.
	 */
	final void hintSetLocalRingFaild(int requestCode)
	{
		if (mSetLocalRingDlg != null)
		{
			mSetLocalRingDlg.reset();
			mSetLocalRingDlg.refresh();
		}

		switch (requestCode)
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
	 * A ViewStub can be inflated only once, so the stub reference is cleared and mFailedLayout
	 * guards any later call. The copies start from the header's current state, and later updates
	 * write to both.
	 */
	private void initFailedLayout()
	{
		if (mFailedLayout == null)
		{
			mFailedLayout = mFailedViewStub.inflate();
			mFailedViewStub = null;

			mFailedViews = new ViewHolder();

			mFailedViews.mImgLayout = mFailedLayout.findViewById(R.id.img_area1);
			mFailedViews.mExcIcon = (ImageView) mFailedLayout.findViewById(R.id.user_icon1);
			mFailedViews.mExcName = (TextView) mFailedLayout.findViewById(R.id.exclusive_name1);
			mFailedViews.mDesc = (TextView) mFailedLayout.findViewById(R.id.esclusive_desc1);

			mFailedViews.mLikeBtn = (ImageView) mFailedLayout.findViewById(R.id.excl_like1);
			mFailedViews.mShareBtn = (ImageView) mFailedLayout.findViewById(R.id.excl_share1);
			mFailedViews.mTotalRingTV = (TextView) mFailedLayout.findViewById(R.id.excl_total_rings1);

			mFailedViews.mFailedLayout = mFailedLayout.findViewById(R.id.empty_layout);

			mFailedViews.mShareBtn.setOnClickListener(this);
			mFailedViews.mLikeBtn.setOnClickListener(this);
			mFailedViews.mFailedLayout.setOnClickListener(this);

			/** 初始化数据 **/
			View view = mFailedViews.mImgLayout;
			Drawable background = mImgLayout.getBackground();
			// setBackground exists from API level 16. Older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16)
			{
				view.setBackground(background);
			}
			else
			{
				view.setBackgroundDrawable(background);
			}

			mFailedViews.mExcIcon.setImageDrawable(mExcIcon.getDrawable());
			mFailedViews.mExcName.setText(mExcName.getText());
			mFailedViews.mDesc.setText(mDesc.getText());
			mFailedViews.mLikeBtn.setImageDrawable(mLikeBtn.getDrawable());
			mFailedViews.mTotalRingTV.setText(mTotalRingTV.getText());
		}
	}

	private void showFailedLayout(boolean show)
	{
		// Showing the failed layout hides the list entirely. Hiding it only touches mFailedLayout
		// if it was ever inflated.
		if (show)
		{
			initFailedLayout();
			mListView.setVisibility(View.GONE);
			mFailedLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mListView.setVisibility(View.VISIBLE);
			if (mFailedLayout != null)
				mFailedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the adapter and redraws the rows when a dialog starts its own playback.
	 */
	@Override
	public void onDialogPlayStart()
	{
		if (mAdapter != null)
		{
			mAdapter.reset();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ties a row position and ring to the adapter that was current when the label was made, so a
	 * later reply redraws that adapter.
	 */
	private static class EnjoyDymInfoLabel
	{
		int mPosition;
		RingResItem mRingResItem;
		ColorRingAdapter mAdapter;

		public EnjoyDymInfoLabel(int position, RingResItem ringResItem, ColorRingAdapter adapter)
		{
			mPosition = position;
			mRingResItem = ringResItem;
			mAdapter = adapter;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key tears down the notification player just as the back view does, before the
		// base class handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			uninitNotiPlayer();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Views in the failed layout that copy the header, plus the tappable empty area that retries.
	 */
	private static class ViewHolder
	{
		View mFailedLayout;
		View mImgLayout;
		ImageView mExcIcon;

		TextView mExcName;
		TextView mTotalRingTV;
		TextView mDesc;

		ImageView mLikeBtn;
		ImageView mShareBtn;
	}

	private FreeSendThemeHelper mThemeRequestHelper;
	private FreeSendThemeResult mSendThemeResult;
	private boolean mIsShareRingPlaying = false;

	/**
	 * Logs the event and starts the theme request. The helper reports back through the onTheme
	 * callbacks below.
	 */
	private void onClickFreeSend()
	{
		FlowerCollector.onEvent(mActivity, "click_send_on_ring_list");

		mThemeRequestHelper = new FreeSendThemeHelper(mActivity, this);
		mThemeRequestHelper.start(true);
	}

	@Override
	public void onThemeRequestStart(int reqType, boolean isSingleTheme)
	{
		// Keeps a wait dialog up with 30000 as its limit while the theme list loads.
		showWaitDialog(true, 30000, reqType);
	}

	/**
	 * Reuses an open wait dialog, switching its requestId to 1101, or opens a new one with that
	 * id. The first theme in the list is loaded through the shared SendSongThemeManager after a
	 * reset, with this fragment as its listener.
	 */
	@Override
	public void onThemeRequestComplte(final FreeSendThemeResult result)
	{
		if (mWaitDialog != null)
		{
			mWaitDialog.reset();
			mWaitDialog.requestId = 1101;
		}
		else
		{
			showWaitDialog(true, 30000, 1101);
		}
		mSendThemeResult = result;

		FreeSendTheme freeThitem = (FreeSendTheme) result.mFreeSendThemeList.get(0);
		mSendSongThemeManager = SendSongThemeManager.getInstance();
		mSendSongThemeManager.reset();
		mSendSongThemeManager.listener = this;
		mSendSongThemeManager.setTheme(freeThitem);
		mSendSongThemeManager.loadTheme(freeThitem.mThemeId);
	}

	@Override
	public void onThemeRequestError(String errNo, final String errDesc)
	{
		// Closes the wait dialog and shows the helper's error text on the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissWaitDialog();
				toast(errDesc);
			}
		});
	}

	@Override
	public void onThemeNoMore()
	{
	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result)
	{
	}

	private SendSongThemeManager mSendSongThemeManager;

	@Override
	public void onThemeLoadComplete(final RingItem item)
	{
		// When the theme images are ready, closes the wait dialog and opens FreeSendActivity.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				dismissWaitDialog();
				LogUtil.log("dev_one", "主题图片下载完成...");

				gotoSendSongActivity(item);
			}
		});
	}

	@Override
	public void onThemeLoadError(RingItem item)
	{
		// Closes the wait dialog and shows the theme download error.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissWaitDialog();
				toast(R.string.downlload_send_theme_error);
			}
		});

		LogUtil.log("dev_one", "主题图片下载失败...");
	}

	@Override
	public void onThemeLoadStart(RingItem item)
	{
		LogUtil.log("dev_one", "主题图片下载开始...");
	}

	/**
	 * Needs mShareDymInfoLabel from onClickShare. The theme result and ring go as extras, and
	 * request code 101 comes back to onActivityResult.
	 */
	final void gotoSendSongActivity(RingItem item)
	{
		Intent intent = new Intent(mActivity, FreeSendActivity.class);
		intent.putExtra("share_work_theme_result", mSendThemeResult);
		intent.putExtra("share_work_item", mShareDymInfoLabel.mRingResItem);
		intent.putExtra("share_work_from_type", 1);
		intent.putExtra("share_work_is_playing", mIsShareRingPlaying);
		startActivityForResult(intent, 101, R.anim.push_left_in, R.anim.push_right_out);
	}


	/**
	 * Shares after a local ring has been set, using the row onClickDownload kept. isAfterSet true
	 * makes a successful share log the matching event.
	 */
	public void onShareRing(RingResItem item)
	{
		share(mDownloadPos, item, true);
	}

	/**
	 * Download descriptor made by startDownload. onDownloadCompleted reads its file name to
	 * rebuild the path.
	 */
	WebMusicItem mMusicItem;
	/**
	 * Ring chosen in onClickDownload. It is used by startDownload, the local-ring dialog and that
	 * dialog's stats.
	 */
	RingResItem mDownloadItem;
	private int mDownloadPos;

	/**
	 * One of these identifies the page. mExcId takes priority for requests, cache keys and
	 * notification items.
	 */
	String mExcId;
	String mUserId;

	/**
	 * First page plus any merged pages. It is null until the cache or a reply fills it, and being
	 * non-null switches onFailedLayout from the failed layout to a toast.
	 */
	ExcWorkRingListResult mRingResult = null;
	ColorRingAdapter mAdapter;
	/**
	 * Handler of the latest ring list request. onTimeout cancels it.
	 */
	private HttpRequestHandler mRingHandler = null;
	SetLocalRingDialog mSetLocalRingDlg;

	/**
	 * Set once the page-view stat is recorded, so analyseEvtExcPage records only once.
	 */
	private boolean mHasAnalyse = false;
	/**
	 * Like state of the ring before the latest toggle in enjoyRing. likeRingOk shows the opposite
	 * of it.
	 */
	private boolean mIsRingEnjoy = false;

	/**
	 * Only "fromtype_msg" changes anything: the detail request flag and the notification teardown
	 * in uninitNotiPlayer.
	 */
	private String mFromType = "default";

}
