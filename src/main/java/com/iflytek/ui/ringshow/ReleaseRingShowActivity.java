/*
 * Builds and submits a ringtone show made of photos, one chosen ringtone, mood text and optional
 * location and phone-model labels. The static intent factories put a "ringtype" and "ringdata"
 * extra. onCreate turns these into ringType and one of ringShowAct, ringRes or audioRes, and
 * updateSelectedRing turns that into ringPath and ringUrl, which both playback and submission
 * read. The play button builds a file or URL playable item for the shared PlayerService, and local
 * player broadcasts come back through PlaybackReceiver into onPlaybackBroadcast to update the
 * button. submitRelease checks login, any pending upload, photos, ringtone and network in turn,
 * and only then does finishWithResult hand releaseItem to KuRingManagerService and return a copy.
 */
package com.iflytek.ui.ringshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.bli.AppConfigHolder;
import com.iflytek.cache.FileCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.config.ConfigEditor;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.MessageDialog;
import com.iflytek.control.dialog.RingNameHelper;
import com.iflytek.control.dialog.SelectDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.http.releaseringshow.TaskState;
import com.iflytek.location.LocationClient;
import com.iflytek.location.LocationInfo;
import com.iflytek.location.LocationListener;
import com.iflytek.location.LocationProvider;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.ModifyPhoneNameActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.NetworkHelper;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.ui.ringshow.fragment.RingShowPhotosFragment;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Random;

/**
 * Listens to clicks on all of its own tappable views and to location results; the runnables,
 * watchers, receiver and dialog listeners it creates are each given this activity.
 */
