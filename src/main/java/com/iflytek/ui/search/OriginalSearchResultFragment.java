/*
 * Shows the first ring of a search result as a detail page with cover art, playback, like,
 * colour-ring, download-to-local and share actions. onCreate picks the ring from the fragment
 * arguments, createView wires the views, and loadData fills them and starts playback at index 0.
 * The player callbacks then start or stop a timer that repeatedly calls updatePlayDuration to move
 * the progress bar. A like is shown at once and rolled back if the background request fails. A
 * download runs from setLocalRing through onDownloadRingring, startDownload and the WebDownloader
 * callbacks to a SetLocalRingDialog, and user actions are reported through analyseRingEvent
 * together with the search result.
 */
package com.iflytek.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.control.dialog.ShareDialog3;
import com.iflytek.control.dialog.ShareSearchDialog;
import com.iflytek.control.dialog.ShareCancelListener;
import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.DownloadProgressListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeHelper;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeListener;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.SearchStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.SelectItem;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.RingItem;
import com.iflytek.ui.helper.CoolRingStyler;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.NotificationPlayListener;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.FrescoUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.NumberUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

/*
 * 说明：原生搜索结果的展示界面
 */
public class OriginalSearchResultFragment extends BaseBLIVFragment implements View.OnClickListener, RingManagerCallback,
		DownloadProgressListener, FreeSendThemeListener, BackgroundRequestPool.OnBackgroundPoolRequestListener, NotificationPlayListener {

	public static final int PROGRESS_STEP = 5;
	
	RingResItem mRing;
	private SearchRingResult mSearchResult;
	private QueryKeywordsResult mKeyWordsResult;

	private WebDownloader mWebDownload;
	private SimpleDraweeView mImageView;

	ProgressBar mPlayProgress;
	ProgressBar mDownBar;

	TextView mCurDurationTv;
	TextView mDurationTv;
	View mBizLayout;
	private View mBackView, mShareBtn;
	private TextView mTitleTV;
	TextView mDownProgressTv;

	private PlayButton mPlayBtn;

	// 下载状态：1 下载中，2 下载结束或失败
	int mDownloadState = -1;

	View mPicLayout;

	private MultiLineTextView mSongTv;
	private TextView mSingerTv;
	View mDownLayout;

	ImageView mDownCtrl;
	
	private TextView mBtnLikeTv;
	private TextView mBtnColorRingTv;
	private View mBtnDownload;
	private TextView mBtnShare;

	/**
	 * Describes the file being downloaded; startDownload creates it, and onDownloadCompleted reads
	 * its name back to build the saved file's path.
	 */
	WebMusicItem mMusicItem;
	/**
	 * Running change to the server's like count made on this page: +1 per like and -1 per unlike.
	 * It is added to getLikeCount() for display, so the label moves without a reload.
	 */
	private int mMeLikeCount = 0;

	/**
	 * Like state of the ring before the latest toggle. The request callbacks read it to tell which
	 * way the change went.
	 */
	private boolean mIsRingEnjoy = false;

	private SendSongThemeManager mSendSongThemeManager;
	private FreeSendThemeResult mSendThemeResult;
	private ShareSearchDialog mShareSearchDialog;
	private ShareDialog3 mShareDialog;

	SetLocalRingDialog mSetLocalRingDlg;
	private FreeSendThemeHelper mThemeRequestHelper;

	/**
	 * Takes the first ring of the serialized search result as the page's ring. It finishes the
	 * host activity when the result or its ring list is missing or empty. When there are no
	 * arguments at all, mRing stays as it is, so only setRing can supply it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getArguments();
		if (null != extras) {
			// 获取传递过来的bundle参数
			mSearchResult = (SearchRingResult) extras.getSerializable("original_search_result");
			if (null != mSearchResult) {
				if (mSearchResult.mRingList != null && !mSearchResult.mRingList.isEmpty()) {
					mRing = (RingResItem) mSearchResult.mRingList.get(0);
				} else {
					mActivity.finish();
				}
			} else {
				mActivity.finish();
			}
		}
	}
	
	/**
	 * Inflates the layout, looks up every control and makes this fragment the click listener for
	 * each of them, so onClick tells them apart by reference. It also sizes the cover area once
	 * the first layout pass has run.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.yuansh_search_result_layout, null);
		
			mBackView = convertView.findViewById(R.id.go_back);
			mShareBtn = convertView.findViewById(R.id.share_btn);
			mTitleTV = (TextView) convertView.findViewById(R.id.title);
			mTitleTV.setText("搜索结果");
			mBackView.setOnClickListener(this);
			mShareBtn.setOnClickListener(this);
			mSongTv = (MultiLineTextView) convertView.findViewById(R.id.song);
			mSingerTv = (TextView) convertView.findViewById(R.id.singer);
			mPicLayout = convertView.findViewById(R.id.pic_layout);
			mImageView = (SimpleDraweeView) convertView.findViewById(R.id.pic);
			mPlayBtn = (PlayButton) convertView.findViewById(R.id.play_btn);
			// The play button's content is 44dp converted to pixels for the current screen
			// density.
			int width = DisplayUtil.dip2px(44f, mActivity);
			mPlayBtn.setContentSize(width);
			mPlayBtn.setPlayStatusIcon(R.drawable.origin_play);
			mPlayBtn.setLoadingRes(R.drawable.origin_play_loading_bar);
			mPlayBtn.setPauseBgImg(R.drawable.origin_stop);
			mPlayBtn.setOnClickListener(this);

			mCurDurationTv = (TextView) convertView.findViewById(R.id.play_duration);
			mCurDurationTv.setText("00:00");
			mDurationTv = (TextView) convertView.findViewById(R.id.total_duration);

			// 下载视图
			mDownLayout = convertView.findViewById(R.id.download_layout);
			mDownCtrl = (ImageView) convertView.findViewById(R.id.download_control);
			mDownCtrl.setOnClickListener(this);
			mDownBar = (ProgressBar) convertView.findViewById(R.id.download_progressdlg_pb);
			mDownProgressTv = (TextView) convertView.findViewById(R.id.work_download_progress_text);

			mPlayProgress = (ProgressBar) convertView.findViewById(R.id.progress);
			// Temporary maximum. onPlayerStarted replaces it with the track length in milliseconds
			// so that positions can be used directly as progress.
			mPlayProgress.setMax(1000);

			mBizLayout = convertView.findViewById(R.id.set_mine);
			mBtnColorRingTv = (TextView) convertView.findViewById(R.id.btn_colorring_text);
			mBtnDownload = convertView.findViewById(R.id.btn_download);
			mBtnLikeTv = (TextView) convertView.findViewById(R.id.btn_like_text);
			mBtnShare = (TextView) convertView.findViewById(R.id.btn_share);

			/*统一设置布局的点击监听*/		
			mBtnColorRingTv.setOnClickListener(this);
			mBtnDownload.setOnClickListener(this);
			mBtnLikeTv.setOnClickListener(this);
			mBtnShare.setOnClickListener(this);
			
			/*按宽度设置图片高度*/
			mPicLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				// Removes itself first so the resize runs only once; otherwise setting new layout
				// params would trigger another layout pass and call it again. The removal method
				// is picked by API level because the newer name exists only from Jelly Bean on.
				@Override
				public void onGlobalLayout() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						mPicLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);    
				    } else {
				    	mPicLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				    }
					int picHeight = mPicLayout.getMeasuredHeight();
					int picWidth = mPicLayout.getMeasuredWidth();
					// The expression reduces to width × 1.25 when the measured height is non-zero.
					// For example, width 400 and height 300 give 300 / (300 / 500) = 500, so the
					// cover becomes 400 by 500.
					int tmpHeight = (int) (picHeight / (picHeight / (picWidth * 1.25f)));
					ViewGroup.LayoutParams params1 = mPicLayout
							.getLayoutParams();
					params1.height = tmpHeight;
					mPicLayout
							.setLayoutParams(params1);
				}
			});
			

		return convertView;
	}    

	/**
	 * Replaces the ring shown by the page. loadData reads it, so it has to be set before data is
	 * loaded.
	 */
	public void setRing(RingResItem ringItem) {
		mRing = ringItem;
	}

	/**
	 * Fills the title, singer and duration, refreshes the action buttons and cover, then starts
	 * playing the ring under play index 0. The index is reset to -1 first so that the player
	 * callbacks do not act on a previous track. A missing singer hides the singer view, and a
	 * missing duration shows "00:00".
	 */
	@Override
	protected void loadData() {
		if (mRing != null) {
			mCurPlayIndex = -1;
			int ringType = mRing.isCoolRingRes() ? 1 : 0;
			mSongTv.setDisplayText(mRing.getTitle(), ringType, mRing.isSmsRing(), isVipUser());

			if (StringUtils.isNotEmpty(mRing.mSinger)) {
				mSingerTv.setText(mRing.mSinger);
			} else {
				mSingerTv.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(mRing.mDuration)) {
				mDurationTv.setText(mRing.mDuration);
			} else {
				mDurationTv.setText("00:00");
			}

			updateBizView();

			loadImg();
			
			// 播放
			int result = playOrStop(mRing, 0);
			// The loading animation and notification entry are shown only when playOrStop returns
			// 1. For any other result the button is left alone.
			if (result == 1) {
				mPlayBtn.startLoading();

				notifyRefreshEnjoyIcon();
			}
		}
	}

	
	/**
	 * 初始化按钮的文本
	 */
	private String initSetColorRingTip() {
		// An empty DIY count is treated as "0", which keeps the plain label. Any other count is
		// parsed, with 0 as the fallback, and placed in the numbered label.
		String diyCount = mRing.mDiyRingCount;
		if (StringUtils.isEmpty(diyCount)) {
			diyCount = "0";
		}
		Resources res = getResources();
		String strCMSet = res.getString(R.string.work_menu_colorring);
		String strCRDiySet = res.getString(R.string.work_menu_colorring_with_nub);
		String tip = strCMSet;
		// The comparison is a string check, so a value such as "00" still counts as non-zero here.
		if (!diyCount.equalsIgnoreCase("0")) {
			tip = String.format(Locale.getDefault(), strCRDiySet , SelectItem.formatCount(NumberUtils.parseInt(diyCount, 0)));
		}
		// The selector is 1 for a cool-ring resource and 0 otherwise. A cool ring gets a suffix
		// that depends on whether the user is a VIP DIY user.
		switch (mRing.isCoolRingRes() ? 1 : 0) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 9:
		case 11:
		case 13:
			if(isVipUser()) {
				tip += mActivity.getString(R.string.free_sign);
			} else {
				tip += mActivity.getString(R.string.vip_free_sign);
			}
			break;
		default:
			break;
		}

		return tip;
	}

	/**
	 * Returns false when no configuration has been loaded yet, so signed-out or early states count
	 * as non-VIP.
	 */
	private boolean isVipUser() {
		ConfigInfo ci = AppContext.getInstance().getConfigInfo();
		return ci != null && ci.isDiyRingUser2();
	}
	
	/**
	 * Updates the like icon and count, the colour-ring label and which buttons are visible, all
	 * from the current ring. It is called from loadData and from notifySetColorRingAdapter, so it
	 * has to be safe to run more than once.
	 */
	private void updateBizView() {
		// 喜欢视图
		if (mRing.isLike()) {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_stored, 0, 0);
		} else {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_store, 0, 0);
		}
		mBtnLikeTv.setText(getShowStr(mRing.getLikeCount(), mMeLikeCount));

		// 彩铃按钮
		mBtnColorRingTv.setText(initSetColorRingTip());
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		// The operator stays 0 unless a configuration exists and the user is logged in. The ring
		// decides from this value whether the colour-ring button is shown.
		int operator = 0;
		if (configInfo != null && configInfo.isLogin()) {
			operator = configInfo.getOperator();
		}
		
		if(mRing != null) {
			if(mRing.isCanSetColorRing(operator)) {
				mBtnColorRingTv.setVisibility(View.VISIBLE);
			
				if(mRing.isCoolRingRes()) {
					CoolRingStyler.applyStyle(mActivity, mBtnColorRingTv, mBtnColorRingTv, false);
				} 
			} else {
				mBtnColorRingTv.setVisibility(View.GONE);
			}
		} else {
			mBtnColorRingTv.setVisibility(View.GONE);
		}
		
		if (mRing.isCanSetLocal()) {
			mBtnDownload.setVisibility(View.VISIBLE);
		} else {
			mBtnDownload.setVisibility(View.GONE);
		}
		// 分享视图
		if (mRing.isCanShare()) {
			mBtnShare.setVisibility(View.VISIBLE);
		} else {
			mBtnShare.setVisibility(View.GONE);
		}
	}

	/* 彩铃文字显示 */
	private String getRingCountStr(String count) {
		
		if (StringUtils.isEmpty(count)) {
			count = "0";
		}
		Resources res = getResources();
		String strCMSet = res.getString(R.string.work_menu_colorring);
		if (count.equalsIgnoreCase("0")) {
			return  strCMSet;
		}
		
		String strCRDiySet = res.getString(R.string.work_menu_colorring_with_nub);
		return String.format(Locale.getDefault() , strCRDiySet , SelectItem.formatCount(NumberUtils.parseInt(count, 0)));
	}


	/**
	 * Reacts to the notification's play control only when the current notification entry was
	 * created by this page with the "orignialring" type. Playback then toggles the same way as the
	 * on-page play button.
	 */
	@Override
	public void onClickNotificationPlay() {
		if (mCurNotificationRingItem != null && "orignialring".equals(mCurNotificationRingItem.type)) {
			if(mRing != null) { 
				int result = playOrStop(mRing, 0);
				if (result == 1) {
					mPlayBtn.startLoading();
					notifyRefreshEnjoyIcon();
				}
			}
		}
	}

	/**
	 * 更新当前通知栏播放项
	 */
	private void notifyRefreshEnjoyIcon() {
		// Wraps the ring in a notification item of type "orignialring". onClickNotificationPlay
		// checks this type to recognise the entry as its own.
		PlayNotificationItem ring = new PlayNotificationItem("orignialring", mRing.getId(), mRing.getTitle(),
				mRing.mSinger, mRing);
		mCurNotificationRingItem = ring;
		PlayNotificationManager.getInstance(mActivity).update(ring);
	}

	@Override
	public void onResume() {
		super.onResume();
		flowerCollectorPageStart();// 统计：页面开始
	}

	private void loadImg() {
		if (mRing != null) {
			FrescoUtil.loadImage(mImageView, mRing.mImgDesc);
		}
	}

	@Override
	protected String formatAudioCacheFileName(Object ringItem) {
		return formatPlayCacheFileByRingItem((RingResItem) ringItem);
	}

	@Override
	protected PlayableItem createPlayableItem(Object ringItem, String cacheFile) {
		return createPlayableItemByRingItem((RingResItem) ringItem, cacheFile);
	}

	/**
	 * Counts items as the same only when they are the same object and the category and index both
	 * match this page's current playback.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem other, int category, int index) {
		return item == other && category == mCurPlayCategory && index == mCurPlayIndex;
	}

	/**
	 * Called back after a colour-ring change so that the button label and visibility follow the
	 * ring's new state.
	 */
	@Override
	public void notifySetColorRingAdapter() {
		updateBizView();
	}

	@Override
	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();// 统计：页面结束
	}

	/**
	 * Handles every registered control by comparing the clicked view with the stored fields. Back
	 * stops the shared player before finishing, so playback does not go on after the page closes.
	 */
	@Override
	public void onClick(View v) {
		if (v == mPlayBtn) {
			int result = playOrStop(mRing, 0);
			if (result == 1) {
				mPlayBtn.startLoading();

				mCurNotificationRingItem = new PlayNotificationItem("orignialring", mRing.getId(), mRing.getTitle(),
						mRing.mSinger, mRing);
				PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
				analyseRingEvent(mRing, "3");
			}

		}else if (v == mBtnLikeTv) {
			onClickLike();
		} else if (v == mBtnColorRingTv) {
			onSetColorRing();
		} else if (v == mBtnDownload) {
			// While the download panel is showing, this button cancels the download and brings
			// back the action buttons. Otherwise it cancels any stale downloader and asks the base
			// class to set a local ring, which later calls onDownloadRingring.
			if (mDownLayout.getVisibility() == View.VISIBLE) {
				stopDownload();
				mDownLayout.setVisibility(View.GONE);
				mBizLayout.setVisibility(View.VISIBLE);
			} else if (null != mRing) {
				stopDownload();
				setLocalRing("4", mRing, 0);
			}
		} else if (v == mDownCtrl) {
			// 下载控制
			int picIdx = 0;
			// Pausing cancels the downloader and drops it. Resuming does not continue the old
			// transfer; startDownload builds a new WebDownloader.
			if (isDownloading()) {
				// 暂停下载
				picIdx = R.drawable.btn_download_control_start;
				stopDownload();
			} else {
				// 开始下载
				picIdx = R.drawable.btn_download_control_pause;
				startDownload();
			}
			mDownCtrl.setImageResource(picIdx);
		}else if (v == mBtnShare) {
			// 分享
			clickShare(false);
		} else if (v == mBackView) {
			PlayerService ps = MyApplication.getInstance().getPlayerService();
			if (null != ps) {
				ps.stop();
			}
			mActivity.finish();
		} else if (v == mShareBtn) {
			onClickShareBtn();
		}

	}

	/**
	 * Cancels the progress timer, closes the share dialog and stops any download before the base
	 * notification flag is set, so that no callback updates views after destruction.
	 */
	public void onDestroy() {
		super.onDestroy();

		if (null != mOpertaer) {
			mOpertaer.cancel();
			mOpertaer = null;
		}

		if (mShareSearchDialog != null) {
			mShareSearchDialog.dismiss();
		}

		// 关闭下载
		stopDownload();

		setPlayNotifiExitSecPgFlag();
	}

	/**
	 * Repeating timer that calls updatePlayDuration while the track plays. Only one runs at a
	 * time: each start, stop or error cancels the one in place.
	 */
	private TimerOpertaer mOpertaer;
	/**
	 * Track length in milliseconds, read from the player when playback starts.
	 */
	int mDuration;

	/**
	 * Acts only when the started track is this page's index 0. It shows the stop icon, reads the
	 * duration, sets the progress maximum to that duration and replaces any earlier timer with a
	 * new one.
	 */
	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		if (mCurPlayIndex == 0) {
			mPlayBtn.setPlayStatusIcon(R.drawable.origin_stop);
			mDuration = getPlayer().getDuration();
			mDurationTv.setText(formatTimeStr(mDuration));
			if (mOpertaer != null) {
				mOpertaer.cancel();
				mOpertaer = null;
			}
			// With the maximum in milliseconds, updatePlayDuration can pass the player position to
			// setProgress unchanged.
			mPlayProgress.setMax(mDuration);
			
			mOpertaer = new TimerOpertaer(this);
			mOpertaer.start(500, 0, mDuration);
		}
	}

	/**
	 * Resets the button, progress and elapsed time and cancels the timer. The play index goes to
	 * -1 so that later callbacks no longer treat the track as current.
	 */
	@Override
	protected void onPlayerError(String errorMsg) {
		super.onPlayerError(errorMsg);
		mCurPlayIndex = -1;

		mPlayBtn.setPlayStatusIcon(R.drawable.origin_play);
		mPlayProgress.setProgress(0);
		mCurDurationTv.setText("00:00");
		if (mOpertaer != null) {
			mOpertaer.cancel();
			mOpertaer = null;
		}

	}

	/**
	 * Command 14 is the same code that onClickLike passes to login, so a like that was waiting for
	 * login is carried out once the base class dispatches it.
	 */
	protected void handleOtherCommand(int commandId) {
		super.handleOtherCommand(commandId);
		switch (commandId) {
		case 14:
			onClickLike();
			break;
		}
	}

	/**
	 * The UI is reset only when the stopped track was index 0. The index is cleared in every case.
	 */
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (mCurPlayIndex == 0) {
			mPlayBtn.setPlayStatusIcon(R.drawable.origin_play);
			mPlayProgress.setProgress(0);
			mCurDurationTv.setText("00:00");
			// 移除Timer
			if (mOpertaer != null) {
				mOpertaer.cancel();
				mOpertaer = null;
			}
		}
		// Cleared after the check above so that a stop that arrives late does not reset the UI
		// again.
		mCurPlayIndex = -1;
	}

	/**
	 * 计时器
	 */
	private static class TimerOpertaer extends BaseTimerOpertationWithRef<OriginalSearchResultFragment> {

		public TimerOpertaer(OriginalSearchResultFragment f) {
			super(f);
		}

		/**
		 * The base class hands in the fragment for each tick. The class is static, so it holds the
		 * fragment only through that base class.
		 */
		@Override
		public void run(OriginalSearchResultFragment fragment) {
			fragment.updatePlayDuration();
		}
	}

	/* 更新播放进度 */
	final void updatePlayDuration() {
		// Timer ticks come through this method, but view updates have to run on the UI thread, so
		// the work is posted there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				PlayerService p = MyApplication.getInstance().getPlayerService();
				// When fewer than 500 ms are left, the bar and elapsed label jump to the full
				// duration. For example, with mDuration 30000 and position 29600, the 400 ms left
				// is within 500, so the display shows the end.
				int c = p.getCurrentPosition();
				LogUtil.log("liangma", "播放进度：" + c);
				// 剩余时间不足500ms时直接显示为播放完成
				if (mDuration - c <= 500) {
					LogUtil.log("liangma", "播放剩余不足500ms");
					mPlayProgress.setProgress(mDuration);
					mCurDurationTv.setText(mDurationTv.getText());
				} else {
					String str = formatTimeStr(c);
					mCurDurationTv.setText(str);
					// The bar is moved only for a non-zero duration; the elapsed text is updated
					// either way.
					if (mDuration != 0) {
						mPlayProgress.setProgress(c);
					}
				}
			}
		});
	}

	/**
	 * Converts milliseconds to zero-padded mm:ss using whole seconds. For example, 125000 ms gives
	 * 125 s, which is 2 min 5 s, shown as "02:05". Minutes are not capped, so 600000 ms gives
	 * "10:00".
	 */
	final String formatTimeStr(int duration) {

		duration = duration / 1000;
		int min = duration / 60;
		int sec = duration % 60;
		String str = min > 9 ? String.valueOf(min) : "0" + min;
		str += ":";
		str += sec > 9 ? String.valueOf(sec) : "0" + sec;
		return str;
	}
	


	/**
	 * Sends a logged-out user to login with command 14. Otherwise the like is toggled on screen
	 * first, the local count is adjusted, and a set or cancel request is queued with a failure
	 * message that fits its direction.
	 */
	private void onClickLike() {
		ConfigInfo ci = AppContext.getInstance().getConfigInfo();
		if (ci == null || ci.isNotLogin()) {
			login(14);
		} else if (mRing != null) {
			RingResItem ringTemp = mRing;
			// The old state is saved before the toggle because the icon, the count change, the
			// request flag and the later callbacks all depend on it.
			mIsRingEnjoy = ringTemp.isLike();

			// 更新UI
			ringTemp.setLike(!mIsRingEnjoy);

			if (mIsRingEnjoy) {
				mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_store, 0, 0);
				// Example: with a server count of 10 and a ring not yet liked, a like makes the
				// local change +1, so getShowStr receives 10 and 1 and formats 11.
				mMeLikeCount--;
			} else {
				mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_stored, 0, 0);
				mMeLikeCount++;
			}

			mBtnLikeTv.setText(getShowStr(ringTemp.getLikeCount(), mMeLikeCount));

			// 发送后台请求
			BackgroundRequestPool bkp = MyApplication.getInstance().getThreadPool();

			String userid2 = AppContext.getInstance().getConfigInfo().getUserId();

			SetOrCancelLikeRequest entity = new SetOrCancelLikeRequest(userid2, ringTemp.getId(), ringTemp.getType(),
					!mIsRingEnjoy);
			// The queued message is the text shown if the request fails. It arrives as msg or arg1
			// in the callbacks below and is shown as a toast.
			bkp.addRequest(entity, mIsRingEnjoy ? String.format(Locale.getDefault(), "由于网络原因，取消收藏\"%s\"失败", ringTemp.getTitle())
					: String.format(Locale.getDefault(), "由于网络原因，收藏\"%s\"失败", ringTemp.getTitle()), "0", this);
		}
	}

	/**
	 * A null result or a failed result takes the same rollback path as a transport error. On
	 * success the shared player helper is told the previous and new like states.
	 */
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult entity, int flag, String msg, Object reference) {
		if (entity == null || entity.requestFailed()) {
			onBackgroundPoolRequestError(-1, flag, msg, reference);
		} else {
			RingPlayerHelper.getInstance().setPrevLiked(mIsRingEnjoy);
			RingPlayerHelper.getInstance().setLiked(!mIsRingEnjoy);
		}
	}

	/**
	 * Callers may be on a background thread, so the rollback is posted to the handler before any
	 * view is touched.
	 */
	@Override
	public void onBackgroundPoolRequestError(int errorCode, int flag, final String arg1, final Object reference) {
		mHandler.post(new Runnable() {
			public void run() {
				onSetOrCancelLikeFailed(arg1, reference);
			}
		});
	}

	/**
	 * Undoes the optimistic toggle by flipping the like flag back and moving the local count the
	 * other way. Example: a like made the change +1; after the failure the ring is unliked again
	 * and the change is 0.
	 */
	final void onSetOrCancelLikeFailed(String arg1, Object reference) {
		RingResItem ring = mRing;

		ring.setLike(!ring.isLike());

		if (ring.isLike()) {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_stored, 0, 0);
			mMeLikeCount++;
		} else {
			mBtnLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_store, 0, 0);
			mMeLikeCount--;
		}

		mBtnLikeTv.setText(getShowStr(ring.getLikeCount(), mMeLikeCount));

		toast(arg1);
	}

	/**
	 * 获取收藏显示
	 * @param likeCount 收藏数
	 * @param meLikeCount 本地收藏数的变化
	 */
	private String getShowStr(int likeCount, int meLikeCount) {
		String msg = "收藏";
		// The server count plus the local change. At 0 the plain label is shown without brackets;
		// otherwise the total is formatted into it.
		int count = likeCount + meLikeCount;
		if (count == 0) {
			return msg;
		}

		return String.format("收藏(%s)", SelectItem.formatCount(count));
	}

	/**
	 * Asks the base class to set the ring as a colour ring, then reports one event code for a
	 * normal colour ring and another for any other kind.
	 */
	protected void onSetColorRing() {
		if (mRing != null) {
			
			setColorRing(mRing, false, 0);
		

			if (mRing.isNormalCR()) {
				analyseRingEvent(mRing, "8");
			} else {
				analyseRingEvent(mRing, "5");
			}
		}
	}

	/**
	 * Cancels and drops the downloader. The drop makes isDownloading false and lets the next start
	 * build a new instance.
	 */
	private void stopDownload() {
		if (mWebDownload != null) {
			mWebDownload.cancel();
			mWebDownload = null;
		}

	}

	/**
	 * Requires both a live downloader and state 1. A finished or failed download sets the state to
	 * 2, so it reads false even if the downloader object remains.
	 */
	private boolean isDownloading() {
		return mWebDownload != null && mDownloadState == 1;
	}


	/**
	 * Does nothing when the base class returns no URL. Otherwise the file goes into the shared
	 * download directory under the title the base class builds from the ring and the URL, and this
	 * fragment receives the progress callbacks.
	 */
	protected void startDownload() {
		String downloadUrl = getDownloadUrl(mRing);
		
		if(downloadUrl != null) {
			
			String title = getRingTitle(mRing, downloadUrl);
			mMusicItem = new WebMusicItem();
			mMusicItem.setFileDownloadUrl(downloadUrl);
			mMusicItem.setFileName(title);
			
			CacheDirHelper.getInstance();
			String sd = CacheDirHelper.getDownloadDir();
			mWebDownload = new WebDownloader(mMusicItem, mActivity, sd);
			mWebDownload.setListener(this);
			mWebDownload.start();
		}
	}

	/**
	 * Entry point after setLocalRing. An empty or blank URL gives a failure toast. A URL with a
	 * working network starts the download; with no network nothing starts here.
	 */
	@Override
	public void onDownloadRingring(final String url) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (url == null || "".equals(url.trim())) {
					toast("设置失败，请稍后再试");
				} else {
					if (NetworkChecker.checkNetwork(mActivity)) {

						startDownload();
					}
				}
			}
		});

	}

	/**
	 * State 1 marks the download as running. The action buttons are swapped for the download
	 * panel, and progress starts from zero with the pause icon.
	 */
	@Override
	public void onDownloadStarted(WebMusicItem item) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDownloadState = 1;
				mDownLayout.setVisibility(View.VISIBLE);
				mBizLayout.setVisibility(View.GONE);
				mDownProgressTv.setText("0%");
				mDownBar.setProgress(0);
				mDownCtrl.setImageResource(R.drawable.btn_download_control_pause);
			}
		});
	}

	/**
	 * Size and length are read on the calling thread and captured before the post, so the UI
	 * thread uses the values from this update.
	 */
	@Override
	public void onProgress(WebMusicItem item) {
		if (item != null && mActivity != null) {
			final int curSize = item.getCurrentDownloadingSize();
			final int total = item.getFileLength();
			LogUtil.log("liangma", "下载进度：" + curSize + " / " + total);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDownProgressTv.setText(ProgressFormatter.format(curSize, total));
					// The maximum is set again on every update so the bar always follows the file
					// length the item reports.
					mDownBar.setMax(total);
					mDownBar.setProgress(curSize);
				}
			});
		}
	}

	/**
	 * Shows zero progress against the file length once that length is known, before any bytes are
	 * counted.
	 */
	@Override
	public void onProgressMax() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mMusicItem != null) {
					int max = mMusicItem.getFileLength();
					mDownProgressTv.setText(ProgressFormatter.format(0 ,
							max));
				}

			}
		});
	}

	/**
	 * Marks the download as done, fills the bar and restores the action buttons. Then, only if the
	 * file exists at download directory plus file name, it opens the local-ring dialog with
	 * request code 102, the code onActivityResult checks for a contact choice.
	 */
	@Override
	public void onDownloadCompleted() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mMusicItem != null) {
						mDownloadState = 2;
						mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
						mDownBar.setProgress(mDownBar.getMax());
						mDownLayout.setVisibility(View.GONE);
						mBizLayout.setVisibility(View.VISIBLE);
						
						String title = mMusicItem.getFileName();
						CacheDirHelper.getInstance();
						// The path is the directory string and the file name joined as they are,
						// so the directory value is expected to end with a separator.
						String path = CacheDirHelper.getDownloadDir() + title;
						if (new File(path).exists()) {
							// 下载完成
							mSetLocalRingDlg = new SetLocalRingDialog(mActivity, OriginalSearchResultFragment.this, 102,
									mRing, path, title, mHandler, OriginalSearchResultFragment.this);
							
							// Tab types 1 to 3 each report their own event on success. A failure
							// resets the dialog and shows the toast for that tab through
							// hintSetLocalRingFaild.
							mSetLocalRingDlg.setLocalRingListener = new SetLocalRingListener() {
								@Override
								public void onSetSuccess(int tabType) {
									switch (tabType) {
									case 1:
										analyseRingEvent(mRing, "11");
										break;
									case 2:
										analyseRingEvent(mRing, "12");
										break;
									case 3:
										analyseRingEvent(mRing, "13");
										break;
									default:
										break;
									}
								}

								@Override
								public void onCancelSet() {
								}

								@Override
								public void onSetFailed(int tabType) {
									hintSetLocalRingFaild(tabType);
								}
							};
							mSetLocalRingDlg.show();
						}
					}
				}
			});
		}
	}

	/**
	 * The conn flag picks the busy message when true and the network message when false. Either
	 * way the panel is reset through downloadError.
	 */
	@Override
	public void onError(final boolean conn) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (conn) {
					toast(R.string.system_busy, "RingDetailEntity::5");
				} else {
					toast(R.string.network_disable_please_check_it, "RingDetailEntity::8");
				}
				downloadError();
			}
		});
	}

	@Override
	public void onSdcardSpaceError() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast(R.string.sd_no_storage_tips, "RingDetailEntity::6");
				downloadError();
			}
		});
	}

	@Override
	public void onSdcardInvalid() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast(R.string.please_check_sd, "RingDetailEntity::7");
				downloadError();
			}
		});
	}

	/**
	 * Shared reset for every download failure. State 2 makes isDownloading false, the action
	 * buttons come back, and the control shows the start icon.
	 */
	final void downloadError() {
		mDownloadState = 2;
		mDownLayout.setVisibility(View.GONE);
		mBizLayout.setVisibility(View.VISIBLE);
		mDownCtrl.setImageResource(R.drawable.btn_download_control_start);
	}
	
	/**
	 * Opens the share dialog for the page's ring with its picture URL. Each platform index that
	 * succeeds maps to its own event code, and isFromSet adds an extra event when sharing follows
	 * setting a local ring.
	 */
	public void clickShare(final boolean isFromSet) {
		share(mRing, mRing.getPicUrl(), null, null, null, new ShareListener() {
			@Override
			public void onShareSuccess(int sharePlatform) {
				switch (sharePlatform) {
				case 0:
					analyseRingEvent(mRing, "16");
					break;

				case 1:
					analyseRingEvent(mRing, "17");
					break;

				case 2:
					analyseRingEvent(mRing, "19");
					break;

				case 3:
					analyseRingEvent(mRing, "20");
					break;

				case 4:
					analyseRingEvent(mRing, "22");
					break;

				case 6:
					analyseRingEvent(mRing, "18");
					break;

				case 7:
					analyseRingEvent(mRing, "37");
					break;
				default:
					break;
				}
				
				// onShareRing passes true here, so this event is counted only for shares started
				// from that callback.
				if(isFromSet) { // 设置本地铃声后分享成功的统计
					FlowerCollector.onEvent(mActivity, "sharesuccess_after_setlocalring");
				}
			}
		});
	}

	/**
	 * A new dialog is built on every call with the copy option turned off. Cancelling reports an
	 * event, and this fragment is set as its callback so that onShareRing and onDialogPlayStart
	 * can reach it.
	 */
	private void share(RingResItem shareItem, String bitmapPath, final String singerName, final String singerId,
			final String singerPic, ShareListener shareListener) {
		mShareDialog = new ShareDialog3(mActivity, shareListener, mAuthorizeManager);
		mShareDialog.enableCopy = false;

		mShareDialog.setCancelListener(new ShareCancelListener() {
			@Override
			public void onCancelShare() {
				analyseRingEvent(mRing, "23");// 取消分享
			}
		});
		mShareDialog.callback = this;
		mShareDialog.setShareInfo(shareItem.getId(), shareItem.getType(), shareItem.getDymId(), shareItem.getAudioUrl(),
				shareItem.getTitle(), shareItem.mSinger, bitmapPath, singerName, singerId, singerPic);
		mShareDialog.show();
	}

	/**
	 * When a dialog starts its own playback, the page's player UI is reset as if its track had
	 * stopped.
	 */
	@Override
	public void onDialogPlayStart() {
		onPlayerStopped();
	}

	/**
	 * 提示设置本地铃声失败
	 */
	final void hintSetLocalRingFaild(int tabIndex) {
		// The dialog is reset and refreshed so the user can try again. The tab index then chooses
		// which failure message is shown.
		if (null != mSetLocalRingDlg) {
			mSetLocalRingDlg.reset();
			mSetLocalRingDlg.refresh();
		}
		switch (tabIndex) {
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
	 * RESULT_OK is -1, so the last branch handles the separate result code 1 for request 102.
	 * Request 101 comes from gotoSendSongActivity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {

			// A contact returned for request 102 goes into the open local-ring dialog, which is
			// then refreshed. A bundle without a contact changes nothing.
			if (102 == requestCode && data != null) {

				if (mSetLocalRingDlg != null) {

					Bundle bundle = data.getBundleExtra("extra_intent_name");
					ContactInfo contactInfo = (ContactInfo) bundle.getSerializable("extra_bundle_name");
					if (contactInfo != null) {
						mSetLocalRingDlg.setContact(contactInfo);
						mSetLocalRingDlg.refresh();
					} 
				}
			} else if (102 == requestCode) {
				// Request 102 with RESULT_OK but no data only reports an event.
				analyseRingEvent(mRing, "14");

			} else if (requestCode == 101  && data.getBooleanExtra("detailplay", false) ) {
				// Returning from the send page with the detailplay flag checks whether the shared
				// player is still preparing or playing.
				PlayerService playerService = getPlayer();
				PlayState state = playerService.player.getPlayState();
				PlayNotificationManager item = PlayNotificationManager.getInstance(mActivity);
				PlayNotificationItem ni = item.currentItem;

				// If the track the send page left playing is marked in the notification as its own
				// type, this page claims it as index 0 and its current item, and calls
				// onPlayerStarted again to restart the progress timer.
				if ((state == PlayState.PREPARE || state == PlayState.PLAYING)
						&& ni != null && "freesendfragment".equalsIgnoreCase(ni.type)) {
					mCurPlayIndex = 0;

					mCurPlayItem = playerService.currentItem;

					onPlayerStarted();
					if (ni != null) {
						mCurNotificationRingItem = new PlayNotificationItem("orignialring", ni);
						PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
					}
				} else {
					// In other cases the notification entry is rebuilt with its existing type, so
					// this page does not take it over.
					if (ni != null) {
						mCurNotificationRingItem = new PlayNotificationItem(ni.type, ni);
						PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
					}
				}
			}
		} else if ((102 == requestCode) && (resultCode == 1)) {
			toast("对不起，由于某种原因设置联系人来电失败了");
		}
	}

	/**
	 * Back stops the shared player unless a wait dialog is showing. The event is always passed on
	 * to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mWaitDialog == null || !mWaitDialog.isShowing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				PlayerService ps = MyApplication.getInstance().getPlayerService();
				if (null != ps) {
					ps.stop();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 统计铃声相关事件
	 * 
	 * @param ringItem
	 */
	final void analyseRingEvent(RingResItem ringItem, String event) {
		// Nothing is reported when the ring or the search result is missing. The hot-keyword flag
		// is sent as "1" or "0".
		if(ringItem != null && mSearchResult != null) {
			StatHelper.getInstance().report(new SearchStat(mSearchResult, "4", null, isHotKey(mSearchResult) ? "1" : "0", ringItem, "0", event, null, null, null, null));
		}
	}

	/* 判断搜索词是否为热门关键词 */
	private boolean isHotKey(SearchRingResult info) {
		boolean flag = false;
		if (null != info) {
			
			String searchWord = info.mKeyWord;
			
			if (StringUtils.isEmpty(searchWord)) {
				return false;
			}
			
			// The keyword list is loaded from the permanent cache only once, on first use. A
			// missing or empty list means no match.
			if(mKeyWordsResult == null) {
				
				mKeyWordsResult = CacheForEverHelper.getKeyWordsResult();
			}
			if(mKeyWordsResult == null || mKeyWordsResult.isEmpty()) {
				return false;
			}
			
			// The search word is compared with each cached keyword, ignoring case. The first match
			// returns true; an empty search word has already returned false.
			Iterator<String> it = mKeyWordsResult.getList().iterator();
			while (it.hasNext()) {
				if (searchWord.equalsIgnoreCase(it.next())) {
					return true;
				}
			}
		}
		return flag;
	}


	/* 点击分享 */
	public void onClickShareBtn() {

		analyseRingEvent(mRing, "30");

		// Any earlier search-share dialog is closed before a new one is built, so only one is open
		// at a time; onDestroy closes the last one.
		if(mShareSearchDialog != null) {
			mShareSearchDialog.dismiss();
		}

		mShareSearchDialog =  new ShareSearchDialog(mActivity, new ShareListener() {
			@Override
			public void onShareSuccess(int platFormIndex) {
				// Each platform index that succeeds reports its own event code. Indices that are
				// not listed report nothing.
				switch (platFormIndex) {
					case 0:
						analyseRingEvent(mRing, "32");
						break;

					case 1:
						analyseRingEvent(mRing, "33");
						break;

					case 6:
						analyseRingEvent(mRing, "34");
						break;

					case 2:
						analyseRingEvent(mRing, "35");
						break;

					default:
						break;
				}
			}
		}, mAuthorizeManager);
		mShareSearchDialog.setCancelListener(new ShareCancelListener() {
			@Override
			public void onCancelShare() {
				analyseRingEvent(mRing, "31");// 取消分享
			}
		});
		mShareSearchDialog.show();
	}


	/**
	 * 免费送彩铃
	 */
	private void onClickFreeSend() {
		FlowerCollector.onEvent(mActivity, "click_send_on_detail");
		
		// The theme request helper calls back onThemeRequestStart and then onThemeRequestComplte
		// or onThemeRequestError. A completed request goes on to load the theme image through
		// SendSongThemeManager.
		mThemeRequestHelper = new FreeSendThemeHelper(mActivity, this);
		mThemeRequestHelper.start(true);
	}

	/**
	 * Shows a wait dialog with a 30000 timeout, tagged with the request type from the helper.
	 */
	@Override
	public void onThemeRequestStart(int type, boolean isShowWaitDialog) {
		showWaitDialog(true, 30000, type);
	}

	@Override
	public void onThemeRequestComplte(FreeSendThemeResult result) {
		// Keeps one wait dialog across both stages, reusing a dialog that is already showing and
		// re-tagging it with request id 1101.
		if (mWaitDialog != null) {
			mWaitDialog.reset();
			mWaitDialog.requestId = 1101;
		} else {
			showWaitDialog(true, 30000, 1101);
		}
		mSendThemeResult = result;
		// Only the first theme in the result is used, so the list must not be empty. The whole
		// result is kept for the send page.
		FreeSendTheme theme = (FreeSendTheme) result.mFreeSendThemeList.get(0);
		// 下载彩铃主题图片
		mSendSongThemeManager = SendSongThemeManager.getInstance();
		// The manager is shared, so it is reset before this fragment sets itself as listener and
		// sets the theme. Otherwise an earlier theme or listener could receive the load callbacks.
		mSendSongThemeManager.reset();
		mSendSongThemeManager.listener = this;
		mSendSongThemeManager.setTheme(theme);
		mSendSongThemeManager.loadTheme(theme.mThemeId);
	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult arg0) {

	}

	/**
	 * The error may arrive off the UI thread, so the wait dialog is closed and the message is
	 * shown after posting.
	 */
	@Override
	public void onThemeRequestError(String errorCode, final String errDesc) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				toast(errDesc);
			}
		});
	}

	@Override
	public void onThemeLoadError(RingItem item) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				toast(R.string.downlload_send_theme_error);
				LogUtil.log("yychai", "主题图片下载失败...");
			}
		});
	}

	@Override
	public void onThemeNoMore() {

	}

	@Override
	public void onThemeLoadStart(RingItem item) {
		LogUtil.log("yychai", "主题图片下载开始...");
	}

	/**
	 * Once the theme image has loaded, the wait dialog is closed and the send page is opened with
	 * the loaded item.
	 */
	@Override
	public void onThemeLoadComplete(final RingItem item) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				LogUtil.log("yychai", "主题图片下载完成...");
				gotoSendSongActivity(item);
			}
		});
	}

	/**
	 * 前往发彩铃页面
	 */
	final void gotoSendSongActivity(RingItem themeItem) {
		// Passes the theme result, the page's ring and source type 1 to the send page.
		Intent intent = new Intent().setClassName(mActivity, "com.iflytek.ui.FreeSendActivity");
		intent.putExtra("share_work_theme_result", mSendThemeResult);
		intent.putExtra("share_work_item", mRing);
		intent.putExtra("share_work_from_type", 1);

		PlayerService ps = getPlayer();
		PlayState state = ps.player.getPlayState();

		PlayableItem item = ps.currentItem;
		// The playing flag is added only when the shared player is playing and its current item is
		// this page's item. onActivityResult uses the returned detailplay flag for the opposite
		// hand-off. The host activity must be an AnimationActivity for the animated start.
		if (state == PlayState.PLAYING && item == mCurPlayItem) {
			intent.putExtra("share_work_is_playing", true);
		}

		((AnimationActivity) mActivity).startActivityForResult(intent, 101, R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Share requests that come back from a dialog callback are marked as following a local-ring
	 * set, so clickShare also reports the extra event.
	 */
	public void onShareRing(RingResItem ringItem) {
		clickShare(true);
	}
}
