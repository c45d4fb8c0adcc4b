/*
 * Lets the user pick a theme background, a photo and a message for one ring or work, plays its
 * audio, and turns the result into a share link shown in a share dialog. onCreate reads the launch
 * arguments and finishes the activity on bad input, and createView builds the page, starts
 * playback and draws the default theme. Pressing send runs initSaveParams, which may upload the
 * photo first through MultiFileUploader. saveSendInfo then posts a save request, onVolleyResponse
 * and onSaveSendInfoComplete receive the share URL, and sendOut opens ShareDialog, whose success
 * finishes the activity. The fields mPicSaveResult, mOldSendPicResult, mOldSendText,
 * mOldSendThemeId and mShareInfoResult carry state between these steps so an unchanged repeat send
 * reuses the last result.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.control.OnSizeChangedListener;
import com.iflytek.control.PlayButton;
import com.iflytek.control.ResizeLayout;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ShareCancelListener;
import com.iflytek.control.dialog.ShareDialog;
import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.s_work_sh.ShareWorkRequest;
import com.iflytek.http.protocol.saveshareinfo.SaveSendInfoRequest;
import com.iflytek.http.protocol.saveshareinfo.SaveShareInfoResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.player.item.PcmPlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.FreeSendPcmParam;
import com.iflytek.ui.create.SaveCreateFragment.SaveWorkRingData;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.RingItem;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.UploadListener;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.ui.viewentity.SelectCamaraOrPicBrowserDialog;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.LengthLimitFilter;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.NotificationPlayListener;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.SoftInputHelper;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Besides click handling, it receives cover touches, layout size changes that signal the soft
 * keyboard, network responses, upload callbacks and notification play clicks.
 */