public class ReleaseRingShowActivity extends AnimationActivity //
		implements View.OnClickListener, LocationListener {

	private View phoneModelLayout; // 选择手机机型

	private View locationLayout; // 选择位置

	ImageView locationArrow; // 定位切换图标

	ImageView phoneModelArrow; // 机型切换图标

	private View releaseLayout;

	private TextView ringNameText; // 铃声名称显示
	EditText ringNameEdit;// 铃声名称编辑框
	private View ringNameLayout;

	// 采用系统默认铃声
	private View systemRingView;

	/**
	 * Starts from the flag saved by saveLocationEnabled; decides the location hint text and
	 * whether releaseItem.loc is filled.
	 */
	boolean locationEnabled;

	/**
	 * Changed only through applyPhoneModelVisible, which also stores it through
	 * ModifyPhoneNameActivity.
	 */
	boolean phoneModelVisible = false; // 是否显示机型

	private PlayButton plybtn; // 播放铃声的按钮
	EditText moodEdit; // 铃声心情
	private View ringLayout; // 点击后选择铃声的view
	private TextView ringtoneLabel; // 提示 选择其他铃声 或者 选择的是天天给的活动铃声

	private RingShowPhotosFragment photosFragment; // 传照片

	/**
	 * Taken from the "showDialog" extra, default true, and copied onto releaseItem.showDialog when
	 * the item is filled.
	 */
	private boolean showReleaseDialog = true; // 是否弹出发布对话框
	/**
	 * Set when the user opens the ringtone selector; confirmExit also sets it if mood text or
	 * photos exist, and it decides whether leaving asks for confirmation.
	 */
	private boolean edited = false;
	/**
	 * One item is reused across submit attempts: submitRelease resets wkurl and serverWkUrl each
	 * time, but other fields keep earlier values until overwritten.
	 */
	private final RingShowReleaseItem releaseItem = new RingShowReleaseItem();
	private TextView locationText; // 选择位置
	private MultiLineTextView phoneModelText; // 选择手机机型

	private AudioInfo localAudio = null; // 本地铃声

	private RingResItem ringRes = null; // 天天秀库铃声

	/**
	 * Ringtone used when ringType is 0; while it is null, updateSelectedRing shows the system-ring
	 * row and clears ringPath and ringUrl.
	 */
	AudioInfo defaultAudio = null; // 默认铃声

	private RingShowAct ringShowAct = null;

	ScrollView scrollView; // 自适应键盘弹出后的界面显示，防止挤压和布局错乱问题
	/**
	 * onWindowFocusChanged posts a scroll only while this is still false.
	 */
	boolean scrolledToBottom = false;
	/**
	 * 0 default audio, 1 local audio picked in the selector, 2 library ring or activity ring, 3
	 * external AudioRes; updateSelectedRing and submitRelease switch on it.
	 */
	private int ringType = 0;
	private AudioRes audioRes = null;

	private Handler handler = new Handler();

	/**
	 * Run through CacheForEverHelper.runWhenReady only when onCreate finds no ringtone was passed
	 * in.
	 */
	private Runnable defaultRingRunnable = new ScrollRunnable(this);

	/**
	 * A null ring gives an intent without extras, so onCreate falls back to the default ringtone.
	 */
	public static Intent newResIntent(Context context, RingResItem ring) {
		Intent i = new Intent(context, ReleaseRingShowActivity.class);
		if (ring != null) {
			i.putExtra("ringtype", 2);
			i.putExtra("ringdata", ring);
		}
		return i;
	}

	/**
	 * Extras are added only with a non-empty name and at least one of url or path; for example
	 * name "a", url null, path "/x.mp3" gives type 3 with only a path, while an empty name gives a
	 * plain intent.
	 */
	public static Intent newAudioIntent(Context context, String name,
			String url, String path) {
		Intent i = new Intent(context, ReleaseRingShowActivity.class);
		if (StringUtils.isNotEmpty(name) && (StringUtils.isNotEmpty(url) || StringUtils.isNotEmpty(path))) {
			AudioRes audio = new AudioRes();
			audio.name = name;
			audio.url = url;
			audio.path = path;
			i.putExtra("ringtype", 3);
			i.putExtra("ringdata", audio);
		}
		return i;
	}

	/**
	 * Uses the same type 2 as newResIntent; onCreate tells them apart by the class of "ringdata",
	 * not by the type value.
	 */
	public static Intent newRingShowIntent(Context context, RingShowAct act) {
		Intent i = new Intent(context, ReleaseRingShowActivity.class);
		if (act != null) {
			i.putExtra("ringtype", 2);
			i.putExtra("ringdata", act);
		}
		return i;
	}

	/**
	 * Null or empty input gives the placeholder name; otherwise tags are stripped and the text is
	 * cut at the first "_" plus the app name, so if the app name were X, "Song_X_01" would become
	 * "Song".
	 */
	private static String cleanName(String orig) {
		String name = "未知";
		if (StringUtils.isNotEmpty(orig)) {
			name = stripSuffixes(orig);

			String suffix = "_"
					+ MyApplication.getInstance().getString(R.string.app_name);
			if (name.contains(suffix)) {
				name = name.substring(0, name.indexOf(suffix));
			}
		}
		return name;
	}

	/**
	 * Each entry is a regular expression for replaceAll, which is why the bracketed entry escapes
	 * its brackets; each underscore form comes before its bare form so the underscore is removed
	 * together with the tag.
	 */
	private static String[] APP_TAGS = { "铃声多多_", "铃声多多", "酷狗铃声_", "酷狗铃声",
			"彩铃多多_", "彩铃多多", "多彩铃声_", "多彩铃声", "咪咕铃声_", "咪咕铃声", "\\[mqms2\\]",
			"mqms2_", "mqms2" };

	/**
	 * Removes every match anywhere in the string, not only at the end; null or empty input is
	 * returned unchanged.
	 */
	private static String stripSuffixes(String src) {
		String txt = src;
		if (!StringUtils.isEmpty(txt))
			for (int i = 0; i < APP_TAGS.length; i++)
				txt = txt.replaceAll(APP_TAGS[i], "");
		return txt;
	}

	/**
	 * Views must be bound before updateLocationText and updateSelectedRing run, because both write
	 * to them; location and the playback receiver are set up last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_ringshow_layout);

		RingShowActData actLog = null;

		// 查看有无铃声
		Intent intent = getIntent();
		// Only the presence of "ringtype" is checked; the ring kind and ringType come from the
		// runtime class of "ringdata".
		if (intent != null) {
			if (intent.hasExtra("ringtype")) {
				Serializable data = intent.getSerializableExtra("ringdata");
				if (data instanceof RingShowAct) {
					ringShowAct = (RingShowAct) data;
					// save activity info
					actLog = new RingShowActData();
					actLog.id = ringShowAct.id;
					actLog.name = ringShowAct.name;
					ringType = 2;
				} else if (data instanceof RingResItem) {
					ringRes = (RingResItem) data;
					ringType = 2;
				} else if (data instanceof AudioRes) {
					audioRes = (AudioRes) data;
					ringType = 3;
				}
			}
		}
		if (intent != null) {
			wkSrc = intent.getStringExtra("wksrc");
			showReleaseDialog = intent.getBooleanExtra("showDialog", true);
			// mLoc is passed on to statistics, the selector screen and releaseItem.mFromLoc.
			mLoc = intent.getStringExtra("tag_loc") + "|发布铃声MV";
		} else
			mLoc = "发布铃声MV";

		mLocName = "发布铃声MV";
		mLocType = NewStat.LOCTYPE_RELEASERINGSHOW;
		analyseUserOptStat(mLoc, mLocName, NewStat.OBJTYPE_RINGSHOW, "1", 0,
				actLog);

		// After recreation the fragment manager still holds the tagged fragment, so reusing it
		// keeps the chosen photos; only a new fragment gets a default image argument.
		Fragment f = getSupportFragmentManager().findFragmentByTag(
				RingShowPhotosFragment.class.getSimpleName());
		if (f != null && f instanceof RingShowPhotosFragment) {
			Logger.log().e("find RingShowPhotosFragment restore");
			photosFragment = (RingShowPhotosFragment) f;
		} else {
			photosFragment = new RingShowPhotosFragment();

			String backupImg = null;
			// The activity's own default image wins; otherwise a random one comes from the queried
			// config, which is used here without a null check.
			if (ringShowAct != null && StringUtils.isNotEmpty(ringShowAct.defimg))
				backupImg = ringShowAct.defimg;
			else {
				QueryConfigsResult config = MyApplication.getInstance()
						.getQueryConfigs();

				if (config.mDisplayInfo != null) {
					backupImg = config.mDisplayInfo.getRandomImg();
				}
			}

			if (StringUtils.isNotEmpty(backupImg)) {
				Bundle b = new Bundle();
				b.putString("defimg", backupImg);
				photosFragment.setArguments(b);
			}

			// commitAllowingStateLoss lets the transaction go through even if state was already
			// saved.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.ringshow_photos, photosFragment, RingShowPhotosFragment.class.getSimpleName()).commitAllowingStateLoss();
		}

		View back = findViewById(R.id.mp_back);

		phoneModelLayout = findViewById(R.id.phone_model_layout);// 选择手机机型的整块view
		locationLayout = findViewById(R.id.location_layout); // 选择位置的View

		releaseLayout = findViewById(R.id.release_layout); // 发布按钮

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		locationText = (TextView) findViewById(R.id.location);
		phoneModelText = (MultiLineTextView) findViewById(R.id.phone_model);

		locationArrow = (ImageView) findViewById(R.id.arrow_loc); // 切换定位小图标
		phoneModelArrow = (ImageView) findViewById(R.id.arrow_phone_model); // 切换手机机型小图标

		selectOtherButton = (Button) findViewById(R.id.select_other_ringtone);// 选择其他铃声
		ringNameEdit = (EditText) findViewById(R.id.ring_name_et); // 铃声名称编辑框EditText
		ringNameText = (TextView) findViewById(R.id.ring_name_txt); // 铃声名称显示框TextView
		ringNameLayout = findViewById(R.id.ring_name_layout); // 铃声名称编辑区
		systemRingView = findViewById(R.id.system_ring); // 系统默认铃声
		moodEdit = (EditText) findViewById(R.id.a_mood); // 铃声心情--标签

		plybtn = (PlayButton) findViewById(R.id.play_ring); // 播放按钮
		plybtn.setPauseBgImg(R.drawable.ic_stop_nomal);
		plybtn.setPlayStatusIcon(R.drawable.ic_play_nomal);

		ringLayout = findViewById(R.id.ringlayout); // 点击后选择铃声的view
		ringLayout.setOnClickListener(this);

		moodEdit.addTextChangedListener(new MoodTextWatcher(this));
		ringNameEdit.addTextChangedListener(new RingNameTextWatcher(this));

		ringtoneLabel = (TextView) findViewById(R.id.txt_ringtone);// 铃声类型提示
		if (ringShowAct != null) {
			ringtoneLabel.setText("活动铃声");
		}

		plybtn.setContentSize(DisplayUtil.dip2px(32.0F, this));
		plybtn.setOnClickListener(this);
		back.setOnClickListener(this);
		phoneModelLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		releaseLayout.setOnClickListener(this);
		selectOtherButton.setOnClickListener(this);
		systemRingView.setOnClickListener(this);

		// 读取上次保存的位置开关状态
		ConfigEditor edit = new ConfigEditor();
		// Reads the flag written by saveLocationEnabled, defaulting to false the first time.
		edit.open(CONFIG_NAME);
		boolean lastChoice = edit.getBoolean(KEY_LAST_CHOICE, false);
		edit.commit();
		locationEnabled = lastChoice;

		// Called with inProgress true, so an enabled location shows the locating hint until
		// onLocationResult arrives.
		updateLocationText(true);
		applyPhoneModelVisible(ModifyPhoneNameActivity.isPhoneModelVisible());

		boolean hasRing = false;
		// When the activity has default rings, one is picked at random and replaces any ringRes
		// from the intent; ringType stays 2.
		if (ringShowAct != null && ringShowAct.defrings != null && !ringShowAct.defrings.isEmpty()) {
			int index = new Random().nextInt(ringShowAct.defrings.size());
			ringRes = ringShowAct.defrings.get(index);
			hasRing = true;
		} else if (ringRes != null) {
			hasRing = true;
		} else if (audioRes != null) {
			hasRing = true;
		}

		// With no ringtone the default is resolved later, once the cache is ready; otherwise the
		// ring row is filled at once.
		if (!hasRing) {
			// 没有指定铃声
			CacheForEverHelper.runWhenReady(defaultRingRunnable);
		} else {
			updateSelectedRing();
		}

		// A location request is made only when enabled; the answer arrives in onLocationResult,
		// which is why the listener is set first.
		locationProvider = new LocationClient();
		locationProvider.init();
		locationProvider.setListener(this);

		if (locationEnabled) {
			locationProvider.requestLocation(this);
		}

		// The receiver is registered with LocalBroadcastManager for the player actions and
		// unregistered in onDestroy.
		if (playbackReceiver == null) {
			playbackReceiver = new PlaybackReceiver(this);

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

			LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, filter);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// A positive height means the scroll view has been laid out; the scroll is posted so it
		// runs after the current message instead of inside the focus callback.
		if (hasFocus && !scrolledToBottom && scrollView != null && scrollView.getHeight() > 0
				&& !scrolledToBottom) {// 自适应键盘弹出后的界面显示，防止挤压和布局错乱问题
			handler.post(new ScrollToBottomRunnable(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Persists the choice through ModifyPhoneNameActivity and refreshes the label.
	 */
	void applyPhoneModelVisible(boolean visible) {
		phoneModelVisible = visible;
		ModifyPhoneNameActivity.setPhoneModelVisible(phoneModelVisible);

		updatePhoneModelText();
	}
	
	/**
	 * When hidden the label is emptied; when shown, a logged-in user gets the account's phone
	 * description plus real model, anyone else gets the device model from AppConfigHolder.
	 */
	private void updatePhoneModelText() {
		if (!phoneModelVisible)
			phoneModelText.setDisplayText("", -1, false, false);
		else {
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			String phoneLabel = null;
			if (config != null && config.isLogin()) {
				AccountInfo info = config.getAccountInfo();
				phoneLabel = info.mDiyPhoneDesc + info.getRealPhoneModel();
			} else {// 用户没有登录查看本手机信息
				phoneLabel = AppConfigHolder.getInstance().getPhoneModel();
			}

			phoneModelText.setDisplayText(phoneLabel, -1, false, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Successful photo results go only to the fragment and stop here.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == 3382
						|| requestCode == 3383 
						|| requestCode == 3380)
		) {
			if (photosFragment != null)
				photosFragment.onActivityResult(requestCode, resultCode, data);
			return;
		} else if (requestCode == 220
				&& resultCode == Activity.RESULT_OK) {
			updatePhoneModelText();
			submitRelease();
			return;
		} else if (requestCode == 222) {
			applyPhoneModelVisible(ModifyPhoneNameActivity.isPhoneModelVisible());
		} else if (requestCode == 221) {
			updatePhoneModelText();
			if (resultCode == Activity.RESULT_OK && data != null) {
				wkSrc = data.getStringExtra("wksrc");

				if (data.hasExtra("ring_res")) {
					RingResItem res = (RingResItem) data
							.getSerializableExtra("ring_res");
					if (res != null) {
						ringRes = res;
						ringType = 2;
						updateSelectedRing();
					}
				} else if (data.hasExtra("audioinfo")) {// 选择本地铃声
					AudioInfo ai = (AudioInfo) data
							.getSerializableExtra("audioinfo");
					if (ai != null) {
						localAudio = ai;
						ringType = 1;
						updateSelectedRing();
					}
				}
			}
		}

	}

	/**
	 * Visibility is set before the name so that setRingName writes into the edit box that is now
	 * visible; ringType 1 needs localAudio, which onActivityResult sets together with it.
	 */
	final void updateSelectedRing() {
		if ((ringType == 0 && defaultAudio == null))// 默认的铃声是没有文件数据信息的
		{// 采用系统默认铃声
			systemRingView.setVisibility(View.VISIBLE);
			plybtn.setVisibility(View.GONE);
			selectOtherButton.setVisibility(View.GONE);
			ringNameLayout.setVisibility(View.GONE);
		} else { // 隐藏系统默认铃声
			systemRingView.setVisibility(View.GONE);
			plybtn.setVisibility(View.VISIBLE);
			selectOtherButton.setVisibility(View.VISIBLE);
			ringNameLayout.setVisibility(View.VISIBLE);
			ringNameEdit.setVisibility(View.VISIBLE);
			ringNameText.setVisibility(View.GONE);
		}

		switch (ringType) {
		case 0:
			// The default audio is always a file, so only ringPath is set.
			if (defaultAudio != null) {
				setRingName(cleanName(defaultAudio.mName));
				ringPath = defaultAudio.mPath;
				ringUrl = null;
			} else {
				ringUrl = ringPath = null;
			}
			break;
		case 1:
			setRingName(cleanName(localAudio.mName));
			ringPath = localAudio.mPath;
			ringUrl = null;
			break;
		case 2:
			// If ringRes is null, ringUrl keeps its earlier value while ringPath is still cleared.
			if (ringRes != null) {
				setRingName(ringRes.getTitle());
				ringUrl = ringRes.getAudioUrl();
			}
			ringPath = null;
			break;
		case 3:
			// Both path and url may be set; the play button tries an existing file at the path
			// before the url.
			if (audioRes != null) {
				setRingName(audioRes.name);
				ringPath = audioRes.path;
				ringUrl = audioRes.url;
			}
			break;
		}
	}

	/**
	 * Names are cut to 20 characters, so a 25-character name keeps its first 20; if neither field
	 * is visible the name is dropped.
	 */
	private void setRingName(String name) {
		if (name != null && name.length() > 20)
			name = name.substring(0, 20);

		if (ringNameEdit.getVisibility() == View.VISIBLE)
			ringNameEdit.setText(name);
		else if (ringNameText.getVisibility() == View.VISIBLE)
			ringNameText.setText(name);
	}

	/**
	 * Location updates and the playback receiver are released before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		locationProvider.stopLocating(this);
		locationProvider.setListener(null);
		if (playbackReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
			playbackReceiver = null;
		}
		super.onDestroy();
	}


	LocationProvider locationProvider;

	private Button selectOtherButton;

	/**
	 * The result is kept as the location view's tag, which is where updateLocationText reads it;
	 * locating stops after one result.
	 */
	@Override
	public final void onLocationResult(LocationInfo result) {
		locationText.setTag(result);
		locationProvider.stopLocating(this);
		updateLocationText(false);
	}

	/**
	 * Drops the 省 and 市 suffixes, so "安徽省" and "合肥市" show as "安徽·合肥"; if either part is empty the
	 * text is cleared and the hint says locating or failed, depending on inProgress.
	 */
	void updateLocationText(boolean inProgress) {
		if (locationEnabled) {
			Object tag = locationText.getTag();
			if (tag != null && tag instanceof LocationInfo) {
				LocationInfo loc = (LocationInfo)tag;
				String province = loc.province;
				if (StringUtils.isNotEmpty(province)) {
					province = province.replace("省", "");
				}
				String city = loc.city;
				if (StringUtils.isNotEmpty(city)) {
					city = city.replace("市", "");
				}
				
				if (StringUtils.isNotEmpty(province) 
						&& StringUtils.isNotEmpty(city)) {
					locationText.setText(province + "·" + city);
					return;
				}	
			}
			
			locationText.setText("");			
			if (inProgress) {
				locationText.setHint("定位中");
			} else {
				locationText.setHint("定位失败");
			}
		} else {
			locationText.setText("");
			locationText.setHint("显示位置");
		}
	}

	@Override
	public void onClick(View v) {// 点击事件
		PlayableItem playableItem = null;

		switch (v.getId()) {
		case R.id.mp_back:
			confirmExit();// 弹出提示框显示是否退出
			break;
		case R.id.play_ring:

			// A local file is tried first; a missing file with no url gives a toast, while a
			// missing file with a url falls through to the url branch.
			if (StringUtils.isNotEmpty(ringPath)) {
				File ringFile = new File(ringPath);
				if (ringFile.exists()) {
					playableItem = new FilePlayableItem(ringPath);
				} else if (!StringUtils.isNotEmpty(ringUrl))
					toast("文件不存在");
			}

			if (playableItem == null && StringUtils.isNotEmpty(ringUrl)) {
				
				CacheDirHelper.init();
				
				// A cached copy of the url is played and touched; otherwise the proxy url is
				// streamed into a ".tmp" file, which onPlaybackBroadcast renames when the stream
				// ends.
				String path = CacheDirHelper.getCacheFilePath(ringUrl, "");
				cachePath = path;
				if (path != null && new File(path).exists()) {
					playableItem = new FilePlayableItem(path);
					FileCache.touch(path);
				} else {
					tempCachePath = cachePath + ".tmp";
					String proxyUri = UrlHelper.getPlayUrl(this, ringUrl);
					UrlPlayableItem urlItem = new UrlPlayableItem(proxyUri);
					urlItem.setTempPath(tempCachePath);
					
					playableItem = urlItem;
				}
			}

			if (playableItem != null) {
				PlayerService service = MyApplication.getInstance()
						.getPlayerService();

				if (service != null) {
					PlayState state = service.player.getPlayState();
					// A second tap stops playback only when the service still holds this screen's
					// last item and is preparing or playing; otherwise the new item replaces
					// playingItem and starts.
					boolean isSame = service.currentItem == this.playingItem;
					if (isSame
							&& (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
						service.stop();
						resetPlayButtonIcon();
					} else {
						this.playingItem = playableItem;
						service.play(playingItem);
						syncPlayButton();
					}
				}
			}
			break;
		case R.id.release_layout:
			analyseUserOptStat(mLoc, "点击发布", NewStat.OBJTYPE_RINGSHOW, "16",
					0, null);
			submitRelease();
			break;

		// Both the system-ring row and the ring row open the selector and count as an edit.
		case R.id.system_ring:
		case R.id.ringlayout:
			openRingSelect();

			edited = true;
			break;
		case R.id.select_other_ringtone:
			edited = true;
			openRingSelect();
			break;
		case R.id.phone_model_layout:

			// The second choice, custom model, is offered only to logged-in users;
			// PhoneModelSelectListener acts on the picked choice.
			setArrowState(phoneModelArrow, false);
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			String[] choices = null;

			String choice1 = phoneModelVisible ? "不显示机型" : "显示机型";

			if (config != null && config.isLogin())
				choices = new String[] { choice1, "自定义机型" };
			else
				choices = new String[] { choice1 };

			SelectDialog.show(this, choices, "取消", new PhoneModelSelectListener(this),
					null);
			break;
		case R.id.location_layout:

			setArrowState(locationArrow, false);

			// Offers a single choice that turns location off or on, depending on the current
			// state.
			choice1 = locationEnabled ? "关闭位置" : "显示位置";
			SelectDialog.show(this, new String[] { choice1 }, "取消", new LocationSelectListener(this), null);

			break;
		}
	}

	@Override
	public void onBackPressed() {
		confirmExit();// 点击手机屏幕的返回键
	}

	/**
	 * Asks before leaving only if something was edited; otherwise playback started here is stopped
	 * and the screen closes.
	 */
	private void confirmExit() {
		if (!edited) {
			if (StringUtils.isNotEmpty(moodEdit
					.getText().toString()))
				edited = true;
			else if (photosFragment.getPhotos() != null)
				edited = true;
		}
		if (edited) {
			ConfirmDialog exitDlg = new ConfirmDialog(this, "退出此次编辑？",
					null, "退出", "取消", false);
			exitDlg.setOnConfirmListener(new ConfirmExitListener(this));
			exitDlg.show();
		} else {
			stopPlaybackIfCurrent();
			finish();
		}
	}

	private void openRingSelect() {
		analyseUserOptStat(mLoc, "选择其他铃声", NewStat.OBJTYPE_RINGSHOW, "16", 0,
				null);
		// Passes the activity's default rings to the selector when there are any, else null.
		if (ringShowAct != null && ringShowAct.defrings != null && !ringShowAct.defrings.isEmpty()) {
			RingShowSelectActivity.start(this, ringShowAct.defrings, mLoc);
		} else
			RingShowSelectActivity.start(this, null, mLoc);
	}

	/**
	 * Checks run in a fixed order and each blocking step returns or shows a dialog: login, pending
	 * upload, photos, ringtone and name, then network.
	 */
	final void submitRelease() {// 发布按钮后的显示

		boolean megShown = false;

		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// Without login the login screen opens with request 220, and onActivityResult calls this
		// method again on success.
		if (config == null || !config.isLogin()) {
			Intent intent = new Intent(this, LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 220,
					R.anim.push_left_in, R.anim.push_right_out);
			return;
		}

		// A running upload only shows a message; a failed or idle one asks whether to continue it;
		// any other state, null included, lets this submit go on.
		if (RingShowReleaseManager.getInstance().hasTask()) {

			TaskState state = null;
			RingShowReleaseManager releaseMgr = RingShowReleaseManager
					.getInstance();
			if (releaseMgr.hasTask()) {
				state = releaseMgr.currentTask.getState();
			}

			if (state == TaskState.RUNNING) {
				new MessageDialog(this, null, "您的上一个秀还在上传，请耐心等待", false)
						.show();
				megShown = true;
			} else if (state == TaskState.FAILED || state == TaskState.IDLE) {
				ConfirmDialog d = new ConfirmDialog(this, "您的上一个秀上传失败了，是否继续上传上一个",
						null, "放弃上一个，上传本次", "继续上传", false);
				d.setOnConfirmListener(new ReleaseConfirmListener(this));
				d.show();
				megShown = true;
			}
		}

		if (!megShown) {
			boolean validateOk = true;

			// 检查照片
			if (photosFragment.getPhotos() == null) {
				toast("配一张美图才能发布哦");
				validateOk = false;
			} else {
				// The name is read from whichever field is visible, stripped of tags, and replaced
				// by a default label when empty.
				String ringName = "";
				if (ringNameEdit.getVisibility() == View.VISIBLE)
					ringName = ringNameEdit.getText().toString();
				else if (ringNameText.getVisibility() == View.VISIBLE)
					ringName = ringNameText.getText().toString();

				ringName = stripSuffixes(ringName);

				releaseItem.rsname = StringUtils.isEmpty(ringName) ? "铃声"
						: ringName;
				String rsname = releaseItem.rsname;

				// 填写要提交的铃声信息
				int state = (releaseItem != null) ? ringType : 0;
				boolean ok = false;
				releaseItem.wkurl = "";
				releaseItem.serverWkUrl = null;
				switch (state) {// 默认铃声 -- 本地铃声 -- 天天秀库铃声 -- 外部传入的铃声
				// If the default audio's name maps to a work number, the show is sent by that
				// number with no file; otherwise the file at ringPath is uploaded and must exist.
				case 0:
					if (StringUtils.isNotEmpty(ringPath)) {
						analyseUserOptStat(mLoc, "默认铃声",
								NewStat.OBJTYPE_RINGSHOW, "16", 0, null);
						if (defaultAudio != null
								&& StringUtils.isNotEmpty(defaultAudio.mName)) {
							String name = RingNameHelper.findWkNo(this,
									defaultAudio.mName);
							if (StringUtils.isNotEmpty(name)) {
								releaseItem.wkno = name;
								releaseItem.wkurl = "";
								ok = true;
								break;
							}
						}

						releaseItem.wkno = "";
						releaseItem.wkurl = ringPath;
						releaseItem.wkname = rsname;
						ok = isFileReady(releaseItem.wkurl);
					}
					break;
				case 1:
					// A local ring is always uploaded from its file path.
					if (StringUtils.isNotEmpty(ringPath)) {
						releaseItem.wkno = "";
						releaseItem.wkurl = ringPath;
						releaseItem.wkname = rsname;
						ok = isFileReady(ringPath);
					}
					break;
				case 2:
					// A library or activity ring is sent by its server url and the ring id.
					if (StringUtils.isNotEmpty(ringUrl)) {
						releaseItem.serverWkUrl = ringUrl;

						releaseItem.wkno = ringRes.getId();
						ok = true;
					}
					break;
				case 3:
					// An external ring with no url is uploaded from its path; with a url only the
					// url is sent.
					releaseItem.wkno = "";
					releaseItem.wkname = rsname;
					if (!StringUtils.isNotEmpty(audioRes.url)) {
						releaseItem.wkurl = audioRes.path;
						ok = isFileReady(releaseItem.wkurl);
					} else {
						releaseItem.serverWkUrl = audioRes.url;
						ok = StringUtils.isNotEmpty(releaseItem.serverWkUrl);
					}
					break;
				}
				if (!ok) {
					toast("选一首铃声才能发布哦");
					validateOk = false;
				} else if (StringUtils.isEmpty(releaseItem.rsname)) {
					toast("给铃声配个名字才能发布哦");
					validateOk = false;
				} else {
					// Duration is known only for library rings (type 2); the location text is sent
					// only when location is enabled.
					releaseItem.wksrc = wkSrc;
					releaseItem.tmpBimgs = photosFragment.getPhotos();
					releaseItem.duration = (ringType == 2 ? ringRes.mDuration : "");
					releaseItem.cnt = moodEdit.getText().toString();
					releaseItem.loc = locationEnabled ? locationText.getText().toString() : "";

					releaseItem.pmodel = phoneModelText.getSrcText();// 用户选择的手机机型
					releaseItem.actno = ringShowAct != null ? ringShowAct.id : null;

					releaseItem.showDialog = showReleaseDialog;
					releaseItem.mFromLoc = mLoc;
				}
			}

			if (validateOk) {
				// With no active network a toast is shown; on mobile data a confirmation dialog
				// whose listener decides; only on wifi does the submit finish here.
				ConnectivityManager manager = (ConnectivityManager) MyApplication
						.getInstance().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				boolean handleSubmit = false;

				if (info == null) {
					toast(R.string.play_vedio_network_error_tip);
				} else {
					if (!NetworkHelper.isWifi()) {
						ConfirmDialog d = new ConfirmDialog(this,
								"您正在使用手机网络，是否继续", null, "取消", "继续上传", false);
						d.setOnConfirmListener(new MobileNetworkListener(this));
						d.show();
						handleSubmit = false;
					} else {
						handleSubmit = true;
					}
				}

				if (handleSubmit)
					finishWithResult();
			}
		}
	}

	/**
	 * The copy for the result intent is made before the item goes to the release service, and
	 * playback started here is stopped first.
	 */
	final void finishWithResult() {
		stopPlaybackIfCurrent();
		RingShowReleaseItem newCopy = releaseItem.newCopy();
		KuRingManagerService.releaseRingShow(this, releaseItem);
		Intent i = new Intent();
		i.putExtra("ringshow", newCopy);
		setResult(Activity.RESULT_OK, i);

		finish();
	}

	/**
	 * Shared preference file and key for the location switch, read in onCreate and written by
	 * saveLocationEnabled.
	 */
	final static String CONFIG_NAME = "ring_config";// 保存开关点击状态
	final static String KEY_LAST_CHOICE = "open_location";

	public static void saveLocationEnabled(boolean enabled) {
		ConfigEditor edit = new ConfigEditor();
		edit.open(CONFIG_NAME);

		// 保存开关状态
		edit.putBoolean(KEY_LAST_CHOICE, enabled);
		edit.commit();
	}
	
	/**
	 * Chooses between the two arrow drawables; the click handlers pass false before showing their
	 * dialogs.
	 */
	private static void setArrowState(ImageView view, boolean up) {
		view.setImageResource(up ? R.drawable.ic_arrow : R.drawable.ic_arrow_2);
	}

	/**
	 * The item this screen started, compared by reference with the service's current item to tell
	 * whether player events concern this screen.
	 */
	protected PlayableItem playingItem = null;
	private PlaybackReceiver playbackReceiver = null;
	private String ringPath;

	/**
	 * Set when a url stream starts and cleared once the stream-end broadcast moves the temp file
	 * into place.
	 */
	private String cachePath;
	private String tempCachePath;

	/**
	 * Acts only when the service's current item is this screen's item; any other item's broadcast
	 * just resets the play icon.
	 */
	protected final void onPlaybackBroadcast(Intent intent) {
		String action = intent.getAction();
		PlayerService service = MyApplication.getInstance().getPlayerService();

		if (service == null || action == null)
			return;

		PlayableItem current = service.currentItem;

		if (playingItem != null && current != null && current == playingItem) {

			PlayState state = null;
			if ("com.iflytek.ringdiy.requesturl.start".equals(action)
					|| "com.iflytek.ringdiy.requesturl.end".equals(action)) {
				// 请求地址的开始和结束不处理
			} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
				// A null state resets the icon; only PLAYING updates the button, and other states
				// leave it unchanged.
				state = service.player.getPlayState();
				if (state == null) {
					resetPlayButtonIcon();
				} else {
					switch (state) {
					case PLAYING:
						if (playingItem.isSameItem(current))
							syncPlayButton();
						break;
					default:
						break;
					}
				}
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				resetPlayButtonIcon();
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				if (playingItem.isSameItem(current)) {
					syncPlayButton();
				}
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				Logger.log().e("播放出错");
				if (playingItem.isSameItem(current)) {
					intent.getStringExtra("playerrordesc");
					plybtn.setPlayStatusIcon(R.drawable.ic_play_selector);// 播放失败重置为播放按钮
					toast("网络不可用或播放失败");
					playingItem = null;
				}
			} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
				// Deletes any old cache file, renames the finished temp file onto it and touches
				// it, then clears both paths so a repeated broadcast does nothing.
				if (cachePath != null && tempCachePath != null) {
					File origin = new File(cachePath);
					if (origin.exists())
						origin.delete();

					File temp = new File(tempCachePath);
					if (temp.exists()) {
						temp.renameTo(origin);

						FileCache.touch(cachePath);
					}

					cachePath = null;
					tempCachePath = null;
				}
			}
		} else {
			resetPlayButtonIcon();
		}
	}

	/**
	 * Shows a loading spinner while a non-file item is not yet playing and a progress ring with
	 * the service duration once playing; it assumes the player service exists.
	 */
	private void syncPlayButton() {

		PlayState state;

		state = MyApplication.getInstance().getPlayerService().player
				.getPlayState();

		PlayableItem current = MyApplication.getInstance().getPlayerService().currentItem;
		if (state != PlayState.PLAYING) {
			if (!(current instanceof FilePlayableItem))
				plybtn.startLoading();
		} else {
			if (current != null) {
				int duration = MyApplication.getInstance().getPlayerService()
						.getDuration();

				plybtn.startProgress(duration);
			}
		}
	}

	private void resetPlayButtonIcon() {
		plybtn.setPlayStatusIcon(R.drawable.ic_play_selector);
	}

	private String ringUrl; // 铃声地址

	/**
	 * True only for a non-empty path whose file exists.
	 */
	private static boolean isFileReady(String path) {
		return StringUtils.isNotEmpty(path) && new File(path).exists();
	}

	// 停止本页发起的播放
	public final void stopPlaybackIfCurrent() {
		PlayerService service = MyApplication.getInstance().getPlayerService();
		if (service != null) {
			if (playingItem == service.currentItem) {
				MyApplication.getInstance().getPlayerService().stop();
				resetPlayButtonIcon();
			}
		}
	}

	/**
	 * Taken from the intent's "wksrc", replaced by the selector's result, and copied to
	 * releaseItem.wksrc.
	 */
	private String wkSrc; // 在线曲库-来源

}
