/*
 * Records a raw 16 kHz mono 16-bit PCM take into a cache file, draws its waveform live, and lets
 * the user audition it through local voice-change items or cached voice-model roles before
 * encoding it to AAC to set as a ring or share. A RecordStatus field (INIT, STARTRING, RECORDING,
 * IDLE, PLAYING) drives all button and layout visibility through updateCurStatusUI. Touch, player,
 * recorder and runnable callbacks move the page between those states. Converted outputs are cached
 * per voicer position in mArray, with their waveform gains in mPcmFrameGains, and any new take
 * deletes both. Background results are posted back to mHandler, whose message codes sequence
 * delayed starts, replays and timeouts.
 */
package com.iflytek.ui.create;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomHorizontalScrollView;
import com.iflytek.control.OnScrollConditionListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.WaveformListener;
import com.iflytek.control.WaveformRecordView;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.MoreVoiceDialog;
import com.iflytek.control.dialog.RingManagerCallback;
import com.iflytek.control.dialog.SaveAndSetDialog;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.OnSaveWorkListener;
import com.iflytek.control.dialog.OnSetRingListener;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryrecordexamples.Record;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.s_work_sh.SaveWorkShareResult;
import com.iflytek.http.protocol.s_work_sh.VoiceSHRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptFileListener;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PcmPlayableItem;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.recoder.PcmRecorder;
import com.iflytek.recoder.RecorderListener;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.runnable.AacEncodeRunnable;
import com.iflytek.ui.create.runnable.RunListener;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.create.runnable.VoiceChangeRunnable;
import com.iflytek.ui.create.runnable.VoiceModelRunnable;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.AppInitUtils;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.voicechange.VoiceChangeItem;
import com.iflytek.voicemodel.VoiceFileUtil;
import com.iflytek.xml.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The fragment is itself the listener for record-button touches, voicer grid clicks, waveform
 * gestures, recorder data, background run results, network responses and the save and set dialog
 * callbacks.
 */