public class FreeSendFragment extends BaseBLIVFragment implements
		View.OnClickListener, View.OnTouchListener, OnSizeChangedListener, ResponseListener,
		UploadListener, NotificationPlayListener {

	/**
	 * Page indexes passed to OnChangeFragmentListener.onFragmentSelected; changeFragment sends
	 * SELECT_THEME_FRAGMENT_PAGE.
	 */
	public static final int FREE_SEND_FRAGMENT_PAGE = 0;
	public static final int SELECT_THEME_FRAGMENT_PAGE = 1;

	private TextView mSendTV;
	private View mBackV;
	private TextView mTitleTV;
	private TextView mRingNameTV;
	private View mChangeThemeTV;
	/**
	 * Set by fitImage to the larger of the width and height ratios between screen and bitmap, so
	 * the scaled background covers the screen in both directions.
	 */
	private float mScale = 1;

	private ImageView mConverIV;
	private ImageView mSendingPicIV;
	private EditText mSendingWordsET;
	private PlayButton mPlayButton;

	/**
	 * ITEM_WIDTH and ITEM_HEIGTH are the screen area below the title bar; the MIN and MAX values
	 * bound the region of the cover image where a tap opens the picture picker.
	 */
	private int ITEM_WIDTH;
	private int ITEM_HEIGTH;
	private int MIN_X_VALUE;
	private int MAX_X_VALUE;
	private int MIN_Y_VALUE;
	private int MAX_Y_VALUE;
	private int mTitleHeight;
	private ResizeLayout mSendRoot;

	/**
	 * Recorded on ACTION_DOWN and compared on ACTION_UP so that a drag of more than 80 px is not
	 * treated as a tap.
	 */
	int downEventX = 0;
	int downEventY = 0;

	private OnChangeFragmentListener mChangeFragmentListener;

	/**
	 * Theme now on screen; its description is compared with the edit text to tell whether the user
	 * has typed their own words.
	 */
	private RingItem mCurLoadingItem;
	/**
	 * Photo chosen by the user; while null, send saves the theme's own picture with an empty image
	 * URL.
	 */
	private Bitmap mCurSelectedBmp;

	private View mPicSelectIV;

	/**
	 * Cropped background shown in mConverIV, recycled in onDestroy.
	 */
	private Bitmap mFitedBmp;

	private FriendsDymInfo mDymInfo;
	private RingResItem mRingResItem;
	private String mFromType;
	private String mFromOctId;
	private String mFromOctNm;
	private String mRingName;

	/**
	 * Chosen by the caller; it decides which of mRingResItem, mDymInfo or mSaveWorkRingData is
	 * filled, which request saveSendInfo builds and what onBackBtnClick returns.
	 */
	private int mShareWorkFromType;
	public static final int SHARE_WORK_FROM_TYPE_RINGRESITEM = 1;
	public static final int SHARE_WORK_FROM_TYPE_FRIENDDYM = 2;
	public static final int SHARE_WORK_FROM_TYPE_SAVEWORK = 3;
	public static final int SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD = 4;
	public static final int SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT = 5;

	private ShareDialog mShareDialog;

	/**
	 * Snapshot of the picture result, text and theme id of the last save; saveSendInfo compares
	 * them with the current values to reuse mShareInfoResult.
	 */
	private UploadScriptResult mOldSendPicResult;
	private String mOldSendText;
	private String mOldSendThemeId;

	private SelectCamaraOrPicBrowserDialog mSelectPicDialog;

	private FreeSendTheme mDefaultSendTheme;

    /**
     * Read from the arguments; when true and the player is already running, playAuto takes over
     * that playback instead of starting the ring again.
     */
    private boolean mIsPlaying = true;

	/**
	 * Local PCM recording and its format, used by the three save-work source types.
	 */
	private String mPcmPath;
	private PcmPlayableItem mPcmPlayableItem;
	private SaveWorkRingData mSaveWorkRingData;
	private FreeSendPcmParam mPcmParam;

	/**
	 * Id given to the upload wait dialog so onCancel can tell an upload apart from a pending
	 * request.
	 */
	private static final int WAITDIALOG_ID_UPLOAD_PIC = -1;

	private MultiFileUploader mUploader;

	private PlayNotificationItem mTempPlayNotiItem;

	/**
	 * Last successful save response; cleared when a response comes from cache or is null.
	 */
	private SaveShareInfoResult mShareInfoResult;

	/**
	 * Upload result for the current photo; set back to null whenever a new photo is chosen or
	 * reSelectPic runs, which forces a new upload on the next send.
	 */
	UploadScriptResult mPicSaveResult;

	public static final int DEFAULT_TEXT_MARGIN_TOP = 410;
	
	/**
	 * mChangingPage is set when the keyboard had to be hidden before going to the theme page;
	 * onSizeChanged finishes the switch once the layout has shrunk back.
	 */
	boolean mShowingSoftInput;
	ScrollView mScrollView;
	boolean mChangingPage = false;


	/**
	 * Extra key returned in edit mode, carrying whether a share succeeded.
	 */
	public static final String SHARE_RESULT_SUCCESS = "share_result_success";

	@Override
	public void notifySetColorRingAdapter() {
	}

	public void setListener(
			OnChangeFragmentListener mChangeFragmentListener) {
		this.mChangeFragmentListener = mChangeFragmentListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (null == data) {
			LogUtil.log("jdoe", "输入参数有问题");
			return;
		}
		mFromType = data.getString("from_type");
		mFromOctId = data.getString("from_oid");
		mFromOctNm = data.getString("from_onm");

		// getInt gives 0 for a missing key, so an absent type fails the check below.
		mShareWorkFromType = data.getInt("share_work_from_type");
		if (mShareWorkFromType != SHARE_WORK_FROM_TYPE_RINGRESITEM
				&& mShareWorkFromType != SHARE_WORK_FROM_TYPE_FRIENDDYM
				&& mShareWorkFromType != SHARE_WORK_FROM_TYPE_SAVEWORK
				&& mShareWorkFromType != SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD
				&& mShareWorkFromType != SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT) {
			mActivity.finish();
			return;
		}

		mDefaultSendTheme = (FreeSendTheme) data
				.getSerializable("share_work_default_theme");
		if (null == mDefaultSendTheme) {
			mActivity.finish();
			return;
		}
		mCurLoadingItem = new RingItem(
				SendSongThemeManager.getInstance(), mDefaultSendTheme);
		if (null == mCurLoadingItem) {
			mActivity.finish();
			return;
		}

		// Every source type reads "share_work_item" as its own class; the save-work types also
		// read the PCM path and format.
		if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_RINGRESITEM) {
			mRingResItem = (RingResItem) data
					.getSerializable("share_work_item");
			if (null == mRingResItem) {
				mActivity.finish();
				return;
			}
			mRingName = mRingResItem.getTitle();
		} else if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_FRIENDDYM) {
			mDymInfo = (FriendsDymInfo) data.getSerializable("share_work_item");
			if (null == mDymInfo) {
				mActivity.finish();
				return;
			}
			mRingName = mDymInfo.getTitle();
		} else if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_SAVEWORK
				|| mShareWorkFromType == SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD) {
			mSaveWorkRingData = (SaveWorkRingData) data
					.getSerializable("share_work_item");
			mPcmPath = data.getString("share_work_pcm_path");
			mPcmParam = (FreeSendPcmParam) data
					.getSerializable("share_work_pcm_param");
			if (null == mSaveWorkRingData) {
				mActivity.finish();
				return;
			}
			mRingName = mSaveWorkRingData.mSaveRingWorkName;
		} else if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT) {
			mSaveWorkRingData = (SaveWorkRingData) data
					.getSerializable("share_work_item");

			mPcmPath = data.getString("share_work_pcm_path");
			mPcmParam = (FreeSendPcmParam) data
					.getSerializable("share_work_pcm_param");
			if (null == mSaveWorkRingData) {
				mActivity.finish();
				return;
			}
			mRingName = mSaveWorkRingData.mSaveRingWorkName;
		}

		if (null == mRingResItem && null == mDymInfo
				&& null == mSaveWorkRingData) {
			mActivity.finish();
			return;
		}

        // getBoolean gives false when the key is absent, so playAuto then starts playback itself.
        mIsPlaying = data.getBoolean("share_work_is_playing");

		if (StringUtils.isEmpty(mRingName)) {
			mRingName = "";
		}

		// Example: a 1280 px high screen with a 96 px title gives ITEM_HEIGTH 1184.
		ScreenInfo screen = MyApplication.getInstance().getActivityHelper(mActivity);

		mTitleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);

		if (screen != null) {
			ITEM_WIDTH = screen.width;
			ITEM_HEIGTH = screen.height - mTitleHeight;
		} else {
			mActivity.finish();
			return;
		}

	}

	@Override
	@SuppressLint("InflateParams")
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, hence the lint suppression; the base class attaches the
		// returned view.
		View root = inflater.inflate(R.layout.send_song_layout, null);
		mSendRoot =  (ResizeLayout)root.findViewById(R.id.send_root);
		mSendRoot.setOnSizeChangedListener(this);
		mScrollView = (ScrollView)root.findViewById(R.id.scroll);
		mTitleTV = (TextView) root.findViewById(R.id.mp_title);
		mSendTV = (TextView) root.findViewById(R.id.diy);
		mBackV = root.findViewById(R.id.mp_back);
		mSendTV.setVisibility(View.VISIBLE);
		mSendTV.setText("发送");

		mTitleTV.setText("送给Ta");

		mBackV.setOnClickListener(this);
		mSendTV.setOnClickListener(this);
		mSendingPicIV = (ImageView) root.findViewById(R.id.sending_pic_iv);
		mPicSelectIV = root.findViewById(R.id.sending_pic_btn);

		mConverIV = (ImageView) root.findViewById(R.id.cover_pic_iv);
		mConverIV.setOnTouchListener(this);

		mPlayButton = (PlayButton) root.findViewById(R.id.play_ring);

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 32 dp in pixels for the play button, e.g. 64 px at density 2.0.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				32, dm);
		mPlayButton.setContentSize(size);
		mPlayButton.setLoadingRes(R.drawable.send_song_loading_bg);
		mPlayButton.setPauseBgImg(R.drawable.send_song_pause_bg);
		mPlayButton.setPlayStatusIcon(R.drawable.send_song_play_bg);

		mRingNameTV = (TextView) root.findViewById(R.id.ring_name_tv);
		mChangeThemeTV = root.findViewById(R.id.change_theme_tv);

		mPlayButton.setOnClickListener(this);
		mChangeThemeTV.setOnClickListener(this);
		mRingNameTV.setText(mRingName);

		mSendingWordsET = (EditText) root.findViewById(R.id.sending_words_et);
		// Tap zone example at density 2.0 and width 720: x must lie between 80 and 640, and y
		// between title height plus 20 and that plus 440.
		MIN_X_VALUE = DisplayUtil.dip2px(40, mActivity);
		MAX_X_VALUE = ITEM_WIDTH
				- DisplayUtil.dip2px(40, mActivity);
		
		MIN_Y_VALUE = getResources().getDimensionPixelSize(R.dimen.title_height)
				+ DisplayUtil.dip2px(10, mActivity);
		MAX_Y_VALUE = MIN_Y_VALUE
				+ DisplayUtil.dip2px(220, mActivity);

		// Limits the message to 200 through LengthLimitFilter, with an empty warning text.
		LengthLimitFilter ln = new LengthLimitFilter(mActivity);
		ln.setMaxLength(200);
		ln.setMessage("");
		InputFilter[] f = new InputFilter[] { ln };
		mSendingWordsET.setFilters(f);

		// force is true because mCurLoadingItem is the same theme being loaded, so the id
		// comparison in loadSdCardImage would otherwise skip it.
		playAuto();
		loadSdCardImage(mCurLoadingItem, true);
		// When the full screen height is 854 px or less, the message box gets 32 dp side margins
		// and a 15 dp bottom margin.
		if (ITEM_HEIGTH + mTitleHeight <= 854) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSendingWordsET
					.getLayoutParams();
			int field = DisplayUtil.dip2px(32, mActivity);
			int bottom = DisplayUtil.dip2px(15, mActivity);
			lp.setMargins(field, 0, field, bottom);
		}

		return root;
	}
	
    @Override
	public void onResume() {
		super.onResume();
		// Keeps the page scrolled to the top each time it becomes visible.
		mScrollView.fullScroll(ScrollView.FOCUS_UP);		
	}


	/**
	 * Scales the bitmap to cover the screen, then crops a band starting at 11.25% of the scaled
	 * height. Example: 720x1280 on a 1080x1920 screen gives scale 1.5 and a 1080x1920 bitmap; with
	 * title 144 and status bar 72, SY is 1704, adjustCutY is 216 and the crop is rows 216 to 1920.
	 * If the crop is not smaller than the scaled bitmap, cutBitmap stays null and null is
	 * returned; the scaled bitmap is recycled in either case.
	 */
	private Bitmap fitImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		ScreenInfo screen = MyApplication.getInstance().activityHelper;
		float x = (float) screen.width / (float) w;
		float y = (float) screen.height / (float) h;
		if (x > y) {
			mScale = x;
		} else {
			mScale = y;
		}
		LogUtil.log("jdoe", "放大比例>>>" + mScale);
		Matrix matrix = new Matrix();
		matrix.postScale(mScale, mScale); //长和宽放大缩小的比例
		mTitleHeight= getResources().getDimensionPixelSize(R.dimen.title_height);
		int statusBar = MyApplication.getInstance().getStatusBarHeight();
		Bitmap sBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		
		int Y = sBitmap.getHeight();
		int realH = 0;
		if(screen.height < Y){
			realH = screen.height;
		}else{
			realH = Y;
		}
		
		int SY = realH - mTitleHeight -statusBar;
		int adjustCutY = (int) (0.1125 * sBitmap.getHeight());
		Rect rect = new Rect(0, adjustCutY, sBitmap.getWidth(), SY + adjustCutY);
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		Bitmap cutBitmap = null;
		if (sBitmap != null) {
			int srcW = sBitmap.getWidth();
			int srcH = sBitmap.getHeight();
			int cutW = rect.width();
			int cutH = rect.height();
			// 裁剪区域不小于原图时不生成新图
			if (cutW < srcW || cutH < srcH) {
				cutBitmap = Bitmap.createBitmap(cutW, cutH, config);
				new Canvas(cutBitmap).drawBitmap(sBitmap, rect,
						new Rect(0, 0, cutW, cutH), null);
			}
		}
		mFitedBmp = cutBitmap;
		sBitmap.recycle();
		sBitmap = null;
		return mFitedBmp;
	}

	/**
	 * 加载背景图
	 * 
	 * @param item
	 * @param force
	 *            true：直接加载指定主题；false：仅当指定主题与当前主题不同时才加载
	 */
	public void loadSdCardImage(RingItem item, boolean force) {
		if (null == item) {
			return;
		}
		if (null == item.mTheme) {
			return;
		}
		// Needs mCurLoadingItem to be non-null, since its theme id is read for the comparison.
		if (force
				|| !item.mTheme.mThemeId.equals(mCurLoadingItem.mTheme.mThemeId)) {
			if (null != item) {
				// Both the background path and the default picture path must be set before
				// anything is drawn.
				if (StringUtils.isEmpty(item.mPicPath)
						|| StringUtils.isEmpty(item.mBgPath)) {
					// 图片路径未设置时直接退出
					return;
				}
				File bgFile = new File(item.mBgPath);
				if (bgFile.exists()) {
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bitmapOptions.inPurgeable = true;
					bitmapOptions.inInputShareable = true;
					final Bitmap bitmap = BitmapFactory.decodeFile(item.mBgPath,
							bitmapOptions);
					// The fitted bitmap is stored in mFitedBmp as well as shown.
					mConverIV.setImageBitmap(fitImage(bitmap));
				}

				// 如果用户已经选过照片并且没有关闭页面之前  才直接加载用户选择的照片
				if (null != mCurSelectedBmp && !mCurSelectedBmp.isRecycled()) {
				// A chosen photo is kept only while its saved file at getPicPath exists; otherwise
				// the theme picture is shown again and the picker button reappears.
				String picPath = getPicPath();
				File picFile = new File(picPath);
					if(!picFile.exists()){
						File themePicFile = new File(item.mPicPath);
						if (themePicFile.exists()) {// 如果不存在，不设置
							Bitmap bitmap = BitmapFactory.decodeFile(item.mPicPath);
							mSendingPicIV.setImageBitmap(bitmap);
						}
						mPicSelectIV.setVisibility(View.VISIBLE);
					}else{
						mPicSelectIV.setVisibility(View.GONE);
					}
				} else {// 否则，直接设置默认图片
					File picFile = new File(item.mPicPath);
					if (picFile.exists()) {// 如果不存在，不设置
						BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
						bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
						bitmapOptions.inPurgeable = true;
						bitmapOptions.inInputShareable = true;
						final Bitmap bitmap = BitmapFactory.decodeFile(item.mPicPath,
								bitmapOptions);
						mSendingPicIV.setImageBitmap(bitmap);
					}
					mPicSelectIV.setVisibility(View.VISIBLE);
				}
				// Replaces the text only when it is empty or still equals the previous theme's
				// description, and the new theme has a description, so words the user typed
				// survive a theme change.
				String curText = mSendingWordsET.getText().toString();
				if ((StringUtils
						.isEmpty(curText) || curText
						.equals(mCurLoadingItem.mTheme.mDesc))
						&& StringUtils
								.isNotEmpty(item.mTheme.mDesc)) {
					mSendingWordsET.setText("");
					mSendingWordsET.append(item.mTheme.mDesc);
				}

				// A color string that cannot be parsed, or any other exception here, falls back to
				// black text.
				try {
					mSendingWordsET.setTextColor(
							Color.parseColor(item.mTheme.getTextColor()));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					mSendingWordsET.setTextColor(Color.parseColor("#000000"));
				} catch (Exception e) {
					e.printStackTrace();
					mSendingWordsET.setTextColor(Color.parseColor("#000000"));
				}
				// Updated last, so the description comparison above still sees the previous theme.
				mCurLoadingItem = item;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mPlayButton) {
			playOrStop();
		} else if (v == mChangeThemeTV) {
			FlowerCollector.onEvent(mActivity, "click_send_change_theme");
			changeFragmentAfterhideSoftInput();
		} else if (v == mBackV) {
			onBackBtnClick(false);
		} else if (v == mSendTV) {
			// Logs "send_input_word" when the text is empty or still the theme default, then logs
			// the send click and starts the send chain.
			String curText = mSendingWordsET.getText().toString();
			if ((StringUtils
					.isEmpty(curText) || curText
					.equals(mCurLoadingItem.mTheme.mDesc))
					&& StringUtils
							.isNotEmpty(mCurLoadingItem.mTheme.mDesc)) {
				FlowerCollector.onEvent(mActivity, "send_input_word");
			}
			FlowerCollector.onEvent(mActivity, "click_send_send");

			this.initSaveParams();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackBtnClick(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * success is true only from a completed share. Ring and dynamic sources return -2 under
	 * "key_detail_play_category"; save and record sources finish with no result; edit returns
	 * SHARE_RESULT_SUCCESS with success.
	 */
	final void onBackBtnClick(boolean success) {

		switch (mShareWorkFromType) {
		case SHARE_WORK_FROM_TYPE_FRIENDDYM:
		case SHARE_WORK_FROM_TYPE_RINGRESITEM:
			Intent intent = new Intent();
			intent.putExtra("key_detail_play_category", -2);
			mActivity.setResult(Activity.RESULT_OK, intent);
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK:
		case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
			mActivity.finish();
			return;
		case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
			intent = new Intent();
			intent.putExtra(SHARE_RESULT_SUCCESS, success);
			mActivity.setResult(Activity.RESULT_OK, intent);
			break;
		default:
			break;
		}

		mActivity.finish();
	}

	/**
	 * No photo: save with an empty image URL, or toast if no theme is loaded. Photo without an
	 * upload result, or a changed one: upload first, and saving resumes in onUploadComplete.
	 * Otherwise the existing upload URL is reused.
	 */
	private void initSaveParams() {
		if (null == mCurSelectedBmp) {
			if (mCurLoadingItem != null && mCurLoadingItem.mTheme != null) {
				this.saveSendInfo("");
			} else {
				toast("无效的点送图片,请重新选择");
				return;
			}
		} else if (mPicSaveResult == null || this.isSendPicChanged()) {
			this.doUploadPic();
		} else {
			this.saveSendInfo(mPicSaveResult.mOriImgUrl);
		}
	}

	final void saveSendInfo(String oriData) {
		
		// Reuses the last successful save result when neither the picture, the text nor the theme
		// changed since then, so pressing send again does not repeat the request.
		if(mShareInfoResult != null && mShareInfoResult.requestSuccess()
				&& !this.isSendInfoChanged()
				&& String.valueOf(mCurLoadingItem.mTheme.mThemeId).equals(mOldSendThemeId)){
			//已经分享过,并且内容未发生变化的情况下
			dismissWaitDialog();
			
			this.onSaveSendInfoComplete(mShareInfoResult);
			return;
		}
		
		// Records the picture and theme being sent; isSendPicChanged compares later uploads against this.
		mOldSendPicResult = mPicSaveResult;
		mOldSendThemeId = String.valueOf(mCurLoadingItem.mTheme.mThemeId);

		BaseRequest request = null;
		// An empty text is sent as the empty string.
		String sendingContent = mSendingWordsET.getText().toString();
		if (StringUtils.isEmpty(sendingContent)) {
			sendingContent = "";
		}
		// The edit source builds a ShareWorkRequest with the ring URL and name; the others build a
		// SaveSendInfoRequest with a one-element image array. Missing source data returns without
		// sending.
		switch (mShareWorkFromType) {
		case SHARE_WORK_FROM_TYPE_FRIENDDYM:
			if (null == mDymInfo) {
				return;
			}
			request = new SaveSendInfoRequest(mDymInfo.mWorkId,
					mCurLoadingItem.mTheme.mThemeId,
					new String[] { oriData },
					sendingContent);
			break;
		case SHARE_WORK_FROM_TYPE_RINGRESITEM:
			if (null == mRingResItem) {
				return;
			}
			request = new SaveSendInfoRequest(mRingResItem.getId(),
					mCurLoadingItem.mTheme.mThemeId,
					new String[] { oriData },
					sendingContent);
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
		case SHARE_WORK_FROM_TYPE_SAVEWORK:
			if (null == mSaveWorkRingData) {
				return;
			}

			request = new SaveSendInfoRequest(mSaveWorkRingData.mSavedRingId,
					mCurLoadingItem.mTheme.mThemeId,
					new String[] { oriData },
					sendingContent);
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
			if (null == mSaveWorkRingData) {
				return;
			}

			request = new ShareWorkRequest(mSaveWorkRingData.mSavedRingId,
					sendingContent, mCurLoadingItem.mTheme.mThemeId,
					oriData, mSaveWorkRingData.mSavedRingUrl,
					mSaveWorkRingData.mSaveRingWorkName);
			break;
		default:
			return;
		}

		// An existing wait dialog, such as the one from an upload, is reset and retagged with the
		// new request id so onCancel cancels the right request.
		if (request != null) {
			if (mWaitDialog == null) {
				showWaitDialog(true, 30000, request.requestId);
			} else {
				mWaitDialog.reset();
				mWaitDialog.requestId = request.requestId;
			}
			RequestManager.addRequest(RequestFactory.createRequest(request, this));
		}
	}

	/**
	 * Any earlier dialog is released first so only one ShareDialog is held; a successful share
	 * ends the page through onBackBtnClick(true).
	 */
	private void sendOut(String url) {
		if (mShareDialog != null) {
			mShareDialog.release();
			mShareDialog = null;
		}

		if (mActivity != null) {
			mShareDialog = new ShareDialog(mActivity, new ShareListener() {
				@Override
				public void onShareSuccess(int channelId) {
					onBackBtnClick(true);
				}
			}, mAuthorizeManager);
			mShareDialog.setCancelListener(new ShareCancelListener() {
				@Override
				public void onCancelShare() {
				}
			});

			String sendingContent = mSendingWordsET.getText().toString();
			String coverUrl = "";
			// Cover is the uploaded photo's thumbnail when there is one, else the theme's
			// background URL.
			if (mPicSaveResult != null
					&& !StringUtils
							.isEmpty(mPicSaveResult.mThumbImgUrl)) {
				coverUrl = mPicSaveResult.mThumbImgUrl;
			} else {
				coverUrl = mCurLoadingItem.mTheme.mBackgoundUrl;
			}

			switch (mShareWorkFromType) {
			case SHARE_WORK_FROM_TYPE_RINGRESITEM:
				if(mRingResItem != null){
				mShareDialog.setShareInfo(mRingResItem.getId(),
						mRingResItem.getDymId(), mRingResItem.getAudioUrl(),
						mRingName, coverUrl, mFromType, mFromOctId, mFromOctNm,
						url, sendingContent, mRingResItem.mCreatedTime);
				mShareDialog.show();
				}
				break;
			case SHARE_WORK_FROM_TYPE_FRIENDDYM:
				if (mDymInfo != null) {
					mShareDialog.setShareInfo(mDymInfo.mWorkId,
							mDymInfo.mId, mDymInfo.getAudioUrl(),
							mDymInfo.getTitle(), coverUrl, mFromType, mFromOctId,
							mFromOctNm, url, sendingContent, mDymInfo.mTime);
					mShareDialog.show();
				}
				break;
			case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
			case SHARE_WORK_FROM_TYPE_SAVEWORK:
			case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
				// Save-work sources have no dynamic id or creation time, so null is passed for
				// both.
				if (mSaveWorkRingData != null) {
					mShareDialog.setShareInfo(mSaveWorkRingData.mSavedRingId,
							null, mSaveWorkRingData.mSavedRingUrl,
							mRingName, coverUrl, mFromType, mFromOctId,
							mFromOctNm, url, sendingContent, null);
					mShareDialog.show();
				}
				break;
			default:
				return;
			}
		}
	}

	/**
	 * For ring and dynamic items a result of 1 from the base playOrStop rebuilds the notification
	 * item; the loading spinner runs only when the item streams from a URL. Record type plays only
	 * the PCM file, while save and edit prefer it and fall back to the saved ring.
	 */
	private void playOrStop() {
		int result = -1;
		switch (mShareWorkFromType) {
		case SHARE_WORK_FROM_TYPE_RINGRESITEM:
			if (mRingResItem != null) {
				result = playOrStop(mRingResItem, -2);
				if (result == 1) {
					mCurNotificationRingItem = new PlayNotificationItem("freesendfragment", mRingResItem
							.getId(), mRingResItem.getTitle(),
							mRingResItem.mSinger, mRingResItem);
					PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
					if ((mCurPlayItem instanceof UrlPlayableItem)) {
						mPlayButton.startLoading();
					}
				}
			}
			break;
		case SHARE_WORK_FROM_TYPE_FRIENDDYM:
			if (mDymInfo != null) {
				result = playOrStop(mDymInfo, -2);
				if (result == 1) {
					mCurNotificationRingItem = new PlayNotificationItem("freesendfragment", mDymInfo.mWorkId,
							mDymInfo.getTitle(), mDymInfo.mWorkAuthor,
							mDymInfo);
					PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
					if ((mCurPlayItem instanceof UrlPlayableItem)) {
						mPlayButton.startLoading();
					}
				}
			}
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
			if (StringUtils.isNotEmpty(mPcmPath)) {
				playPCMItem(mPcmPath);
			}
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK:
		case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
			if (StringUtils.isNotEmpty(mPcmPath)) {
				playPCMItem(mPcmPath);
				break;
			}
			if (mSaveWorkRingData != null) {
				result = playOrStop(mSaveWorkRingData, -2);
				if (result == 1) {
					if ((mCurPlayItem instanceof UrlPlayableItem)) {
						mPlayButton.startLoading();
					}
				}
			}
			break;
		default:
			return;
		}
	}

	private void playPCMItem(String localPath) {
		// A local PCM file plays without a network connection.
		if (null == localPath) {
			return;
		}
		// Starts the PCM when nothing is playing or another item is current; if it is this PCM and
		// still opening, preparing or playing, it stops, otherwise it plays again.
		boolean needStartNew = false;
		PlayableItem curItem = getPlayer().currentItem;
		if (null == curItem) {
			needStartNew = true;
		} else {
			if (!curItem.isSameItem(mPcmPlayableItem)) {
				needStartNew = true;
			}
		}
		if (needStartNew) {
			playPcm(localPath);
			return;
		} else {
			PlayState state = getPlayer().player.getPlayState();
			switch (state) {
			case OPENING:
			case PREPARE:
			case PLAYING:
				// super is needed because this class overrides stopPlayer2 with an empty body.
				super.stopPlayer2();
				onPlayerStopped();
				break;
			default:
				playPcm(localPath);
				break;
			}
		}
	}

	private void playPcm(String localPath) {

		if (StringUtils.isEmpty(localPath)) {
			return;
		}
		File pcmFile = new File(localPath);

		if (!pcmFile.exists()) {
			return;
		}

		PlayerService curPlayer = getPlayer();
		if (curPlayer != null) {
			// Without a format from the caller, 16000 Hz, one channel and 16 bits per sample are
			// assumed.
			if (mPcmParam == null) {
				mPcmParam = new FreeSendPcmParam(16000, 1, 16);
			}
			mPcmPlayableItem = new PcmPlayableItem(
					new String[] { localPath }, mPcmParam.mSampleRate,
					mPcmParam.mChannelCount, mPcmParam.mBitPerSample);
			mPcmPlayableItem.setCategory(0);
			// Stored as mCurPlayItem so the base class and playPCMItem recognise it as the current
			// item.
			mCurPlayItem = mPcmPlayableItem;
			curPlayer.play(mPcmPlayableItem);
		}
	}

	/**
	 * 切换到主题选择页
	 */
	final void changeFragment() {
		if (null != mChangeFragmentListener) {
			mChangeFragmentListener
					.onFragmentSelected(SELECT_THEME_FRAGMENT_PAGE);
		}
	}

	/**
	 * Empty, so calls to stopPlayer2 on this fragment do nothing; only the explicit
	 * super.stopPlayer2 calls stop playback.
	 */
	@Override
	protected void stopPlayer2() {
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		if (null != mPlayButton) {
			mPlayButton.setPlayStatusIcon(R.drawable.send_song_pause_bg);
			// Progress starts from the player's current position, so a playback taken over in
			// playAuto shows its real progress.
			int currentPos = MyApplication.getInstance().getPlayerService()
					.getCurrentPosition();
			mPlayButton.startProgress(currentPos);
		}
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (null != mPlayButton) {
			mPlayButton.setPlayStatusIcon(R.drawable.send_song_play_bg);
		}
	}

	@Override
	protected void onPlayerError(String errorInfo) {
		super.onPlayerError(errorInfo);
		if (null != mPlayButton) {
			mPlayButton.setPlayStatusIcon(R.drawable.send_song_play_bg);
		}
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem curPlayableItem,
			int type, int thirdCategory) {
		// Only the same object counts as the same item.
		return item == curPlayableItem;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		boolean result = true;
		if (v == mConverIV) {
			// Called for every event so a click is reported, whatever the action.
			v.performClick();
			switch (evt.getAction()) {
			case MotionEvent.ACTION_UP:
				int x = (int) evt.getX();
				int y = (int) evt.getY();
				// Example: down at (100, 300) and up at (190, 300) moves 90 px, so it is not a tap
				// and false is returned.
				if (Math.abs(x - downEventX) > 80
						|| Math.abs(y - downEventY) > 80) {
					return false;
				}
				if (x > MIN_X_VALUE && x < MAX_X_VALUE && y > MIN_Y_VALUE
						&& y < MAX_Y_VALUE) {
					onGetNewPicture("更换点送图片");
					break;
				} else {
					return false;
				}
			// Returning true for ACTION_DOWN keeps the following events of the gesture coming to
			// this listener.
			case MotionEvent.ACTION_DOWN:
				downEventX = (int) evt.getX();
				downEventY = (int) evt.getY();
				break;
			default:
				result = false;
				break;
			}
		} else {
			result = false;
		}
		return result;
	}

	private void onGetNewPicture(String title) {
		FlowerCollector.onEvent(mActivity, "click_send_change_pic");

		// The dialog is built once with a 300 dp target size; its listener is replaced on each
		// call.
		if (null == mSelectPicDialog) {
			int TARGET_BITMAP_SIZE = DisplayUtil
					.dip2px(300, mActivity);
			mSelectPicDialog = new SelectCamaraOrPicBrowserDialog(mActivity,
					title, TARGET_BITMAP_SIZE, TARGET_BITMAP_SIZE);
		}

		mSelectPicDialog
				.setListener(new SelectCamaraOrPicBrowserDialog.ResultListener() {
					@Override
					public void onSelected(Bitmap selectedBmp, boolean isCamera) {
						onSelectAddPic(selectedBmp, isCamera);
						if (isCamera) {
							FlowerCollector.onEvent(mActivity,
									"send_take_photo");
						} else {
							FlowerCollector.onEvent(mActivity,
									"send_select_pic");
						}
					}

					@Override
					public void onCancel() {

					}
				});
		mSelectPicDialog.show();
		// Snapshot taken when the picker opens, so isSendPicChanged later compares against the
		// picture in use at that moment.
		mOldSendPicResult = mPicSaveResult;
	}

	/**
	 * A null bitmap reverts to the theme picture. Otherwise the upload result is cleared so the
	 * next send uploads again, and the photo is written as JPEG at quality 100 over the single
	 * file at getPicPath; a write failure also reverts.
	 */
	final void onSelectAddPic(Bitmap bitmap, boolean isCamera) {
		if (bitmap == null) {
			reSelectPic();
		} else {
			mPicSaveResult = null;
			mCurSelectedBmp = bitmap;
			mSendingPicIV.setImageBitmap(mCurSelectedBmp);
			mPicSelectIV.setVisibility(View.GONE);

			try {
				// 保存
				String picPath = this.getPicPath();
				File picFile = new File(picPath);
				if (picFile.exists()) {
					picFile.delete();
				}
				FileOutputStream fileOut = new FileOutputStream(
						picFile);
				mCurSelectedBmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
				fileOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				reSelectPic();
			} catch (IOException e) {
				e.printStackTrace();
				reSelectPic();
			}
		}
	}

	/**
	 * Uploads the one saved photo file; the result arrives in onUploadComplete or onUploadError,
	 * and the wait dialog uses id WAITDIALOG_ID_UPLOAD_PIC.
	 */
	private void doUploadPic() {
        mUploader = new MultiFileUploader();
		mUploader.addFile(getPicPath());
		mUploader.listener = this;
		mUploader.setRequest(new UploadScriptRequest());
		showWaitDialog(true, 0, WAITDIALOG_ID_UPLOAD_PIC);
		mUploader.upload(mActivity);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// The id is read from the WaitDialog that was cancelled, as set in saveSendInfo or
		// doUploadPic.
		int id = ((WaitDialog) dialog).requestId;
		// 239 and 247 cancel the pending save or share request; cancelling an upload also restores
		// the theme picture.
		switch (id) {
            case 239:
            case 247:
                RequestManager.cancelRequest(id);
                break;
            case WAITDIALOG_ID_UPLOAD_PIC:
                if (mUploader != null) {
                    mUploader.cancel();
                    reSelectPic();
                    toast("图片上传取消已取消");
                }
                break;
		}

	}

	final void reSelectPic() {
		// Clears the upload result, deletes the saved photo file and shows the theme picture
		// again; mCurSelectedBmp is cleared.
		mPicSaveResult = null;
		mCurSelectedBmp = null;
		if (mCurLoadingItem != null && new File(mCurLoadingItem.mPicPath).exists()) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(mCurLoadingItem.mPicPath);
			File f = new File(getPicPath());
			if (f.exists()) {
				f.delete();
			}
			mSendingPicIV.setImageBitmap(bitmap);
		}
		mPicSelectIV.setVisibility(View.VISIBLE);
	}
	
	/**
	 * One fixed file name in the image cache, so each chosen photo replaces the previous one;
	 * loadSdCardImage and reSelectPic test or delete this same file.
	 */
	private String getPicPath(){
		CacheDirHelper.getInstance();
		String picPath = CacheDirHelper.getImageDir() + "free_send.jpg";
		LogUtil.log("asmith", "图片保存地址：" + picPath);
		return picPath;
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results with the listed request codes are passed to the picture dialog,
		// which finishes its camera or gallery flow.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10001 || requestCode == 501
					|| requestCode == 503 || requestCode == 502
					|| requestCode == 10010) {
				if (null != mSelectPicDialog) {
					mSelectPicDialog.onActivityResult(requestCode, resultCode,
							data);
				}
			}
		}
	}

	@Override
	public void onUploadProgress(long countSize, long totalSize) {

	}

	@Override
	public void onUploadError(final int errorType) {
		// Posted to the UI thread because it touches views and dialogs. -100 is the code
		// onUploadComplete uses for a failed result; any code reverts to the theme picture.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				switch (errorType) {
				case -100:
					dismissWaitDialog();
					toast("上传图片失败，请稍后重试");
					reSelectPic();
					break;
				default:
					toast(R.string.network_exception_retry_later);
					reSelectPic();
				}
			}
		});
	}

	@Override
	public void onUploadComplete(final UploadScriptResult result) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPicSaveResult = result;
				// A failed upload (non-zero nRetCode or null result) is handled as an upload
				// error.
				if (mPicSaveResult != null && mPicSaveResult.nRetCode == 0) {
					// The original-size image URL continues the send chain.
					saveSendInfo(mPicSaveResult.mOriImgUrl);
				} else {
					onUploadError(-100);
				}
			}
		});
	}

	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result) {
		// Only closes the wait dialog; the send chain is not continued from here.
		dismissWaitDialog();
	}

	@Override
	protected String formatAudioCacheFileName(Object resourceItem) {

		String localPath = null;
		if (null == resourceItem) {
			return localPath;
		}

		// Record sources and unknown types give null; save and edit sources map the ring URL to a
		// cache file path.
		switch (mShareWorkFromType) {
		case SHARE_WORK_FROM_TYPE_FRIENDDYM:
			if ((resourceItem instanceof FriendsDymInfo)) {
				FriendsDymInfo item = (FriendsDymInfo) resourceItem;
				localPath = formatPlayCacheFileByDym(item);
			}
			break;
		case SHARE_WORK_FROM_TYPE_RINGRESITEM:
			if (resourceItem instanceof RingResItem) {
				RingResItem item = (RingResItem) resourceItem;
				localPath = formatPlayCacheFileByRingItem(item);
			}
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK:
		case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
			if (resourceItem instanceof SaveWorkRingData) {
				SaveWorkRingData item = (SaveWorkRingData) resourceItem;
				CacheDirHelper.getInstance();
				localPath = CacheDirHelper.getCacheFilePath(
						item.mSavedRingUrl, "");
			}
			break;
		}

		return localPath;
	}

	@Override
	protected PlayableItem createPlayableItem(Object resource, String category) {
		PlayableItem result = null;
		if (null == resource) {
			return result;
		}
		// For save and edit sources, a cached file for the ring is played when present, else the
		// play URL streams with category as temp path; an empty ring URL and the record type give
		// null.
		switch (mShareWorkFromType) {
		case SHARE_WORK_FROM_TYPE_FRIENDDYM:
			result = createPlayableItemByDym((FriendsDymInfo) resource, category);
			break;
		case SHARE_WORK_FROM_TYPE_RINGRESITEM:
			result = createPlayableItemByRingItem((RingResItem) resource,category);
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK:
		case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
			SaveWorkRingData ringData = (SaveWorkRingData) resource;
			String ringUrl = ringData.mSavedRingUrl;
			if (StringUtils.isEmpty(ringUrl)) {
				return null;
			}
			String cacheFileName = getRingPath(
					ringData.mSaveRingWorkName, ringUrl);
			boolean useCache = false;
			if (cacheFileName != null) {
				File f = new File(cacheFileName);
				if (f.exists()) {
					result = new FilePlayableItem(cacheFileName);
					useCache = true;
				}
			}
			if (!useCache) {
				String urlLoad = UrlHelper.getPlayUrl(mActivity, ringData.mSavedRingUrl);
				UrlPlayableItem cacheItem = new UrlPlayableItem(urlLoad);
				cacheItem.setTempPath(category);
				
				result = cacheItem;
			}
			break;
		}

		return result;
	}

	@Override
	public void onVolleyResponse(BaseResult result, int id, boolean isCache,
			StatInfo2 statInfo) {
		this.dismissWaitDialog();
		// Ids 239 and 247 are the responses read as SaveShareInfoResult. A cached or null response
		// clears the stored result so the next send asks again; otherwise the text sent is
		// recorded before the result is handled.
		switch (id) {
		case 239:
		case 247:
			if (isCache || null == result) {
				mShareInfoResult = null;
				toast(R.string.network_exception_retry_later);
			} else {
				mOldSendText = mSendingWordsET.getText().toString();
				this.onSaveSendInfoComplete((SaveShareInfoResult) result);
			}
			break;
		default:
			break;
		}

	}

	private boolean isSendInfoChanged() {
		return this.isSendPicChanged() || this.isSendTextChanged();
	}

	/**
	 * Both empty gives false, exactly one empty gives true, and two non-empty strings give true
	 * only when they differ; e.g. "hi" then "" is a change.
	 */
	private boolean isSendTextChanged() {
		boolean result = false;
		String curText = mSendingWordsET.getText().toString();
		if (!StringUtils.isEmpty(mOldSendText)
				|| !StringUtils.isEmpty(curText)) {
			if (StringUtils.isNotEmpty(mOldSendText)
					&& StringUtils.isNotEmpty(curText)) {
				if (!mOldSendText.equals(curText)) {
					result = true;
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Compared by reference: both null is no change, one null is a change, and two results are a
	 * change unless they are the same object.
	 */
	private boolean isSendPicChanged() {
		boolean result = false;
		if (mOldSendPicResult != null || mPicSaveResult != null) {
			if (mOldSendPicResult != null && mPicSaveResult != null) {
				if (mOldSendPicResult != mPicSaveResult) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}

	private void onSaveSendInfoComplete(final SaveShareInfoResult result) {
		// Only a successful result is stored for reuse; a success without a share URL shows a
		// retry toast instead of a dialog.
		if (result.requestSuccess()) {
			mShareInfoResult = result;
			if (result.mShareUrl != null) {
				this.sendOut(result.mShareUrl);
			} else {
				toast("由于网络原因，暂时不能点送，请稍后重试");
			}
		} else {
			toast(result.getReturnDesc());
		}
	}

	/**
	 * 进入自动播放
	 */
	private void playAuto() {
		PlayerService player = this.getPlayer();
		if (player == null) {
			return;
		}
		PlayState state = player.player.getPlayState();
		// When the caller reports playback and the player is preparing or playing, that playback
		// is adopted with index -2 and the notification item is retagged "freesendfragment" so
		// onClickNotificationPlay handles it; otherwise playback starts through playOrStop.
		if (mIsPlaying && (state == PlayState.PREPARE
				|| state == PlayState.PLAYING)) {
			mCurPlayIndex = -2;
			mCurPlayItem = player.currentItem;
			onPlayerStarted();
			mTempPlayNotiItem = PlayNotificationManager.getInstance(mActivity).currentItem;
			if (mTempPlayNotiItem != null) {
				mCurNotificationRingItem = new PlayNotificationItem("freesendfragment", mTempPlayNotiItem);
				PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
			}
		} else {
			playOrStop();
		}
	}

	@Override
	public void onClickNotificationPlay() {
		int result = -1;
		// Acts only on notification items tagged by this fragment; ring and dynamic sources need a
		// play URL, and the save-work types do nothing here.
		if (mCurNotificationRingItem != null && ("freesendfragment").equals(mCurNotificationRingItem.type)) {
			switch (mShareWorkFromType) {
			case SHARE_WORK_FROM_TYPE_RINGRESITEM:
				if (mRingResItem != null && mRingResItem.hasPlayUrl()) {
					result = playOrStop(mRingResItem, -2);
					if (result == 1) {
						mCurNotificationRingItem = new PlayNotificationItem("freesendfragment", mRingResItem
								.getId(), mRingResItem.getTitle(),
								mRingResItem.mSinger, mRingResItem);
						PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
					}
				}
				break;
			case SHARE_WORK_FROM_TYPE_FRIENDDYM:
				if (mDymInfo != null
						&& StringUtils
								.isNotEmpty(mDymInfo.getAudioUrl())) {
					result = playOrStop(mDymInfo, -2);
					if (result == 1) {
						mCurNotificationRingItem = new PlayNotificationItem("freesendfragment", mDymInfo.mWorkId,
								mDymInfo.getTitle(), mDymInfo.mWorkAuthor,
								mDymInfo);
						PlayNotificationManager.getInstance(mActivity).update(mCurNotificationRingItem);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (null != mFitedBmp && !mFitedBmp.isRecycled()) {
			mFitedBmp.recycle();
			mFitedBmp = null;
		}

		if (null != mCurSelectedBmp && !mCurSelectedBmp.isRecycled()) {
			mCurSelectedBmp.recycle();
			mCurSelectedBmp = null;
		}

		if (null != mShareDialog) {
			mShareDialog.release();
		}

		// Ring and dynamic playback keeps running after the page closes; the save-work types and
		// unknown types stop it.
		switch (mShareWorkFromType) {
		case SHARE_WORK_FROM_TYPE_FRIENDDYM:
		case SHARE_WORK_FROM_TYPE_RINGRESITEM:
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK:
		case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
		case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
			super.stopPlayer2();
			break;
		default:
			super.stopPlayer2();
			break;
		}
		System.gc();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh, int position,
			final boolean isShow) {
		// Posted so it runs after layout. When the keyboard hides and a page change was waiting,
		// the switch happens 200 ms later; otherwise the page scrolls to the top. The flag is
		// cleared after every size change.
		mHandler.post(new Runnable() {
			public void run() {
				if (!isShow) {
					if(mChangingPage){
						mShowingSoftInput = false;
						mHandler.postDelayed(new Runnable() {
							public void run() {
								changeFragment();
							}
						}, 200);
					}else{
						mScrollView.fullScroll(View.FOCUS_UP);
					}
				}
				mChangingPage = false;
			}
		});
	}

	/**
	 * If the keyboard was open and is now being hidden, the switch is left to onSizeChanged;
	 * otherwise it happens at once.
	 */
	private void changeFragmentAfterhideSoftInput() {
		if (null != mSendingWordsET) {
			if (SoftInputHelper.hideIfShowing(mSendingWordsET)) {
				mChangingPage = true;
				return;
			}
			mShowingSoftInput = false;
		}
		changeFragment();
	}

	/**
	 * Host callback; onFragmentSelected receives FREE_SEND_FRAGMENT_PAGE or
	 * SELECT_THEME_FRAGMENT_PAGE.
	 */
	public interface OnChangeFragmentListener {

		void onFragmentSelected(int index);

		void onThemeSelected(RingItem item);
	}
	
}