@SuppressLint({ "InflateParams", "UseSparseArrays", "ClickableViewAccessibility" })
public class RecordRingFragment extends CreateWorkBaseFragment implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, OnScrollConditionListener, OnSetRingListener,
		OnSaveWorkListener, RingManagerCallback, WaveformListener, ResponseListener,
		RecorderListener,
		SaveCommentRingDlg.OnSaveEventListener,
		RunListener {

	// Base name of the raw PCM recording in the cache directory; the AAC output reuses it with an
	// .aac suffix.
	private static final String RECORD_FILE_NAME = "record";
	// Consecutive handler codes for handleMessage: start-record follows the start tone,
	// stop-record follows a device-specific delay, wave-touch-play comes 100 ms after a playing
	// item is stopped, clear-data comes 500 ms after resetData, and play-loading acts as a 40 s
	// loading timeout.
	private static final int MSG_STARTRECORD = 100001;
	private static final int MSG_STOPRECORD = MSG_STARTRECORD + 1;
	private static final int MSG_WAVETOUCH_PLAY = MSG_STARTRECORD + 2;
	private static final int MSG_STOPRECORD_UPDATEWAVE = MSG_STARTRECORD + 3;
	private static final int MSG_CLEAR_DATA = MSG_STARTRECORD + 4;
	private static final int MSG_PLAY_LOADING = MSG_STARTRECORD + 5;
	//总时长
	private static final int RECORD_MAX_DURATION = 300;
	//超过总时长多少开始进行倒计时
	private static final int RECORD_CUT_DOWN = 270;
	
	// ORIGINAL is compared both with voice-change item ids and with the selected list position,
	// because the code treats position 0 as the unconverted recording; CHANGER and MODEL are only
	// passed as play types to play.
	private static final int VOICER_TYPE_ORIGINAL = 0;
	private static final int VOICER_TYPE_CHANGER = 1;
	private static final int VOICER_TYPE_MODEL = 2;

	// 声音模板
	private QueryVoiceModelResult mVMResult;
	// Selectable voicers: the voice-change items parsed from the XML resource come first, then any
	// voice-model roles; the grid adds one more cell after them for the more dialog. Elements are
	// cast to VoiceChangeDataInterface when read.
	private List mVoicers;
	// Maps a voicer position to the path of its converted PCM output; an entry can exist before
	// the file is written, so readers also check that the file exists.
	SparseArray mArray;// 初始化所有配音模板的真实存储位置

	// 等待框的标识
	private final int CLIPID = -1;
	private final int COMPUTEWAVEID = -2;

	// Current recording and playback state; each change is followed by updateCurStatusUI so the
	// buttons match it.
	RecordStatus mCurRecordStatus;
	String mMP3FilePath;
	private String mPcmFilePath;
	String mWorkName;
	String mWorkNo;
	// mSelectVoicePos is the chosen voicer index, and mLastSelectVoicePos is the index last
	// encoded or set, -1 after a reset. mNeedEncode turns true on every new take. Together they
	// decide whether the AAC file and server results can be reused (encodePcm, startSet,
	// onClickShare, needSaveData).
	int mSelectVoicePos = 0;
	private int mLastSelectVoicePos = -1;
	private boolean mNeedEncode = true;
	// Marks that the current encoding was saved; needSaveData reads it to decide whether leaving
	// needs a prompt.
	private boolean mIsWorkSaved = false;
	boolean mIsWorkOnlySaved = false;

	ImageView mRecordBtn;//录音按钮
	private FrameLayout mChangerLayout;
	private View mChangerBottomLine;
	private View mChangeLayoutCoverView;//覆盖上一层，让变声切换、设置不可点击
	private View mSetLayout;
	private View mSetBtn;
	private View mShareLayout;
	private View mShareBtn;
	private View mRestartRecordBtn;// 重新录音
	TextView mTimeTv; //用于展示时间
	private TextView mDefaultTipsTv;//默认录音时候没有开始录音点击进去就会提示这个TextView;
	private TextView mStartRecordTip; // 录音键:按下录音提示

	CustomHorizontalScrollView mScrollView;//用于显示选择可变音形象的控件，单行可滑动
	private LinearLayout mContainerLayout;

	WaveformRecordView mWaveformView;// 录音展示图形
	
	private LayoutInflater mInflater; 
	private View mContentView;

	private ConfirmDialog mExitDlg;
	private ConfirmDialog mRestartRecordDlg;

	private ComputeWaveHelper mComputeWaveHelper; //解析录音生成声音波动规则的助手

	// Receivers and the phone listener are registered here once and released in onDestroy through
	// unRegisterListenerEvent.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerListenerEvent(mActivity);
	}
	
	@Override
	public void onResume() {
		// The screen is kept on while the page is resumed; onPause releases the lock.
		super.onResume();
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		forbidAutoLock();
		flowerCollectorPageStart();
	}  

	@Override
	public void onPause() {
		super.onPause();
		releaseWakeLock();
		// 录音时按home键 暂停录音
		if(mCurRecordStatus == RecordStatus.RECORDING) {
			// Stopping here keeps the write stream open, so a later start appends to the same
			// take.
			onStopRecord();
			
			// Redraws the full gain list at once instead of waiting for the delayed
			// MSG_STOPRECORD_UPDATEWAVE.
			mWaveformView.setFrameGains(mFrameGains,true);
		}
		
		flowerCollectorPageEnd();
	}
	
	@Override
	public void onDestroy() {
		// Stops the timer and tone player, closes the write stream and deletes cached files before
		// detaching listeners. Removing every handler message last also drops the wave update that
		// stopRecord has just queued.
		super.onDestroy();
		
		// 停止计时
		recycleTimerHandler();
		
		if (mStartRecordTonePlayer != null) {
			mStartRecordTonePlayer.release();
			mStartRecordTonePlayer = null;
		}
		
		if (mAdapter!=null) {
			mAdapter.onDestroy();
		}
		
		// 释放数据
		closeRecordFileInStream();
		clear();
		unRegisterListenerEvent();
		
		stopRecord();
		stopPlay();
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout and wires listeners; the voicer grid is built later by
		// buildVoicerChangeView, which needs mInflater and mContentView set here.
		mInflater = LayoutInflater.from(mActivity);
		mContentView = mInflater.inflate(R.layout.recordring_layout, null);
		
		mTimeTv = (TextView) mContentView
				.findViewById(R.id.time);
		mWaveformView = (WaveformRecordView) mContentView.findViewById(R.id.waveform);
		mWaveformView.setListener(this);
		
		mDefaultTipsTv = (TextView) mContentView.findViewById(R.id.record_tips);
		
		mRestartRecordBtn = mContentView.findViewById(R.id.restart_record);

		mSetLayout = mContentView.findViewById(R.id.set_layout);
		mSetBtn = mContentView.findViewById(R.id.set);

		mRecordBtn = (ImageView) mContentView.findViewById(R.id.record);

		mShareLayout = mContentView.findViewById(R.id.share_layout);
		mShareBtn = mContentView.findViewById(R.id.share);

		mStartRecordTip = (TextView) mContentView.findViewById(R.id.start_tips);
		
		mRestartRecordBtn.setOnClickListener(this);
		
		mSetBtn.setOnClickListener(this);
		mRecordBtn.setOnTouchListener(this);
		mShareBtn.setOnClickListener(this);

		// While recording, the cover view lies over the voicer strip and takes its clicks, so
		// voicers cannot be switched; updateCurStatusUI toggles its visibility.
		mChangeLayoutCoverView = mContentView.findViewById(R.id.voice_change_layout_cover);
		mChangeLayoutCoverView.setOnClickListener(this);
		
		mChangerLayout = (FrameLayout) mContentView.findViewById(R.id.voice_change_layout);
		
		mChangerBottomLine = mContentView.findViewById(R.id.line);

		mScrollView = (CustomHorizontalScrollView) mContentView.findViewById(R.id.voice_change_scroller);
		mScrollView.setOnScrollConditionListner(this);
		mScrollView.setOnTouchListener(new ScrollTouchListener(this));
		mScrollView.setTrackMode(CustomHorizontalScrollView.TRACK_MODE_LEFT);
		
		return mContentView;
	}

	private PlayerEventReceiver mPlayerEventListener;
	private BroadcastReceiver _mediaStateChangeRec = new MediaStateChangeReceiver(this);//监听SD卡状态
	
	private MediaPlayer mStartRecordTonePlayer;
	
	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;
	//屏幕长亮
	private void forbidAutoLock(){
		// A new wake lock that is not reference-counted is created on each resume, so the single
		// release in releaseWakeLock frees it however many times acquire ran.
		mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);           
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "CreateAcitivty");           
		mWakeLock.setReferenceCounted(false);                                 
		mWakeLock.acquire();  
	}
	
	private void releaseWakeLock(){
		// Does nothing when no lock exists; clearing both fields lets the next onResume create a
		// fresh one.
		if(mWakeLock != null){
			mWakeLock.release();
			mPowerManager = null;
			mWakeLock = null;
		}
	}
	
	private void registerListenerEvent(Context context) {

		// Player state broadcasts arrive through LocalBroadcastManager and are registered only
		// once; the media-eject receiver and the phone-state listener are added on every call.
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver(this);
			IntentFilter filter = new IntentFilter();
			
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			
			LocalBroadcastManager.getInstance(context).registerReceiver(
					mPlayerEventListener, filter);
		}
		
		// ACTION_MEDIA_EJECT intents carry a file URI, so the filter needs the file data scheme to
		// match them.
		IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		mActivity.registerReceiver(_mediaStateChangeRec, filter);
		
		// Call-state changes go to PhoneStateListenerImpl until unRegisterListenerEvent passes
		// LISTEN_NONE.
		mPhoneListener = new PhoneStateListenerImpl(this);
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
	}
	
	private PhoneStateListenerImpl mPhoneListener;
	
	private void unRegisterListenerEvent() {
		// 注销广播
		if (mPhoneListener != null) {
			TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
			mPhoneListener = null;
		}

		if (mPlayerEventListener != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					mPlayerEventListener);
			mPlayerEventListener = null;
		}
		
		if (_mediaStateChangeRec != null) {
			mActivity.unregisterReceiver(_mediaStateChangeRec);
			_mediaStateChangeRec = null;
		}
	}

	@Override
	protected void onAsyncAction() {
		// Hook from CreateWorkBaseFragment that runs the page's data setup.
		initUiData();
	}
	
	//加载特效音本地配置，可合成模板变声配置，根据配置来初始化模板变声
	private void initUiData() {
		// Resets to INIT and prepares fresh cache files, then builds the voicer list. A cached
		// voice-model result counts only when it has the expected type and at least one role.
		List listdata = null;
		mCurRecordStatus = RecordStatus.INIT;
		updateCurStatusUI();
		
		initFileData();
		
		Object obj = CacheForEverHelper.get("voice_model");
		if (obj != null && obj instanceof QueryVoiceModelResult) {
			mVMResult = (QueryVoiceModelResult) obj;
		} else {
			mVMResult = null;
		}
		
		// A result with zero roles is treated as absent, so no empty model entries are appended.
		if (mVMResult != null && mVMResult.getRoleCount() == 0) {
			mVMResult = null;
		}
		
		if (mVMResult == null) {
			LogUtil.log("devuser", "没有声音模板");
		}
		
		// 从本地XML文件获取实时变声的数据
		try {
			// Each item tag starts a new VoiceChangeItem, and the following title, id and picname
			// tags fill it in. Parsing stops at the closing list tag or at the end of the
			// document, and id is read with a default of 0.
			List parsedList = new ArrayList();
			XmlResourceParser parser = mActivity.getResources().getXml(R.xml.voice_change);
			int eventType = parser.getEventType();
			VoiceChangeItem item = null;
			for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				String tagName = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if ("item".equalsIgnoreCase(tagName)) {
						item = new VoiceChangeItem();
						parsedList.add(item);
					} else if ("title".equalsIgnoreCase(tagName)) {
						item.title = XmlUtil.readText(parser, tagName);
					} else if ("id".equalsIgnoreCase(tagName)) {
						item.id = NumberUtils.parseInt(XmlUtil.readText(parser, tagName), 0);
					} else if ("picname".equalsIgnoreCase(tagName)) {
						item.picName = XmlUtil.readText(parser, tagName);
					}
				} else if (eventType == XmlPullParser.END_TAG && "list".equalsIgnoreCase(tagName)) {
					break;
				}
			}
			parser.close();
			listdata = parsedList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The parsed items are moved into a new list, so the XML voicers take the first positions
		// and model roles follow them.
		mVoicers = new ArrayList();
		
		while(!listdata.isEmpty()) {
			mVoicers.add(listdata.remove(0));
		}
		
		if (mVMResult!=null) {
			List list = mVMResult.getRoleList();
			mVoicers.addAll(list);
		}
		
		// 初始化配音所有可选模版的PCM文件的路径
		int len = mVoicers.size();
		// Sized to the voicer count; entries are added lazily as outputs are created.
		mArray = new SparseArray(len);
		
		mSelectVoicePos = 0;
		// init true rebuilds the grid and adapter from scratch.
		buildVoicerChangeView(false, true);
	}
	
	//生成预留文件
	private void initFileData() {
		
		// The default work name is a fixed prefix plus the current time to the minute;
		// updateWorkName may replace it later with a voicer title.
		mWorkName = "新铃声" + AppInitUtils.formatTime("yyyyMMddHHmm", System.currentTimeMillis());
		
		// 录音文件
		CacheDirHelper.getInstance();
		// The raw recording and its AAC encoding use fixed names, so leftover files from an
		// earlier session are deleted before a new take.
		mRecordFilePath = CacheDirHelper.getCacheDir() + RECORD_FILE_NAME;
		
		// 转换的音频文件
		CacheDirHelper.getInstance();
		String tmpFile = RECORD_FILE_NAME + ".aac";
		mMP3FilePath = CacheDirHelper.getCacheDir() + tmpFile;
		
		// 删除原先的文件
		File file = new File(mRecordFilePath);
		
		if (file.exists()) {
			file.delete();
		}
		
		File f = new File(mMP3FilePath);
		if (f.exists()) {
			f.delete();
		}
		
		// 配音结果文件
		StringBuilder buff = new StringBuilder();
		// Converted outputs share a base path stamped to the second. prepareVoiceChange and
		// createPCMVoiceClip append the voicer title or role name to it, which gives one file per
		// voicer.
		buff.append("mywork");
		buff.append(AppInitUtils.formatTime("yyyyMMddHHmmss", System.currentTimeMillis()));
		String voiceName = buff.toString();
		
		CacheDirHelper.getInstance();
		mPcmFilePath = CacheDirHelper.getCacheDir() + voiceName + ".pcm";
		
		// Also fixes the 16 kHz mono format that startRecord and the waveform rely on.
		initRecordWaveData();
	}
	
	@Override
	public void resetData() {
		// Recording and playback stop now, while state is cleared 500 ms later on the handler
		// through MSG_CLEAR_DATA.
		stopRecord();
		stopPlay();
		
		mHandler.sendEmptyMessageDelayed(MSG_CLEAR_DATA, 500); 
	}
	
	private void clearData() {
		
		// Returns the page to INIT with new file names and an empty waveform. The final
		// removeCallbacksAndMessages drops any pending start, replay or loading-timeout message.
		mCurRecordStatus = RecordStatus.INIT;
		updateCurStatusUI();
		
		mSelectVoicePos = 0;
		// clear runs before initFileData, while mArray still holds the old output paths to delete.
		clear();

		initFileData();
		// -1 matches no position, so the next share or set always re-encodes.
		mLastSelectVoicePos = -1;
		mDuration = 0;
		
		recycleTimerHandler();
		if (mStartRecordTonePlayer != null) {
			mStartRecordTonePlayer.release();
			mStartRecordTonePlayer = null;
		}
		
		closeRecordFileInStream();
		mWaveformView.setFrameGains(null,true);
		
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 释放数据
	 */
	private void clear() {
		
		// Forgets server results and deletes every converted output, both gain caches and the raw
		// recording; the AAC file is kept while RingShowReleaseManager reports a running task.
		mNeedEncode = true;
		mIsWorkSaved = false;
		mIsWorkOnlySaved = false;
		mWorkNo = null;
		mShareWorkNo = null;
		mShareUrl = null;
		mServerAudioUrl = null;
		
		if (mArray != null) {
			int len = mArray.size();
			for (int i = 0; i < len; i++) {
				String pcmFile = (String) mArray.valueAt(i);
				VoiceFileUtil.deleteFile(pcmFile);
			}
			mArray.clear();
		}
		
		// The adapter is reset to the current selection with its loading indicator off.
		if (mAdapter != null) {
			mAdapter.setShowLoading(false);
			mAdapter.setSelectPos(mSelectVoicePos);
		}
		
		if (mFrameGains !=null) {
			mFrameGains.clear();
		}
		
		if (mPcmFrameGains != null) {
			mPcmFrameGains.clear();
		}
		
		if (StringUtils.isNotEmpty(mRecordFilePath)) {
			File f = new File(mRecordFilePath);
			if (f.exists()) {
				f.delete();
			}
		}
		
		if (!RingShowReleaseManager.getInstance().hasRunningTask()) { 
			if (StringUtils.isNotEmpty(mMP3FilePath)) {
				File f = new File(mMP3FilePath);
				if (f.exists()) {
					f.delete();
				}
			}
		}
	}
	
	// 变声对象的适配器 单行可滚动
	private VoicerChangeAdapter mAdapter;

	private GridView mGridView;
	
	private void buildVoicerChangeView(boolean scrollToLeft,boolean init) {
		
		// 单行可滚动
		int width = DisplayUtil.dip2px(60, mActivity);
		int spaceFir = DisplayUtil.dip2px(10,mActivity);
		int count = mVoicers.size() + 1;
		int conWidth = count * spaceFir + count * width; 
		int iconCount =  count;
		
		if (init) {
			mGridView = (GridView) mInflater.inflate(R.layout.single_line_anchor_gridview, null);
			mGridView.setNumColumns(iconCount);
			
			if (mAdapter != null) {
				mAdapter.onDestroy();
			}
			
			mAdapter = new VoicerChangeAdapter(mActivity, mVoicers,width);
			mGridView.setFadingEdgeLength(0); // 滚动过程中有黑色渐变边，去掉
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			
			// 先滚到最左边
			mScrollView.mScrollState = 0;// 记录当前是最左边
			
			mContainerLayout = new LinearLayout(mActivity);
			mContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(conWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
			
			mContainerLayout.addView(mGridView);
			
			LinearLayout realContainerLayout = (LinearLayout) mContentView.findViewById(R.id.voice_change_container_layout);
			
			realContainerLayout.removeAllViews();
			
			LinearLayout headerView = new LinearLayout(mActivity);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(spaceFir, 1);
			headerView.setLayoutParams(params);
			
			LinearLayout footerView = new LinearLayout(mActivity);
			footerView.setLayoutParams(new ViewGroup.LayoutParams(spaceFir, 1));

			//添加头尾占位控件
			realContainerLayout.addView(headerView);
			realContainerLayout.addView(mContainerLayout);
			realContainerLayout.addView(footerView);
			
			mScrollView.smoothScrollTo(0, 0);
		} else {
			if (mGridView != null) {
				mGridView.setNumColumns(iconCount); 
			}
			mScrollView.mScrollState = 0;// 记录当前是最左边
			
			if (mContainerLayout != null) {
				mContainerLayout.getLayoutParams().width = conWidth;
			}
		}
		if (scrollToLeft) {
			// After resizing, the strip is shifted by half a cell width.
			mScrollView.scrollBy(width/2, 0);
		}
	}

	// ---------------------------- 点击操作 -------------------------------------------

	@Override
	public void onClick(View view) {
		// Set and share both go through onStartCreateWork, with operation 0 or 1. The cover view
		// has no branch here, so taps on it are absorbed.
		if (view == mSetBtn) {
			
			onClickSet();

		} else if (view == mShareBtn) {
			
			onClickShare();

		} else if (view == mRestartRecordBtn) {
			FlowerCollector.onEvent(mActivity, "click_record_restart");
			clickRestartRecord();
		} 
	}
	
	// 保存操作:需先合成下变声结果
	public void onStartCreateWork(int operColor) {
		// mOperateType picks what startOperateAfterEncode does next: 0 is set and 1 is share.
		// Playback stops and the UI resets before conversion; nothing happens if checkStorage
		// fails.
		mOperateType = operColor;
		
		if (NetworkChecker.checkStorage(mActivity)) {
			if (getPlayer()!=null) {
				getPlayer().stop(); // 停止播放原创
				onPlayerStopped();
			}
			
			createPCMVoiceClip();
		}
	}
	
	// 创建配音片段
	private void createPCMVoiceClip() {
		// Produces the PCM for the selected voicer, then encodes it. If free storage is below the
		// raw recording's size, cached outputs are deleted from position 0 upward until it fits or
		// every position has been tried; if it is still short, only a toast is shown.
		if (checkRecordFile()) {
			getPlayer().stop();
			
			VoiceChangeAdapter.VoiceChangeDataInterface obj = (VoiceChangeAdapter.VoiceChangeDataInterface) mVoicers
					.get(mSelectVoicePos); // 当前选中的变声模版
			
			// 生成文件，放在SD的Cache目录下  
			long fileSize = NetworkChecker.getAvailableStorage();
			File recordFile = new File(mRecordFilePath);
			
			if(fileSize < recordFile.length()){
				int len = mVoicers.size();
				
				for(int i = 0; i < len && fileSize < recordFile.length(); i++){
					VoiceFileUtil.deleteFile((String) mArray.get(i));
					fileSize = NetworkChecker.getAvailableStorage();
				}
			}
			
			if(fileSize < recordFile.length()){
				toast(getString(R.string.sd_no_storage_tips));
			}else{
			
				// 60 s timeout with request id -1, which onCancel maps to cancelling the running
				// task.
				showWaitDialog(true,60000,-1);
				
				String newPcmFile = (String) mArray.get(mSelectVoicePos);
				
				// An existing non-empty output file is reused; otherwise a path is reserved for
				// every position except the original one.
				boolean hasVoFile = false;// 是否已合成过PCM文件
				if (newPcmFile != null) {
					File tmpFile = new File(newPcmFile);
					
					if (tmpFile.exists() && tmpFile.length() > 0) {
						hasVoFile = true;
					}
					
				} else {
					if (mSelectVoicePos != VOICER_TYPE_ORIGINAL) {// 第一个是原创，不需要
						newPcmFile = mPcmFilePath
								+ obj.getTitle();
						if (mArray.get(mSelectVoicePos) == null) {
							mArray.put(mSelectVoicePos, newPcmFile);
						}
					}
				}
				
				// A local voice-change item with id 0 encodes the raw recording directly, and
				// other items run VoiceChangeRunnable, which reports through onRunComplete. Model
				// roles run VoiceModelRunnable with VoiceModelRoleCallback.
				if (obj instanceof VoiceChangeItem) {
					VoiceChangeItem voiceChangerItem = (VoiceChangeItem) obj;
					int voicerId = voiceChangerItem.id;
					
					if (hasVoFile) { // 已经有合成结果，直接编码
						encodePcm(newPcmFile);
					} else {
						if (voicerId == VOICER_TYPE_ORIGINAL) {
							encodePcm(mRecordFilePath);
						} else {
							// Cleared on this save and share path; the waveform-tap and item-click
							// paths set it true.
							mVoiceChangForPlay = false;
							VoiceChangeRunnable task = new VoiceChangeRunnable(mRecordFilePath, newPcmFile, this, voicerId);
							RunnableExecutor.getInstance().execute(task);
						}
					}
				} else {
					QueryVoiceModelResult.VoiceModelRole voiceModelItem = (QueryVoiceModelResult.VoiceModelRole) obj;
					
					if (hasVoFile) { // 已经有合成结果，直接转码
						encodePcm(newPcmFile);
					} else {
						new VoiceModelRunnable(voiceModelItem, mRecordFilePath, newPcmFile,
								new VoiceModelRoleCallback(this)).start();
					}
				}
			}
		}
	}
	
	// PCM格式的编码
	final void encodePcm(String pcmFile) {
		// The existing AAC file is reused when the same voicer was last encoded, no new take
		// happened and the file exists. Otherwise the server work number is dropped, the file is
		// recreated empty, and AacEncodeRunnable writes it on the executor, reporting back to this
		// fragment.
		File file = new File(mMP3FilePath);
		boolean exist = file.exists();
		if (mLastSelectVoicePos == mSelectVoicePos && !mNeedEncode && exist) {
			startOperateAfterEncode();
		} else {
			mWorkNo = null;
			
			if (exist) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			// 开始合成
			AacEncodeRunnable task = new AacEncodeRunnable(pcmFile, mMP3FilePath, this);
			RunnableExecutor.getInstance().execute(task);
		}
	}
	
	// 编码完成
	final void startOperateAfterEncode() {
		if (mOperateType == 1) {// 分享
			
			mNeedEncode = false;
			mLastSelectVoicePos = mSelectVoicePos;
			uploadFile(mMP3FilePath, new UploadScriptFileListener("aac"), false);
			
		} else if (mOperateType == 0) { // 设置
			
			startSet();
		}
	}
	
	private void startShare() {
		
		// The share picture depends on the voicer's picture type. Type 0 decodes the local
		// drawable and also looks up a configured remote image by voicer id, type 1 uses the pic
		// name as the image URL, and other types share with no picture.
		Bitmap bitmap = null;
		String imageUrl = null;
		
		VoiceChangeAdapter.VoiceChangeDataInterface obj = (VoiceChangeAdapter.VoiceChangeDataInterface) mVoicers.get(mSelectVoicePos);
		if (obj.getPicType() == 0) { 
			bitmap = BitmapFactory.decodeResource(getResources(),VoiceChangeItem.getPicResId(mActivity,obj.getPicName()));// 有本地图片，优先本地
			QueryConfigsResult configResult = CacheForEverHelper.getQueryConfigs();
			if (configResult != null) {
				imageUrl = configResult.getVoicerPic(String.valueOf(obj.getId()));
			}
		} else if (obj.getPicType() == 1) { 
			imageUrl = obj.getPicName();
			
		}
	
		mShowSaveDialog = false;
		
		share(mShareTitle,null, imageUrl,mServerAudioUrl,mShareUrl,bitmap,new ShareSuccessCallback(this),new ShareFailCallback(this));
	}
	
	SaveWorkDialog mSaveDlg; 
	SaveAndSetDialog mSaveAndSetdlg;
	
	private void startSet() {
		// The dialog gets the server audio URL only when the current encoding was already uploaded
		// for this voicer. The stat type is 3 for a converted voicer and 4 for the original, and
		// the duration comes from the last audition.
		dismissWaitDialog();
		
		String workNo = null;
		if (mLastSelectVoicePos == mSelectVoicePos && !mNeedEncode && StringUtils.isNotEmpty(mServerAudioUrl)) {
			workNo = mServerAudioUrl;
		}
		
		mSaveDlg = null;
		mSaveAndSetdlg = new SaveAndSetDialog(mActivity, this,1, workNo, mWorkNo, "5", mMP3FilePath, mWorkName, mHandler, this, this,((CreateWorkActivity)mActivity).needShowSaveWorkVisilibity(),this);
		mSaveAndSetdlg.mCallback = new SaveAndSetCallback(this);
		mSaveAndSetdlg.setStatInfo(null,null, getTplId(), mSelectVoicePos>VOICER_TYPE_ORIGINAL ? "3":"4", "",
				String.valueOf(LocalMusicEditFragment.getSeconds(mOptDuration)));
		mSaveAndSetdlg.setActivityInfo(((CreateWorkActivity)mActivity).getSaveWorkActId(),((CreateWorkActivity)mActivity).getSaveWorkThemeId());
		mSaveAndSetdlg.showSaveDialog();
		
		// Marks the encoding current, so a repeated set or share skips re-encoding.
		mNeedEncode = false;
		mLastSelectVoicePos = mSelectVoicePos;
	}
	
	private synchronized boolean checkRecordFile() {
		// True only for an existing non-empty recording; a missing file shows a toast and an empty
		// one is deleted without notice.
		boolean result = false;
		
		File file = new File(mRecordFilePath);
		if (!file.exists()) {
			toast(getString(R.string.norecordfile));
			
		} else {
			if (file.length() <= 0) {
				file.delete();
				
			} else {
				result = true;
			}
		}
		return result;
	}

	// ---------------------------- handler -------------------------------------------
	
	@Override
	protected void handleMessage(Message msg) {
		// MSG_STARTRECORD arrives after the start tone; if the button is still held (mPullDown),
		// the press becomes a long touch and releasing it stops recording. MSG_WAVETOUCH_PLAY
		// clears mTouchPlay before replaying, so later stop events update the UI again.
		// MSG_PLAY_LOADING is handled only if playback never started within the timeout.
		switch (msg.what) {
		case MSG_STARTRECORD:
			if (mPullDown) {// 长按录音
				mIsLongTouch = true;
			}
			startRecord();
			break;
		case MSG_WAVETOUCH_PLAY:
			mTouchPlay = false;
			prepareVoiceChange();
			break;
		case MSG_STOPRECORD:
			stopRecord();
			mCurRecordStatus = RecordStatus.IDLE;
			updateCurStatusUI();
			break;
		case MSG_STOPRECORD_UPDATEWAVE:
			mWaveformView.setFrameGains(mFrameGains, true);
			break;
		case MSG_CLEAR_DATA:
			clearData();
			break;
		case MSG_PLAY_LOADING:
			toast("播放出错");
			if (mAdapter != null) {
				mAdapter.setShowLoading(false);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	// ---------------------------- play -------------------------------------------

	// 播放器
	public PlayerService getPlayer() {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		return player;
	}
	
	// 停止播放
	protected final void stopPlay() {
		// The shared player is stopped only when it holds this fragment's PCM item, leaving other
		// playback alone.
		PlayerService player = MyApplication.getInstance().getPlayerService();
		if (player != null && player.currentItem == mPcmPlayableItem) {
			player.stop();
		}
	}
	
	// ---------------------------- 录音 -------------------------------------------
	
	private void onStartRecord() {
		// Runs only when the storage checks pass; any item that is playing, preparing or opening
		// is stopped first, then the start tone plays.
		if (NetworkChecker.checkStorage(mActivity)) {
			if (getPlayer().currentItem != null) {
				switch (getPlayer().player.getPlayState()) {
				case PLAYING:
				case PREPARE:
				case OPENING:
					stopPlay();// 停止播放原创或变声
					break;
				}
			}
			
			startPlayRecordTone();
		}
	}
	
	public void startPlayRecordTone() {
		
		// The tone player is created once and reused. While it plays, the state is STARTRING, and
		// recording begins by message 200 ms after the tone's duration, so a 500 ms tone starts
		// recording at 700 ms. If the player cannot be created, recording starts at once.
		if (mStartRecordTonePlayer == null) {
			mStartRecordTonePlayer = MediaPlayer.create(mActivity, R.raw.start_record_tone);
		}
		
		if (mStartRecordTonePlayer != null) {
			mStartRecordTonePlayer.start();
			
			mCurRecordStatus = RecordStatus.STARTRING;
			updateCurStatusUI();
			
			mHandler.sendEmptyMessageDelayed(MSG_STARTRECORD, mStartRecordTonePlayer.getDuration() + 200);
		} else {
			startRecord();
		}
	}
	
	private void startRecord() {
		// The output stream is opened only when the record file does not exist yet, which is the
		// first take. Later starts keep the stream left open by the last pause and append to it,
		// and mIsFirstRecord tells recordError whether to discard everything.
		try {
			CacheDirHelper.getInstance();
			CacheDirHelper.getCacheDir();
			File file = new File(mRecordFilePath);
			
			if (!file.exists()) {
				file.createNewFile();
				closeRecordFileInStream();
				mRecordFileIs = new FileOutputStream(file);
				mIsFirstRecord = true;
			} else {
				mIsFirstRecord = false;
			}
			
			// Each take gets a new recorder with the fragment's 16 kHz mono format and 16-bit
			// samples; its data arrives in onRecordData.
			mRecorder = new PcmRecorder();
			if (mChannelCount > 0) {
				mRecorder.mChannelCount = mChannelCount;
			}
			if (mSampleRate > 0) {
				mRecorder.mSampleRate = mSampleRate;
			}
			mRecorder.mBitsPerSample = 16;
			mRecorder.mListener = this;
			
			boolean ok = mRecorder.start();
			
			if (!ok) {
				recordError();
			} else {
				mCurRecordStatus = RecordStatus.RECORDING;
				updateCurStatusUI();
				
				// The timer object is reused across takes; on the first take its countdown-tip
				// flag is reset.
				if (mTimer == null) {
			    	mTimer = new TimerHandler(this);
			    	
			    }
			    mTimer.start();
			    
			    if (mIsFirstRecord) {
			    	mTimer.setHasCutDownTip(false);
			    }
			}
		} catch (IOException e) {
			recordError();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			recordError();
			e.printStackTrace();
		} 
	}
	
	private void closeRecordFileInStream() {
		// A close error is only logged; the field is cleared either way.
		if (mRecordFileIs != null) {
			try {
				mRecordFileIs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRecordFileIs = null;
		}
	}

	private void recordError() {
		// A failed first take returns to INIT with zero duration and no file, while a failed
		// resume keeps the earlier audio and returns to IDLE.
		if (mIsFirstRecord) {
			mCurRecordStatus = RecordStatus.INIT;
			mDuration = 0;
			File file = new File(mRecordFilePath);
			if (file.exists()) {
				file.delete();
			}
		} else {
			mCurRecordStatus = RecordStatus.IDLE;

		}
		updateCurStatusUI();
		
		toast(R.string.start_rec_err_try_later);
	}
	
	final void onStopRecord() {
		// On one device model, matched by Build.MODEL, the stop is delayed one second through
		// MSG_STOPRECORD; on others it happens at once.
		if ("GT-S6352".equalsIgnoreCase(android.os.Build.MODEL)) {
			mHandler.sendEmptyMessageDelayed(MSG_STOPRECORD, 1000);// 该机型延迟停止
		} else {
			stopRecord();
			
			mCurRecordStatus = RecordStatus.IDLE;
			updateCurStatusUI();
		}
	}
	
	public void stopRecord() {
		// Tears down the recorder directly: it clears the recording flag, interrupts the thread,
		// and stops the AudioRecord, which is released even if stop throws. onRecordEnd then
		// fires. The write stream stays open for a later resume, and the waveform refresh is
		// deferred 100 ms through MSG_STOPRECORD_UPDATEWAVE.
		if (mRecorder != null) {
			PcmRecorder recorder = mRecorder;
			if (recorder.mIsRecording) {
				recorder.mIsRecording = false;
				if (recorder.mRecordThread != null) {
					recorder.mRecordThread.interrupt();
				}
				recorder.mRecordThread = null;
				if (recorder.mAudioRecord != null) {
					try {
						recorder.mAudioRecord.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						recorder.release();
						recorder.mAudioRecord = null;
					}
				}
				if (recorder.mListener != null) {
					recorder.mListener.onRecordEnd(recorder);
				}
				System.gc();
			}
			mRecorder = null;
		}
		
		recycleTimerHandler();
		
		mHandler.sendEmptyMessageDelayed(MSG_STOPRECORD_UPDATEWAVE, 100);
	}
	
	final void updateCurStatusUI() {
		// INIT hides the voicer strip, set and share. STARTRING and RECORDING show the pause icon
		// and block set, share and voicer switching. PLAYING disables the record button, and IDLE
		// re-enables it unless the duration has reached RECORD_MAX_DURATION.
		switch (mCurRecordStatus) {
		case INIT:
			if (mWaveformView != null) {
				mWaveformView.setFrameGains(null,true);
			}
			if (mTimeTv != null) {
				mTimeTv.setText("");
			}
			if (mRecordBtn != null) {
				mRecordBtn.setImageResource(R.drawable.create_record_src_start);
			}
			if (mDefaultTipsTv != null) {
				mDefaultTipsTv.setVisibility(View.VISIBLE);
			}
			// Puts a random cached example sentence into the idle prompt.
			updateTips();
			
			if (mChangerLayout != null) {
				mChangerLayout.setVisibility(View.INVISIBLE);
			}
			if (mChangerBottomLine != null) {
				mChangerBottomLine.setVisibility(View.INVISIBLE);
			}
			if (mSetLayout != null) {
				mSetLayout.setVisibility(View.GONE);
			}
			if (mShareLayout!=null){
				mShareLayout.setVisibility(View.GONE);
			}
			
			if (mRecordBtn!=null) {
				mRecordBtn.setClickable(true);
			}
			if (mRestartRecordBtn != null) {
				mRestartRecordBtn.setVisibility(View.GONE);
			}
			if (mStartRecordTip != null) {
				mStartRecordTip.setText(MyApplication.getInstance().getString(R.string.create_work_start_record_tip));
			}
			
			break;
		case STARTRING:
		case RECORDING:
			if (mDefaultTipsTv != null) {
				mDefaultTipsTv.setVisibility(View.GONE);
			}
			if (mRecordBtn != null) {
				mRecordBtn.setImageResource(R.drawable.create_record_src_pause);
				mRecordBtn.setClickable(true);
			}
			
			if (mSetBtn != null) {
				mSetBtn.setClickable(false);
			}
			if (mShareBtn != null) {
				mShareBtn.setClickable(false);
			}
			if (mChangeLayoutCoverView != null) {
				mChangeLayoutCoverView.setVisibility(View.VISIBLE);
			}
			
			// 显示重新录制按钮
			if (mRestartRecordBtn != null) {
				mRestartRecordBtn.setVisibility(View.VISIBLE);
			}
			
			if (mStartRecordTip!=null){
				mStartRecordTip.setText(MyApplication.getInstance().getString(R.string.create_work_stop_record_tip));
			}
			
			break;
		case PLAYING:
			if (mDefaultTipsTv != null) {
				mDefaultTipsTv.setVisibility(View.GONE);
			}
			if (mRecordBtn != null) {
				mRecordBtn.setImageResource(R.drawable.create_record_src_noclick);
				mRecordBtn.setClickable(false);
			}
			
			
			// 变声布局
			if (mChangerLayout != null) {
				mChangerLayout.setVisibility(View.VISIBLE);
			}
			if (mChangerBottomLine != null) {
				mChangerBottomLine.setVisibility(View.VISIBLE);
			}
			if (mSetLayout != null) {
				mSetLayout.setVisibility(View.VISIBLE);
			}
			if (mShareLayout!=null){
				mShareLayout.setVisibility(View.VISIBLE);
			}
			
			if (mSetBtn != null) {
				mSetBtn.setClickable(true);
			}
			if (mShareBtn != null) {
				mShareBtn.setClickable(true);
			}
			if (mChangeLayoutCoverView != null) {
				mChangeLayoutCoverView.setVisibility(View.GONE);
			}
			
			if (mRestartRecordBtn != null) {
				mRestartRecordBtn.setVisibility(View.VISIBLE);
			}
			if (mStartRecordTip!=null){
				mStartRecordTip.setText(MyApplication.getInstance().getString(R.string.create_work_start_record_tip));
			}
			
			break;
		case IDLE:
			if (mDefaultTipsTv != null) {
				mDefaultTipsTv.setVisibility(View.GONE);
			}
			if (mRecordBtn != null) {
				if (mDuration>=RECORD_MAX_DURATION) {
					mRecordBtn.setImageResource(R.drawable.create_record_src_noclick);
					mRecordBtn.setClickable(false);
				} else {
					mRecordBtn.setImageResource(R.drawable.create_record_src_start);
					mRecordBtn.setClickable(true);
				}
			}
			
			// 变声布局
			if (mChangerLayout != null) {
				mChangerLayout.setVisibility(View.VISIBLE);
			}
			if (mChangerBottomLine != null) {
				mChangerBottomLine.setVisibility(View.VISIBLE);
			}
			if (mSetLayout != null) {
				mSetLayout.setVisibility(View.VISIBLE);
			}
			if (mShareLayout!=null){
				mShareLayout.setVisibility(View.VISIBLE);
			}
			
			if (mSetBtn != null) {
				mSetBtn.setClickable(true);
			}
			if (mShareBtn != null) {
				mShareBtn.setClickable(true);
			}
			if (mChangeLayoutCoverView != null) {
				mChangeLayoutCoverView.setVisibility(View.GONE);
			}
			
			if (mRestartRecordBtn != null) {
				mRestartRecordBtn.setVisibility(View.VISIBLE);
			}
			if (mStartRecordTip!=null){
				mStartRecordTip.setText(MyApplication.getInstance().getString(R.string.create_work_start_record_tip));
			}
			
			break;
		}
	}
	
	// 默认文字提示
	private void updateTips() {
		// The prompt text stays unchanged when no examples are cached.
		QueryRecordExamplesResult examplesResult = null;
		
		Object obj = CacheForEverHelper.get("record_examples");
		if (obj!= null && obj instanceof QueryRecordExamplesResult) {
			examplesResult = (QueryRecordExamplesResult) obj;
		}
		
		if (examplesResult!=null && examplesResult.getSize()>0) {
			Random randomGenerator = new Random();
			int examplesIndex = randomGenerator.nextInt(examplesResult.getSize());
			Record examplesItem = (Record) examplesResult.getList().get(examplesIndex);
			if (examplesItem!= null) {
				mDefaultTipsTv.setText(examplesItem.mTitle);
			}
		}
	}
	
	protected void onPlayerStarted() { // 播放事件监听
		// Starts the waveform playhead and cancels the loading timeout.
		mCurRecordStatus = RecordStatus.PLAYING;
		updateCurStatusUI();
		
		// 波形移动
		mWaveformView.setPlayback(mPlayStartTime);
		mWaveformView.invalidate();
		
		if (mAdapter != null) {
			mAdapter.setShowLoading(false);
			mAdapter.notifyDataSetChanged();
		}
		
		mHandler.removeMessages(MSG_PLAY_LOADING);
	}
	
	protected void onPlayerStopped() {
		// Skipped while mTouchPlay is set, so the stop that comes before a waveform-tap replay
		// does not switch the page to IDLE between the two plays.
		if (!mTouchPlay) {
			mCurRecordStatus = RecordStatus.IDLE;
			updateCurStatusUI();
			
			mWaveformView.setPlayback(-1);
			mWaveformView.invalidate();
			
			if (mAdapter != null) {
				mAdapter.setShowLoading(false);
				mAdapter.notifyDataSetChanged();
			}
			
			mHandler.removeMessages(MSG_PLAY_LOADING);
		}
	}
	
	protected void onPlayerError(String msg) { 
		// Same cleanup as a stop, but it runs even during a touch replay.
		mCurRecordStatus = RecordStatus.IDLE;
		updateCurStatusUI();
		
		mWaveformView.setPlayback(-1);
		mWaveformView.invalidate();
		if (mAdapter != null) {
			mAdapter.setShowLoading(false);
			mAdapter.notifyDataSetChanged();
		}
		
		mHandler.removeMessages(MSG_PLAY_LOADING);
	}
	
	// ---------------------------- wave form view -------------------------------------------
	
	private float mTouchStart;
	// Tap start x in pixels and its time; waveformTouchEnd treats the gesture as a tap only if it
	// lasts under 300 ms.
	private long mWaveformTouchStartMsec;
	
	// 波形控件
	@Override
	public void waveformTouchStart(float x) {
		// Taps are tracked only while idle or playing, never while recording.
		if (mCurRecordStatus == RecordStatus.IDLE || mCurRecordStatus == RecordStatus.PLAYING) {
			mTouchStart = x;
			mWaveformTouchStartMsec = System.currentTimeMillis();
		}
	}

	@Override
	public void waveformTouchMove(float x) {
	}

	@Override
	public void waveformTouchEnd() {
		if (mCurRecordStatus == RecordStatus.IDLE || mCurRecordStatus == RecordStatus.PLAYING) {
			// A tap plays from the touched spot. Taps past the drawn gains are ignored: the limit
			// is mFrameGains.size() for the original and the size of the cached gains for a
			// converted voicer, when they exist. If the player holds this page's item and is
			// active, it stops with mTouchPlay set and replays 100 ms later by MSG_WAVETOUCH_PLAY;
			// otherwise playback starts now.
			if(System.currentTimeMillis() - mWaveformTouchStartMsec < 300) {// 短按触发
				
				if (getPlayer()!=null) {
					
					mVoiceChangForPlay = true;
					// 点击位置超出波形范围时不播放
					if (mSelectVoicePos == VOICER_TYPE_ORIGINAL ? mTouchStart > mFrameGains.size()
							: mPcmFrameGains.get(mSelectVoicePos) != null && mTouchStart > mPcmFrameGains.get(mSelectVoicePos).size()) {
						return;
					}
					// The touch x becomes a start time in milliseconds for the next
					// PcmPlayableItem.
					mPlayStartTime = mWaveformView.pixelsToMillisecs((int)mTouchStart);
					
					
					PlayableItem item = getPlayer().currentItem;
					
					if (item == null || !item.isSameItem(mPcmPlayableItem)) { // 不是当前选中的变声格式
						prepareVoiceChange();
					} else {
						switch (getPlayer().player.getPlayState()) {
						case PLAYING:
						case PREPARE:
						case OPENING:
							mTouchPlay = true;
							stopPlay();
							mHandler.sendEmptyMessageDelayed(MSG_WAVETOUCH_PLAY, 100);
							break;
						default:
							prepareVoiceChange();
							break;
						}
					}
				}
			}
		}
	}

	public void waveformFling(float x) {
	}

	@Override
	public void waveformDraw() {

		// While playing, each draw converts the player's millisecond position to pixels and moves
		// the playhead, and the invalidate asks for the next draw.
		if (mCurRecordStatus == RecordStatus.PLAYING) {
			int position = getPlayer().getCurrentPosition();
			int pix = mWaveformView.millisecsToPixels(position);
			
			mWaveformView.setPlayback(pix);
			mWaveformView.invalidate();
		}
	}
	
	// ---------------------------- 录音回调 -------------------------------------------
	
	@Override
	public void onRecordStart(PcmRecorder record) {
		// A new take makes every converted output and gain cache stale, so they are deleted, and
		// the next share or set must re-encode.
		mNeedEncode = true;
		mIsWorkSaved = false;
		mIsWorkOnlySaved = false;
		// 录音开始，将原先合成的变声结果重新合成
		int len = mArray.size();
		for(int i = 0; i< len; i++){// 释放其余pcm文件存储空间
			String pcmFile = (String) mArray.valueAt(i);
			VoiceFileUtil.deleteFile(pcmFile);
		}
		mArray.clear();
		mPcmFrameGains.clear();// 清除pcm对应的声音频率
		
	}
	
	// Write stream for the raw recording. It is opened on the first take and stays open across
	// pauses until a restart, reset or destroy closes it.
	private FileOutputStream mRecordFileIs;
	private String mRecordFilePath;
	boolean mIsFirstRecord = true;
	PcmRecorder mRecorder;
	
	// 录音器 波形
	private int mChannelCount;
	int mSampleRate;
	// Bytes per 20 ms waveform frame: 640 at 16 kHz mono 16-bit.
	private int mFrameBytes;
	ArrayList<Integer> mFrameGains = new ArrayList<Integer>();// 用于描绘声音波形的峰值
	
	// Keyed by voicer position, like mArray.
	HashMap<Integer,ArrayList<Integer>> mPcmFrameGains = new HashMap<Integer,ArrayList<Integer>>();//用于保存变声文件的声音波形信息
	
	private void initRecordWaveData() {
		// 16000 samples per second × 1 channel / 50 frames × 2 bytes gives 640 bytes per frame,
		// and the view is told each frame holds 320 samples.
		this.mSampleRate = 16000;
		this.mChannelCount = 1;
		
		// 每秒50帧
		mFrameBytes = mSampleRate * this.mChannelCount / 50 * 2;
		mWaveformView.setAudioFormat(mSampleRate, mSampleRate / 50);
		mWaveformView.invalidate();
	}

	@Override
	public void onRecordEnd(PcmRecorder record) {		
	}

	@Override
	public void onRecordError(PcmRecorder record, int code) {
		// Posted, so the error is handled on the handler's thread.
		mHandler.post(new RecordErrorTask(this));
	}

	@Override
	public void onRecordData(PcmRecorder record, byte[] buffer,
			int len) {
		// Before writing, the method checks that external storage is mounted (error 2 if not) and
		// that NetworkChecker reports more than 1280 available (error 1 if not). On error the
		// chunk is dropped and a toast task is posted. A write IOException is reported as record
		// error -1. The waveform updates for every chunk that passes the storage checks, even if
		// the write failed or no stream is open.
		int error = 0;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			long size = NetworkChecker.getAvailableStorage();
			if(size <= 1280){
				error = 1;
			}
		} else {
			error = 2;
		}
		
		// 存储空间错误
		if(error != 0){
			mHandler.post(new RecordErrorToastTask(this, error));
		}else{
			if(mRecordFileIs != null){
				try {
					mRecordFileIs.write(buffer, 0, len);
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.log("devuser", "写入数据错误0");
					onRecordError(record, -1);
				} catch (NullPointerException e) {
					e.printStackTrace();
					LogUtil.log("devuser", "写入数据错误1");
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.log("devuser", "写入数据错误2");
				} catch (Throwable e) {
					e.printStackTrace();
					LogUtil.log("devuser", "写入数据错误3");
				}
			}
			
			upDataWaveformView(buffer, len);
		}
	}

	//只处理单声道N位
	private void upDataWaveformView(byte[] buffer, int len) {
		// Appends one gain per 640-byte frame: a 1280-byte chunk gives 2 frames, and a chunk of
		// 640 bytes or less gives 1. Within a frame it reads bytes 1, 5, 9 … 637 (a hop of 4 for
		// mono), which is 160 values, and keeps the largest absolute value, so each gain lies from
		// 0 to 128. The view refresh is posted to the UI thread.
		int estimate = 1;
		int cc = this.mChannelCount;
		int hop = cc * 4;
		int bytesSegPerChannel = 0;
		
		if(len>mFrameBytes){
			bytesSegPerChannel = len / mFrameBytes;
			len -= bytesSegPerChannel * mFrameBytes;
			
			if (len != 0) {
				bytesSegPerChannel++;
			}
			
			estimate = bytesSegPerChannel;
		}
		
		int doubleEstimateSize = mFrameGains.size();
		bytesSegPerChannel = 0;
		for(int i= doubleEstimateSize; i< doubleEstimateSize + estimate; i++){
			byte[ ] tmpBuf = new byte[mFrameBytes];
			System.arraycopy(buffer, bytesSegPerChannel, tmpBuf, 
					0, mFrameBytes);
			bytesSegPerChannel += mFrameBytes;
			
			len = 0;
			for(int k = 1; k < mFrameBytes; k+=hop){
				int v = Math.abs(tmpBuf[k]);
				if (v > len) len = v;
			}
			mFrameGains.add(i,len);
		}
		
		runOnUiThread(new WaveformRefreshTask(this));
	}
	
	final int tripPix(int value) {
		
		// Clamps a pixel count to the waveform view's width, so durations taken from long gain
		// lists stop at what the view can show.
		int width = mWaveformView.getWidth();
	    if (value > width) {
	        value = width;
	    }
	    
	    return value;
	}
		
	double mOptDuration;// 录制转换或者剪切后的时长
	double mDuration;// 录制时长
	// 时间记录器
	private TimerHandler mTimer;
	boolean mShowSaveDialog;
	
	final void onTimer(double time) { // 定时任务
		// Ticks come from the Timer's thread, so TimerTick is posted to run on the handler.
		mHandler.post(new TimerTick(this,time));
	}
	
	/**
	 * 方法用于结束定时器
	 */
	final void recycleTimerHandler() {
		// Only cancels; the TimerHandler object is kept and restarted by the next startRecord.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	// ---------------------------- 变声 -------------------------------------------
	
	boolean mVoiceChangForPlay = false;

	private synchronized void prepareVoiceChange() {
		// Ignored while recording or when the selection is out of range. Voice-change id 0 plays
		// the raw recording; other items play their output file if it exists, or else start
		// VoiceChangeRunnable to make it. Model roles stop playback first, then play the cached
		// output if its file exists, or else run the model conversion.
		if (mVoicers!=null && mVoicers.size()>0 && mSelectVoicePos >= 0 && mSelectVoicePos <  mVoicers.size() && mCurRecordStatus != RecordStatus.RECORDING) {
			File file = new File(mRecordFilePath);
			if (!file.exists()) {
				toast(R.string.norecordfile);
				
			} else {
				if (file.length() <= 0) { 
					toast(R.string.norecordfile);
					
				} else {
					VoiceChangeAdapter.VoiceChangeDataInterface obj = (VoiceChangeAdapter.VoiceChangeDataInterface) mVoicers.get(mSelectVoicePos);
					if (obj instanceof VoiceChangeItem) { // 变声
						
						FlowerCollector.onEvent(mActivity, "select_record_vc");
						
						VoiceChangeItem voiceChangerItem = (VoiceChangeItem) obj;
						int voicerId = voiceChangerItem.id;
						
						if (voicerId == VOICER_TYPE_ORIGINAL) {
							//播放录音生成的pcm
							play(VOICER_TYPE_ORIGINAL, mRecordFilePath,false);
							analyseDiyStat("1");
						} else {
							
							// The output path is the base PCM path plus the item title, and it is
							// reserved in mArray before the file exists.
							String newPcmFile = mPcmFilePath + voiceChangerItem.title;
							if (mArray.get(this.mSelectVoicePos) == null) {
								mArray.put(mSelectVoicePos, newPcmFile);
							}
							
							File pcmFile = new File(newPcmFile);
							if (!pcmFile.exists()) {
								startVoiceChange(voicerId,
										newPcmFile);
							} else {
								play(VOICER_TYPE_CHANGER, newPcmFile,true);//播放变声
								analyseDiyStat("1");
							}
						}
					} else { // 模板
						FlowerCollector.onEvent(mActivity, "select_record_vmc");
						stopPlay();// 停止播放
						QueryVoiceModelResult.VoiceModelRole voiceModelItem = (QueryVoiceModelResult.VoiceModelRole) obj;
						
						if (mArray.get(mSelectVoicePos) == null) {
							String newPcmFile = mPcmFilePath + voiceModelItem.mName;
							mArray.put(mSelectVoicePos, newPcmFile);
							
							startModelOperator(voiceModelItem, newPcmFile);
							
						} else {
							
							// 第一次变声完成,不用再变
							String pcmPath = (String) mArray.get(mSelectVoicePos);
							File downLoadFile = new File(pcmPath);
							if (downLoadFile.exists()) {// 第一次变声完成
								play(VOICER_TYPE_MODEL, pcmPath,true);
								
							} else {
								startModelOperator(voiceModelItem, pcmPath);
							}
						}
					}
				}
			}
		}
	}
	
	// 播放变声后的内容
	final void play(int playType,String newpath,boolean hideLoading) {
		// Converted audio with no cached gains is first scanned by ComputeWaveHelper, with the
		// same frame size and channel count as recording; when hideLoading is true a wait dialog
		// with id -2 opens, and onCancel maps that id to cancelling the scan. With gains present,
		// the item plays, and the label shows a duration from the gain count clamped to the view
		// width.
		PlayerService player = getPlayer();
		
		if ((playType == VOICER_TYPE_CHANGER || playType == VOICER_TYPE_MODEL)
				&& mPcmFrameGains.get(mSelectVoicePos) == null) {// 变声,先编码，再展示波形,并设置播放
			
			if (hideLoading) {
				showWaitDialog(true,-1,-2);
			}
			
			mComputeWaveHelper = new ComputeWaveHelper(mFrameBytes, mChannelCount, new ProcessListenerImpl(this,newpath));
			mComputeWaveHelper.computePcmWave(newpath);
			
		} else {
			
			if (playType == VOICER_TYPE_ORIGINAL) {// 原创
				playPCMItem(player,newpath, mSampleRate);
				
				mWaveformView.setFrameGains(mFrameGains,true);
				mOptDuration = mWaveformView.pixelsToSeconds(tripPix(mFrameGains.size()));
				mTimeTv.setText(LocalMusicEditFragment.formatDecimal(mOptDuration));
			} else {// 变声或者模板
				
				if (mPcmFrameGains.get(mSelectVoicePos) != null) {
					playPCMItem(player,newpath, mSampleRate);
					
					mWaveformView.setFrameGains(mPcmFrameGains.get(mSelectVoicePos),true);
					mOptDuration = mWaveformView.pixelsToSeconds(tripPix(mPcmFrameGains.get(mSelectVoicePos).size()));
					mTimeTv.setText(LocalMusicEditFragment.formatDecimal(mOptDuration));
				}
			}
		}
	}
	
	final void playPCMItem(PlayerService player,String newpath, int sampleRate) { 
		
		// Plays only when the SD card check passes and a path is given. A new PcmPlayableItem
		// starting at mPlayStartTime replaces the player's current item, and the adapter is given
		// that item.
		if (NetworkChecker.isSdcardReady(mActivity, true)) {
			
			if (newpath != null) {
				
				if(player == null){
					player = getPlayer();
				}
				
				mPcmPlayableItem = new PcmPlayableItem(new String[]{ newpath}, mSampleRate, mChannelCount, 16);
				mPcmPlayableItem.setStartTime(mPlayStartTime);
				if (player != null) {
					
					player.stop();
					player.play(mPcmPlayableItem);
					
					if (mAdapter != null) {
						mAdapter.setPlayItem(mPcmPlayableItem);
					}
				}
			}
		}
	}
	
	// Last item handed to the player; stopPlay and the tap and click handlers compare the player's
	// current item with it to tell whether this page's audio is active.
	PcmPlayableItem mPcmPlayableItem;
	
	// 播放时位置
	private int mPlayStartTime = 0;
	
	// 录制出来的文件依据声音模板转存本地，播放
	private void startModelOperator(QueryVoiceModelResult.VoiceModelRole role,String msg) {
		// The model result reaches ModelOperatorCallback with the output path, and the grid shows
		// loading until playback starts, stops or errors, or the 40 s timeout fires.
		new VoiceModelRunnable(role, mRecordFilePath, msg, 
				new ModelOperatorCallback(this,msg)).start();
		showPlayLoading();
	}

	// 录制出来的文件变声后转存本地
	private void startVoiceChange(int voicerId,String msg) {
		// Needs available storage of at least the raw recording's length; otherwise only a toast
		// is shown.
		if (NetworkChecker.checkStorage(mActivity)) {
			if(NetworkChecker.getAvailableStorage() < new File(mRecordFilePath).length()){
				toast(getString(R.string.sd_no_storage_tips));
			}else{
				
				// 删除原文件
				VoiceFileUtil.deleteFile(mPcmFilePath);
				VoiceChangeRunnable task = new VoiceChangeRunnable(
						mRecordFilePath, msg, this, voicerId);
				RunnableExecutor.getInstance().execute(task);
				
				showPlayLoading();
			}
		}
	}
	
	private void showPlayLoading() {
		// Pairs the loading indicator with MSG_PLAY_LOADING after 40 s. onPlayerStarted,
		// onPlayerStopped and onPlayerError remove that message, so the error toast appears only
		// if none of them arrives in time.
		if (mAdapter != null) {
			mAdapter.setShowLoading(true);
			mAdapter.notifyDataSetChanged();
		}
		
		mHandler.sendEmptyMessageDelayed(MSG_PLAY_LOADING, 40000);
	}

	// ---------------------------- 变声及模板回调 -------------------------------------------

	
	@Override
	public void onRunProgress(int len, int output, int op) {
		//变声不更新进度
	}

	@Override
	public void onRunComplete(String msg, int voicerId) {
		// Posted to the handler, where RunCompleteTask handles the result.
		mHandler.post(new RunCompleteTask(this,voicerId,msg));
	}

	// 更新名字序号
	final void updateWorkName() {
		
		// Names the work after the selected voicer plus a per-voicer counter kept in a persistent
		// cache. With no cached list, one entry with count 0 is made for each voicer. The current
		// entry is removed and re-added at the end with the same count: 0 gives just the title,
		// and 2 gives the title followed by 2. The count grows only in updateVoicerNameIndex.
		if (mVoicers != null) {
			String title = ((VoiceChangeAdapter.VoiceChangeDataInterface) mVoicers.get(mSelectVoicePos))
					.getTitle();
			
			List<VoiceChangeAdapter.VoicerNameIndex> indexList;
			CacheForEverHelper.RecordWorkNameIndexData indexData = CacheForEverHelper.getRecordWorkNameIndexData();
			if (indexData !=null &&	indexData.list != null) {
				indexList = indexData.list;
			} else {
				indexList = new ArrayList<VoiceChangeAdapter.VoicerNameIndex>();
				int len = mVoicers.size();
				for (int i = 0; i < len; i++) {
					VoiceChangeAdapter.VoicerNameIndex nameIndex = new VoiceChangeAdapter.VoicerNameIndex(((VoiceChangeAdapter.VoiceChangeDataInterface) mVoicers.get(i)).getId(), 0);
					indexList.add(nameIndex);
				}
				indexData = new CacheForEverHelper.RecordWorkNameIndexData();
			}
			
			int currentVoicerId = ((VoiceChangeAdapter.VoiceChangeDataInterface)mVoicers.get(mSelectVoicePos)).getId();
			int currentSameNameIndex = 0;
			for (VoiceChangeAdapter.VoicerNameIndex i : indexList) {
				if (currentVoicerId == i.id) {
					currentSameNameIndex = i.index;
					
					// Breaking right after remove keeps the for-each iterator from moving on over
					// the changed list.
					indexList.remove(i);
					
					break;
				}
			}
			
			if (currentSameNameIndex != 0) {
				mWorkName = title + currentSameNameIndex;
			} else {
				mWorkName = title;
			}
			
			indexList.add(new VoiceChangeAdapter.VoicerNameIndex(currentVoicerId, currentSameNameIndex));
			
			indexData.list = indexList;
			CacheForEverHelper.saveRecordWorkNameIndexData(indexData);
		}
	}
	
	@Override
	public void onRunError(int code, int voicerId) {
		// Deletes any partial output of the selected position, then posts RunErrorTask to the
		// handler.
		if (mArray.get(mSelectVoicePos) != null) { // 删除文件
			VoiceFileUtil.deleteFile((String) mArray.get(mSelectVoicePos));
		}
		
		mHandler.post(new RunErrorTask(this,voicerId));
	}
	
	@Override
	public void onUpdateAudioParam(AudioParam ap) {
	}

	@Override
	public void onUpdateDuration(int mDuration) {
	}

	public void onAudioWaveBuffer(byte[] buffer) {
	}

	// ---------------------------- adapter切换变声 -------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { 
		
		// The cell after the last voicer is the more entry. If this page's item is active in the
		// player, it is stopped, and picking another voicer replays 100 ms later via
		// MSG_WAVETOUCH_PLAY, while the same voicer just stays stopped. Otherwise the selection
		// changes and the audition starts at once.
		if (position == mVoicers.size()) {// 更多
			
			 MoreVoiceDialog dialog = new MoreVoiceDialog(mActivity, "2");
			 dialog.show();
			
		} else {
			if (position != mSelectVoicePos) {
				FlowerCollector.onEvent(mActivity, "switch_vc_on_record");
			}
			
			// Auditions started from the list always begin at the start of the audio.
			mPlayStartTime = 0;
			mVoiceChangForPlay = true;
			mAdapter.setSelectPos(position);
			PlayableItem item = getPlayer().currentItem;
			if (item != null && item.isSameItem(mPcmPlayableItem)) {// 当前为播放变声后内容
				switch (getPlayer().player.getPlayState()) {
				case PLAYING:
				case PREPARE:
				case OPENING:
					stopPlay(); 
					onPlayerStopped();
					
					if (mSelectVoicePos != position) {
						mSelectVoicePos = position;
						mHandler.sendEmptyMessageDelayed(MSG_WAVETOUCH_PLAY,
								100);
					}
					break;
				default:
					mSelectVoicePos = position;
					prepareVoiceChange();
					break;
				}
			} else {
				mSelectVoicePos = position;
				prepareVoiceChange();
			}
		}
	}


	// ---------------------------- scrollview 滚动回调 -------------------------------------------
	@Override
	public void onScrollStoped() {
	}
	
	@Override
	public void onScrollToLeftEdge() { // 滚到最左边
	}

	@Override
	public void onScrollToRightEdge() {// 滚到最右边
	}

	@Override
	public void onScrollToMiddle() { // 滚到中间
	}
	
	// ---------------------------- 返回键 -------------------------------------------
	
	public boolean showExitDialog() {
		// Returns true when the dialog is shown, so onKeyDown consumes the back key; the confirm
		// listener is reattached on each call.
		if (needSaveData()) {
			if (mExitDlg == null) {
				mExitDlg = new ConfirmDialog(mActivity,
						mActivity.getString(R.string.create_work_exit_tip),
						null, "确定", null, false);
			}
			mExitDlg.setOnConfirmListener(new ExitConfirmListener(this));
			if (!mExitDlg.isShowing()) {
				mExitDlg.show();
			}
			return true;
		}
		return false;
	}
	
	// ---------------------------- 重新录音 -------------------------------------------

	private void clickRestartRecord() {
		// clear数据：所有的合成的内容，记录的文件，停止播放，清楚播放内容，release 停止的播放
		if (mCurRecordStatus!=RecordStatus.INIT) {
			// Offered only after something has been recorded; RestartConfirmListener handles the
			// confirmation.
			if (mRestartRecordDlg == null) {
				mRestartRecordDlg = new ConfirmDialog(mActivity,
						"确认重新录音？", null, "确定", null, false);
			}
			
			mRestartRecordDlg.setOnConfirmListener(new RestartConfirmListener(this));
			
			if (!mRestartRecordDlg.isShowing()) {
				mRestartRecordDlg.show();
			}
		}
	}
	
	final void reStartRecord() {
		// Deletes the take and every output, and closes the write stream so startRecord opens a
		// new file. It then blanks the waveform and starts recording 500 ms later via
		// MSG_STARTRECORD.
		stopRecord();
		stopPlay();
		
		clear();
		
		closeRecordFileInStream();
		
		mWaveformView.setFrameGains(null,true);
		
		mHandler.sendEmptyMessageDelayed(MSG_STARTRECORD, 500);
	}
	
	// ---------------------------- cancel -------------------------------------------
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Only WaitDialog cancels are handled. Id -2 cancels the waveform scan and returns. Id -1
		// cancels the executor's current task and deletes the selected output, then falls through
		// to cancel request 246, as id 246 does too; any other id is ignored.
		if (dialog instanceof WaitDialog) {
			int requestId = ((WaitDialog)dialog).requestId; 
			
			switch(requestId) {
			case -2:
				if (mComputeWaveHelper != null) {
					mComputeWaveHelper.cancel();
					mComputeWaveHelper = null;
				}
				return;
			case -1:
				RunnableExecutor executor = RunnableExecutor.getInstance();
				if (executor.mCurrentTask != null) {
					executor.mCurrentTask.cancel();
				}
				VoiceFileUtil.deleteFile((String) mArray.get(mSelectVoicePos));
				break;
			case 246:
				break;
			default:
				return;
			}
			RequestManager.cancelRequest(Integer.valueOf(246));
		}
	}
	
	// ---------------------------- 保存回调 -------------------------------------------
	
	@Override
	public void onSaveError() {
		// SaveErrorTask is posted to the UI thread.
		runOnUiThread(new SaveErrorTask(this));
	}
	
	@Override
	public void onSaveComplte(String msg0, String msg1) {// 设置成功
		
		// Hands the local AAC path, ring name and ring URL back to the calling activity and closes
		// it.
		Intent intent = new Intent();
		intent.putExtra("ring_local_path", mMP3FilePath);
		intent.putExtra("ring_name", msg0);
		intent.putExtra("ring_url", msg1);
		
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}
	
	@Override
	public void onSaveCannel(String ringId) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// With an OK result and data, the saved flag comes from the extras. Unless the result asks
		// to move on, the method returns here and neither the dialogs nor super see it. Otherwise
		// the activity finishes with the same data, and request 1003 still goes to the save dialog
		// if one exists, else to the save-and-set dialog.
		if (resultCode == Activity.RESULT_OK && data != null) {
			mIsWorkSaved = data.getBooleanExtra("key_is_work_saved", false);
			if (!data.getBooleanExtra("key_need_goto_anthor_activity", false)) {
				return;
			}
			mActivity.setResult(Activity.RESULT_OK,data);
			mActivity.finish();
		} 
		
		if (requestCode == 1003) {
			if (mSaveDlg != null) {
				mSaveDlg.handleActivityResult(requestCode, resultCode);
			} else if (mSaveAndSetdlg != null) {
				mSaveAndSetdlg.handleActivityResult(requestCode, resultCode);
			}
			 
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	// mPullDown is true while the record button is held, and mIsLongTouch is set if it is still
	// held when recording begins. mTouchPlay suppresses onPlayerStopped during a waveform replay.
	private boolean mPullDown = false;
	private boolean mIsLongTouch = false;
	boolean mTouchPlay=false;
	
	// ---------------------------- 触摸 -------------------------------------------
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Ignored while playing or once the duration has reached RECORD_MAX_DURATION, and it
		// always returns true, consuming every event. Down shows the pressed icon, then stops
		// recording or, unless a start is already pending in STARTRING, requests one. Up or cancel
		// stops recording only after a long press, so after a short tap recording runs until the
		// next tap.
		if (view == mRecordBtn && mCurRecordStatus != RecordStatus.PLAYING) {
			if (!(mDuration >= RECORD_MAX_DURATION)) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switch (mCurRecordStatus) {
					case INIT:
					case IDLE:
						mRecordBtn.setImageResource(R.drawable.create_record_src_start_sel);
						break;
					case STARTRING:
					case RECORDING:
						mRecordBtn.setImageResource(R.drawable.create_record_src_pause_sel);
						break;
					}
					
					mPullDown = true;
					mIsLongTouch = false;
					if (mCurRecordStatus == RecordStatus.RECORDING) {
						onStopRecord();
					} else if (mCurRecordStatus!=RecordStatus.STARTRING) {
						onStartRecord();
					}
					
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mPullDown = false;
					if (mIsLongTouch && mCurRecordStatus == RecordStatus.RECORDING) {
						onStopRecord();
					}
					mIsLongTouch = false;
					break;
				}
			}
		}
		
		return true;
	}
	// ---------------------------- 按钮操作 -------------------------------------------
	
	private void onClickShare() {
		
		// Picks a random configured share title, or the default string. If the encoding matches
		// the selection, existing share data is reused, or only the share request is repeated when
		// the audio is already uploaded; otherwise the work number is dropped and encoding starts
		// again with operation 1.
		stopPlay();
		
		QueryConfigsResult configinfo = CacheForEverHelper.getQueryConfigs();
		if (configinfo != null && configinfo.mRecordShareTips != null && !configinfo.mRecordShareTips.isEmpty()) {
			Random randomGenerator = new Random();
			int tipIndex= randomGenerator.nextInt(configinfo.mRecordShareTips.size());
			mShareTitle = (String) configinfo.mRecordShareTips.get(tipIndex);
		} else {
			mShareTitle = mActivity.getString(R.string.share_record);
		}
		
		if (mLastSelectVoicePos == mSelectVoicePos && !mNeedEncode) {
			if (StringUtils.isNotEmpty(mShareWorkNo) && StringUtils.isNotEmpty(mShareUrl) && StringUtils.isNotEmpty(mServerAudioUrl)) {// 分享过
				startShare();
			} else {
			
				if (StringUtils.isNotEmpty(mServerAudioUrl)) { 
					requestShare(mServerAudioUrl, true);
				} else {
					onStartCreateWork(1);
				}
			}
		} else {
			
			mWorkNo = null;
			onStartCreateWork(1);
		}
	}
	
	private void onClickSet() {
		onStartCreateWork(0);
	}
	
	// ---------------------------- 分享 -------------------------------------------
	@Override
	public void onUploadFileSucess(String serverUrl) {
		// Upload finished; the share request follows without opening a new wait dialog.
		requestShare(serverUrl,false);
	}
	
	private void requestShare(String serverUrl,boolean showWait) {
		// Sends the share request for the uploaded audio; when showWait is true, a 30 s wait
		// dialog is tied to its request id.
		VoiceSHRequest request = new VoiceSHRequest(mWorkNo, getTplId(),serverUrl,mShareTitle,mWorkName);
		RequestManager.addRequest(RequestFactory.createRequest(request,this));
		
		if(showWait){
			showWaitDialog(true,30000,request.requestId);
		}
	}
	
	final String getTplId() {
		// The selected voicer's id as a string, or null when there is no list or the position is
		// negative.
		return mVoicers != null && mSelectVoicePos >= 0
				&& mSelectVoicePos <= mVoicers.size() ? ((VoiceChangeAdapter.VoiceChangeDataInterface) mVoicers.get(mSelectVoicePos)).getId()
				+ "" : null;
	}
	
	@Override
	public void onVolleyResponse(BaseResult result, int operation, boolean requestResult, StatInfo2 stat) {
		// Every response closes the wait dialog, but only operation 247 is handled, by onVoiceSH.
		dismissWaitDialog();
		switch (operation) {
		case 247:
			onVoiceSH(result,requestResult);
			break;
		}
	}
	
	private void onVoiceSH(BaseResult result,boolean requestResult) {
		// Sharing goes on only when both a share number and a share URL came back; they are kept
		// so a repeat share can skip the request.
		if (result != null && result.requestSuccess()) {
			SaveWorkShareResult saveWorkShareResult = (SaveWorkShareResult) result;
			
			if (StringUtils.isNotEmpty(saveWorkShareResult.shrno) && StringUtils.isNotEmpty(saveWorkShareResult.shrurl)) {
				mShareWorkNo = saveWorkShareResult.shrno;
				mShareUrl = saveWorkShareResult.shrurl;
				
				startShare();
			} else {
				toast("分享失败，稍后再试");
			}
		} else {
			toast("分享失败，稍后再试");
		}
	}
	
	// ---------------------------- 保存 -------------------------------------------
	
	@Override
	public void onSaveWorkSucess(String workNo, String serverUrl,int duration, boolean add) { 
		// Stores the server work number and audio URL for later shares; when add is true, the
		// voicer's name counter is incremented.
		mWorkNo = workNo;
		mServerAudioUrl = serverUrl;

		mIsWorkSaved = true;
		mIsWorkOnlySaved = true;
		
		analyseDiyStat("11");
		
		((CreateWorkActivity)mActivity).onWorkSaveSucess(duration);
		
		if (add) {
			updateVoicerNameIndex();
		}
	}
	
	private void updateVoicerNameIndex() {
		// Adds one to the selected voicer's cached counter; nothing changes if the cache has no
		// list yet or no entry for that id.
		if (mVoicers != null) {
			VoiceChangeAdapter.VoiceChangeDataInterface obj = (VoiceChangeAdapter.VoiceChangeDataInterface) mVoicers
					.get(mSelectVoicePos); // 当前选中的变声模版
			CacheForEverHelper.RecordWorkNameIndexData indexData = CacheForEverHelper.getRecordWorkNameIndexData();
			if (indexData !=null &&	indexData.list != null) {
				List<VoiceChangeAdapter.VoicerNameIndex> indexList = indexData.list;
				int currentVoicerId = obj.getId();
				for (VoiceChangeAdapter.VoicerNameIndex i : indexList) {
					if (currentVoicerId == i.id) {
						i.index += 1;
						break;
					}
				}
				
				indexData.list = indexList;
				CacheForEverHelper.saveRecordWorkNameIndexData(indexData);
			} 
		}
	}
	
	@Override
	public void onSaveWorkFailed() {
		
	}
	
	public void onSaveWorkCancel() {// 保存作品取消
		
	}

	@Override
	public void onWorkSaveAndSetSucess(String workNo,String serverUrl) {// 保存且设置铃音成功
		// Unlike onSaveWorkSucess, this leaves mIsWorkOnlySaved and the name counter unchanged.
		mWorkNo = workNo;
		mServerAudioUrl = serverUrl;
		
		mIsWorkSaved = true;
		analyseDiyStat("7");
	}
	
	@Override
	public void onDialogPlayStart() {// audition
		// An audition in the dialog resets this page's playing UI as if playback had stopped.
		onPlayerStopped();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit prompt when unsaved work exists; otherwise the base class handles
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return showExitDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean needSaveData() {
		// True once recording has begun and either nothing is saved or the selection differs from
		// the one last encoded or set.
		if (mCurRecordStatus != RecordStatus.INIT) {
			if (!mIsWorkSaved || mLastSelectVoicePos != mSelectVoicePos) {
				return true;
			}
		}
		return false;
	}
	
	public void onShareRing(RingResItem ringResItem) {
		
	}
	
	// 统计
	final void analyseDiyStat(String evtid) {
		 // Reports the event with type 2, the selected voicer's id and title, and the current work
		 // number, audio URL and name.
		 VoiceChangeAdapter.VoiceChangeDataInterface obj = (VoiceChangeAdapter.VoiceChangeDataInterface) mVoicers
				.get(mSelectVoicePos); // 当前选中的变声模版
		 
		 StatHelper.getInstance().analyseDiyStat("2", String.valueOf(obj.getId()), 
				 obj.getTitle(), mWorkNo, mServerAudioUrl, 
				 mWorkName, evtid);
	}

	@Override
	public void onNeedDownload(String ring_path) {
		
	}
}
