/*
 * Runs the app's home screen, where five fragments share one container and a bottom bar of five
 * text tabs switches between them by hiding and showing the fragments. onCreate either sends a
 * "mine" shortcut launch on to the splash screen, or builds the views, fragments, receiver and
 * SDKs and then posts itself so that run() starts the background requests and push setup. Replies
 * from ProtocolSender and from the background pool all reach onHttpRequestCompleted, which
 * branches on numeric request codes. currentTabIndex and previousTabIndex are state shared by
 * switching, key handling, lifecycle forwarding and activity results. The static helpers take the
 * activity as an argument and work on its package-visible fields.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.iflytek.bli.AppConfigHolder;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.config.AppConfigDefaults;
import com.iflytek.config.ConfigEditor;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.adduserchannel.AddUserChannelRequest;
import com.iflytek.http.protocol.askringaboutme.AskRingAboutMeRequest;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchtips.SearchTipRequest;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.queryunreadmsgcount.QueryUnreadMsgCountRequest;
import com.iflytek.http.protocol.queryunreadmsgcount.QueryUnreadMsgCountResult;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.http.protocol.ttstemplate.TemplateRequest;
import com.iflytek.http.protocol.ttstemplate.TemplateRequestListener;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.push.PushHelper;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.ClientEndStat;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.CategoryFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.RecommendTabFragment;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.ChinaMobileHelper;
import com.iflytek.ui.helper.RingPlayerHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.ringshow.CreateSquareFragment;
import com.iflytek.ui.search.SearchLabelFragment;
import com.iflytek.ui.sharehelper.AuthorizeManager;
import com.iflytek.ui.viewentity.MyFriendsEntity;
import com.iflytek.ui.viewentity.SettingsViewEntity;
import com.iflytek.upgrade.UpgradeHelper;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.FileUtil2;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NotificationPlayListener;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 应用主页，有多个Tab，每个Tab对应一个Fragment对象
 * 
 */
@SuppressLint("NewApi")
public class HomeTabFragmentActivity extends AnimationActivity implements
		View.OnClickListener, HttpRequestListener, TemplateRequestListener,
		BaseFragment.OnFragmentSwitchListener, NotificationPlayListener, Runnable, BackgroundRequestPool.OnBackgroundPoolRequestListener {

	public static boolean sVisible = false;
	/**
	 * Set true in onCreate (non-shortcut path) and in onResume; nothing in this class sets it back
	 * to false.
	 */
	public static boolean sResumed = false;

	/**
	 * Built once, when the class is initialised, from the configured app id, so the action is
	 * specific to each app; onCreate adds it to the receiver's filter.
	 */
	public static final String broadcastUpdateAction = "broadcast_update_"
			+ AppConfigHolder.getInstance().appId;


	/**
	 * Fetched only on API 14 and later and hidden at once, so it can stay null; the bottom tab
	 * layout takes its place.
	 */
	ActionBar actionBar;

    /**
     * Checked on timeout and dialog cancel before all template requests are cancelled.
     */
    private TemplateRequest templateRequest;

	/**
	 * Used only by onNewIntent and selectCurrentActionBarTab; onNewIntent null-checks tabMine
	 * before using it.
	 */
	ActionBar.Tab tabRecommend;
	ActionBar.Tab tabCategory;
	ActionBar.Tab tabCreateSquare;
	ActionBar.Tab tabSearch;
	ActionBar.Tab tabMine;

	private View bottomTabTopLine;
	View bottomTabLayout;
	/**
	 * Prompt bar whose click is recorded once; onClick sets the field to null afterwards, so the
	 * record is written only once per activity.
	 */
	private View showBarView;
	private View mineNewMsgTip;

	/**
	 * Zero means the colour has not been read yet; updateTabStyle loads it lazily from resources.
	 */
	private int selectedTextColor;

	// 5个tab的TextView
	private TextView[] tabTextViews = new TextView[5];

	/**
	 * Assigned in onCreate before setupFragments runs, and every switchFragment transaction
	 * depends on it.
	 */
	private FragmentManager fragmentManager;
	// 当前的Tab在tab数组中的位置。
	public int currentTabIndex = -1;
	// 初始Tab
	public int initialTabIndex = -1;
	/**
	 * Set just before each switch and read by onSwitchEnd to pause the fragment that was left.
	 */
	public int previousTabIndex;
	// 5个Tab对应的Fragment对象
	private BaseFragment[] tabFragments = new BaseFragment[5];
	// 双击返回退出的计时
	private long lastBackPressTime = -1;

	/**
	 * Message codes sent from this class are 0 (unread count in arg1), 1, 3, 4 and 8; their
	 * handling is in HomeHandler.
	 */
	HomeHandler handler = new HomeHandler(this);

	/**
	 * Set only when no background pool exists and the request is sent directly; onDestroy cancels
	 * it.
	 */
	private HttpRequestHandler keywordsRequest;

	private HttpRequestHandler searchTipsRequest;

	private HttpRequestHandler pendingRequest;

	// 当前是否在我的铃声页
	private boolean inMineTab = false;
	boolean pushStarting = false;

	/**
	 * User whose unread count or asks were last requested; a reply with code 213 is dropped if the
	 * logged-in user no longer matches it.
	 */
	private String userId = null;

	/**
	 * On each logged-in loadMyAsk it is reset to null, then set to the first cached ask for the
	 * user before fresh data is requested.
	 */
	MyAsk myAsk = null;

	// 授权管理器，用于分享
	private AuthorizeManager authorizeManager;

	/**
	 * With the shortcut extra, only statistics start and the same extra is forwarded to
	 * SplashActivity with CLEAR_TOP before finishing. No content view is set and
	 * receiverRegistered stays false, so onDestroy skips the unregister.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean fromShortCutMine = getIntent().getBooleanExtra(
				"key_short_cut_mine", false);
		if (fromShortCutMine) {
			super.onCreate(savedInstanceState);
			// 我的铃声快捷方式
			FlowerCollector.onEvent(this, "click_myring_shrotcut");
			StatisticsManager.getInstance().start(this);
			Intent intent = new Intent(this, SplashActivity.class);
			intent.putExtra("key_short_cut_mine", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			super.onCreate(savedInstanceState);
			// The theme is set after super.onCreate but before setContentView, so the layout
			// inflates with no title bar.
			setTheme(android.R.style.Theme_NoTitleBar);
			sResumed = true;
			setContentView(R.layout.home_tab_activity_layout);
			// 添加快捷方式
			SharedPreferences sp = getSharedPreferences("kuringshortcut",
					Context.MODE_PRIVATE);
			// The flag is committed before the broadcast, so the launcher shortcut is requested at
			// most once. The "duplicate" false extra asks the launcher not to add a copy, and the
			// shortcut relaunches this activity with key_short_cut_mine, which takes the branch
			// above.
			if (!sp.getBoolean("hasmineshortcut", false) && AppConfigDefaults.isMineShortcutEnabled()) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("hasmineshortcut", true);
				editor.commit();
				Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
				shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shortcutIntent.setClassName(HomeTabFragmentActivity.this,
						HomeTabFragmentActivity.this.getClass().getName());
				shortcutIntent.putExtra("key_short_cut_mine", true);
				Intent intent = new Intent(
						"com.android.launcher.action.INSTALL_SHORTCUT");
				intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "我的铃声");
				intent.putExtra("duplicate", false);
				intent.putExtra(
						Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(
								HomeTabFragmentActivity.this,
								R.drawable.mine_ring_shortcut));
				intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				sendBroadcast(intent);
			}
			// Must run before setupFragments, because updateTabStyle writes to tabTextViews and
			// the bottom views are made visible just below.
			initViews();

			fragmentManager = this.getSupportFragmentManager();
			if (Build.VERSION.SDK_INT >= 14) {
				actionBar = this.getActionBar();
			}
			bottomTabLayout.setVisibility(View.VISIBLE);
			bottomTabTopLine.setVisibility(View.VISIBLE);
			if (null != actionBar) {
				actionBar.hide();
			}
			setupFragments();

			// Queues run() on the handler, so the requests and push start-up happen after onCreate
			// returns.
			handler.post(this);
			MyApplication mApplication = MyApplication.getInstance();
			// The recommended-app check runs only while the user has cancelled it fewer than 3
			// times.
			if (mApplication.getCancelRecTimes() < 3) {
				KuRingManagerService.checkRecommendApps(HomeTabFragmentActivity.this);
			}

			// 注册各种广播
			IntentFilter filter = new IntentFilter();
			filter.addAction(SettingsViewEntity.BROADCAST_LOGIN);
			filter.addAction(SettingsViewEntity.BROADCAST_LOGOUT);
			filter.addAction(MyFriendsEntity.ACITON_HAS_NEW_FRIENDS_DYNAMIC);
			filter.addAction(RingPlayNotificationReceiver.BROADCAST_PLAY_STATE);
			filter.addAction(broadcastUpdateAction);
			registerReceiver(stateReceiver, filter);
			// Set right after registering, so onDestroy unregisters only a receiver that was
			// actually registered.
			receiverRegistered = true;
			PlayNotificationManager.sInstance = new PlayNotificationManager(
					HomeTabFragmentActivity.this);

			// 语音搜索SDK初始化
			SpeechUtility.createUtility(HomeTabFragmentActivity.this,
					"engine_mode=msc,appid="
							+ getString(R.string.iflytek_voicesearch_appid)
							+ ",server_url="
							+ getString(R.string.voice_search_serverurl)
							+ ",prot_ver=" + 50);

			// 初始化移动SDK
			if (ChinaMobileHelper.isCmmEnabled()) {
				InitCmmInterface.initSDK(this);
				KuRingManagerService.initMiguSdk(this);
			}
			KuRingManagerService.updateShareAppState(this);
			// The service started here is stopped again in onDestroy.
			startService(new Intent(this, KuRingManagerService.class).putExtra("method", "voice_model"));
			KuRingManagerService.queryRecordExamples(this);
		}
	}

	@Override
	protected boolean enableSwipeBack() {
		// The home screen turns off the base activity's swipe-back.
		return false;
	}

	/**
	 * 初始化并设置tab的Fragment
	 */
	private void setupFragments() {
		// The target page id is chosen in this order: a non-empty, valid push extra; "40" for the
		// mine shortcut; the config's first page id; otherwise "". Only its first character
		// selects a tab, so "40" opens tab 4.
		Intent intent = getIntent();
		String targetPageId;
		if (intent == null
				|| !StringUtils.isNotEmpty(targetPageId = intent.getStringExtra("key_push_pageid"))
				|| !QueryConfigsResult.isPageIdValid(targetPageId)) {
			targetPageId = "";
		}
		boolean isMyRing = intent.getBooleanExtra("key_short_cut_mine",
				false);
		if (isMyRing) {
			targetPageId = "40";
		}
		// Tab 0 is highlighted before the target is known. The later call does nothing for -1, so
		// tab 0 stays highlighted when no page id matches.
		updateTabStyle(0);
		tabFragments[0] = new RecommendTabFragment();
		tabFragments[1] = new CategoryFragment();
		tabFragments[3] = new SearchLabelFragment();
		tabFragments[4] = new MineTabFragment();
		tabFragments[2] = new CreateSquareFragment();

		QueryConfigsResult queryConfigsResult = MyApplication.getInstance()
				.getQueryConfigs();
		if (StringUtils.isEmpty(targetPageId)) {
			if (queryConfigsResult != null) {
				targetPageId = queryConfigsResult.mFirstPageId;
			} else {
				targetPageId = "";
			}
		}
		if (StringUtils.isEmpty(targetPageId)) {
			targetPageId = "";
		}

		// All five fragments are added in one transaction in the order 3, 4, 1, 0, 2, and each one
		// whose digit does not lead the page id is hidden. At most one can match; for "" or a
		// leading digit above 4, currentTabIndex stays -1 and nothing is shown until a tab is
		// clicked.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(R.id.fragment_container, tabFragments[3], "3");
		if (!targetPageId.startsWith("3")) {
			ft.hide(tabFragments[3]);
		} else {
			tabFragments[3].handleInitLogic();
			currentTabIndex = 3;
		}
		ft.add(R.id.fragment_container, tabFragments[4], "4");
		if (!targetPageId.startsWith("4")) {
			ft.hide(tabFragments[4]);
		} else {
			tabFragments[4].handleInitLogic();
			currentTabIndex = 4;
		}
		ft.add(R.id.fragment_container, tabFragments[1], "1");
		if (!targetPageId.startsWith("1")) {
			ft.hide(tabFragments[1]);
		} else {
			tabFragments[1].handleInitLogic();
			currentTabIndex = 1;
		}
		ft.add(R.id.fragment_container, tabFragments[0], "0");
		if (!targetPageId.startsWith("0")) {
			ft.hide(tabFragments[0]);
		} else {
			// Tabs 0 and 2 receive the whole page id as "key_pageid" so they can open a sub-page.
			Bundle bundle = new Bundle();
			bundle.putString("key_pageid", targetPageId);
			tabFragments[0].setArguments(bundle);
			tabFragments[0].handleInitLogic();
			currentTabIndex = 0;
		}
		ft.add(R.id.fragment_container, tabFragments[2], "2");
		if (!targetPageId.startsWith("2")) {
			ft.hide(tabFragments[2]);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("key_pageid", targetPageId);
			tabFragments[2].setArguments(bundle);
			tabFragments[2].handleInitLogic();
			currentTabIndex = 2;
		}
		// Allows the commit even if the activity state has already been saved.
		ft.commitAllowingStateLoss();
		updateTabStyle(currentTabIndex);
		initialTabIndex = currentTabIndex;
		handler.sendEmptyMessageDelayed(4, 500);
		// A single AuthorizeManager is shared by every fragment, and onActivityResult forwards
		// results to it; all five slots are filled above, so each fragment gets it.
		authorizeManager = new AuthorizeManager();
		for (BaseFragment fragment : tabFragments) {
			fragment.setFragmentSwitchListener(this);
			fragment.setAuthorizeManager(authorizeManager);
		}
	}

	/**
	 * initialize views 添加tab点击事件，添加tab文本视图
	 */
	private void initViews() {
		bottomTabLayout = findViewById(R.id.bottom_tab_layout);
		bottomTabTopLine = findViewById(R.id.bottom_tab_top_line);

		// Index i of tabTextViews matches fragment slot i and the tab_{i+1} resources used by
		// updateTabStyle.
		tabTextViews[0] = (TextView) findViewById(R.id.tab_1_tx);
		tabTextViews[1] = (TextView) findViewById(R.id.tab_2_tx);
		tabTextViews[2] = (TextView) findViewById(R.id.tab_3_tx);
		tabTextViews[3] = (TextView) findViewById(R.id.tab_4_tx);
		tabTextViews[4] = (TextView) findViewById(R.id.tab_5_tx);

		bottomTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new BottomTabLayoutListener(this));
		mineNewMsgTip = findViewById(R.id.tab_5_newmsg);
		for (int i = 0; i < tabTextViews.length; i++) {
			tabTextViews[i].setOnClickListener(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			boolean fromShortCutMine = intent.getBooleanExtra(
					"key_short_cut_mine", false);
			PlayNotificationManager notiManager = PlayNotificationManager
					.getInstance();
			// If the play notification already shows an item, it is flagged so it can be
			// refreshed.
			if (notiManager.currentItem != null) {
				notiManager.needUpdate = true;
			}
			if (fromShortCutMine) {
				FlowerCollector.onEvent(this, "click_myring_shrotcut");
				// Works like selectTab(4) but with no animation and no mine-tab statistics event.
				if (currentTabIndex != 4) {
					previousTabIndex = currentTabIndex;
					currentTabIndex = 4;
					switchFragment(previousTabIndex, currentTabIndex, false);
					inMineTab = true;
					setMineNewTipVisible(false);
					updateTabStyle(currentTabIndex);
				}
				if (tabMine != null) {
					tabMine.select();
					tabMine.getIcon().setState(
							new int[] { android.R.attr.state_pressed });
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		sResumed = true;
		updateNewTip();
        int index = currentTabIndex;
        // The index check skips the -1 "no tab" state before forwarding onPageStart.
        if (index >= 0 && index < tabFragments.length) {
			if (tabFragments[index] != null) {
				tabFragments[index].onPageStart();
			}
		}
		// Pending message 8 is removed before resending, so repeated resumes leave only one
		// queued, 1000 ms later.
		handler.removeMessages(8);
		handler.sendEmptyMessageDelayed(8, 1000);
		MyApplication.getInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
        int index = currentTabIndex;
        // Mirrors onResume by ending the page that is showing.
        if(index >= 0 && index < tabFragments.length && tabFragments[index] != null) {
			tabFragments[index].onPageEnd();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	private boolean receiverRegistered = false;
	private BroadcastReceiver stateReceiver = new HomeStateReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatisticsManager.getInstance().stop();
		stopService(new Intent(this, KuRingManagerService.class));
		if (receiverRegistered) {
			unregisterReceiver(stateReceiver);
		}
		if (keywordsRequest != null) {
			keywordsRequest.cancel();
			keywordsRequest = null;
		}
		if (searchTipsRequest != null) {
			searchTipsRequest.cancel();
			searchTipsRequest = null;
		}
		if (pendingRequest != null) {
			pendingRequest.cancel();
			pendingRequest = null;
		}
		// 铃声秀未在发布中时清理其缓存目录，并通知媒体库刷新
		if (!RingShowReleaseManager.getInstance().hasRunningTask()) {
			CacheDirHelper.getInstance();
			FileUtil2.deleteDir(CacheDirHelper.getRingShowDir());
            Context context = MyApplication.getInstance().getApplicationContext();
			CacheDirHelper.getInstance();
			String file = CacheDirHelper.getRingShowDir();
			
			try {
				if (Build.VERSION.SDK_INT >= 19) { // 兼容好4.4
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(new File(file)));
					context.sendBroadcast(intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
					intent.setData(Uri.fromFile(new File(file)));
					context.sendBroadcast(intent);
				}
			} catch (Exception e) {
			}
		}
		PlayerService.release(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tabTextViews[0]) {
			// Tab statistics and refresh calls run only when selectTab reports a real switch;
			// clicking the tab that is already shown does nothing.
			if (selectTab(getRecommendTabIndex())) {
				onRecommendTabClicked();
			}
		} else if (v == tabTextViews[1]) {
			boolean switched = selectTab(1);
			reportCategoryEnter(switched);
		} else if (v == tabTextViews[2] || v == showBarView) {
			if (selectTab(getSquareTabIndex())) {
				refreshCreateSquare();
			}
			// 点击后隐藏提示条，并记录已点击
			if (showBarView != null) {
				showBarView.clearAnimation();
				showBarView.setVisibility(View.GONE);
				ConfigEditor configEditor = new ConfigEditor();
				configEditor.open("ring_config");
				configEditor.put("clicked_showbar", true);
				configEditor.commit();
				showBarView = null;
			}
		} else if (v == tabTextViews[3]) {
			boolean switchFragment = selectTab(getSearchTabIndex());
			reportSearchEnter(switchFragment);
		} else if (v == tabTextViews[4]) {
			boolean switchFragment = selectTab(4);
			reportMineEnter(switchFragment);
		}
	}

	/**
	 * 切换Fragment
	 * @param fromFragmentIndex fragment集合中的当前fragment所在的位置index
	 * @param toFragmentIndex fragment集合中要切换的fragment所在的位置index
	 * @param animate 是否显示滑动动画
	 */
	private void switchFragment(int fromFragmentIndex, int toFragmentIndex,
			boolean animate) {
		// An index of -1 means no tab is known. With no current tab, the target is only shown.
		if (fromFragmentIndex == -1 || toFragmentIndex == -1) {
			if (toFragmentIndex != -1) {
				fragmentManager.beginTransaction().show(tabFragments[toFragmentIndex])
						.commitAllowingStateLoss();
			}
			return;
		}
		BaseFragment from = tabFragments[fromFragmentIndex];
		BaseFragment to = tabFragments[toFragmentIndex];
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (animate) {
			int in;
			int out;
			if (fromFragmentIndex < toFragmentIndex) {
				in = R.anim.push_left_in;
				out = R.anim.push_left_out;
			} else {
				in = R.anim.push_right_in;
				out = R.anim.push_right_out;
			}
			ft.setCustomAnimations(in, out);
		}
		if (!to.isAdded()) {
			ft.hide(from).add(R.id.fragment_container, to)
					.commitAllowingStateLoss();
		} else {
			ft.hide(from).show(to).commitAllowingStateLoss();
		}
	}

	/**
	 * Returns true only when the index changes. Both indices are updated before switching, because
	 * onSwitchEnd reads them; tab 4 also marks inMineTab and hides its badge.
	 */
	private boolean selectTab(int selectIndex) {
		boolean switchFragment = false;
		if (currentTabIndex != selectIndex) {
			previousTabIndex = currentTabIndex;
			currentTabIndex = selectIndex;
			switchFragment(previousTabIndex, currentTabIndex, true);
			switch (selectIndex) {
			case 4:
				inMineTab = true;
				setMineNewTipVisible(false);
				break;
			default:
				inMineTab = false;
				break;
			}
			updateTabStyle(selectIndex);
			switchFragment = true;
		}
		return switchFragment;
	}

	/**
	 * 处理各个请求的返回结果
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestCode,
			StatInfo2 statInfo) {
		// A null result is treated as an error with errorId -1. Otherwise the request code picks
		// the handling: 228 caches search tips, 159 caches keywords, 213 is the unread count, 179
		// goes to ResultRunnable, and 172 and 111 are channel-binding replies.
		if (result == null) {
			onHttpRequestError(-1, requestCode, null, null);
		} else if (requestCode == 228) {
			if (result != null && result.requestSuccess()) {
				CacheForEverHelper.saveSearchTipResult((SearchTipResult) result);
			}
		} else if (requestCode == 159) {
			if (result != null && result.requestSuccess()) {
				CacheForEverHelper.saveKeywords((QueryKeywordsResult) result);
			}
		} else if (requestCode == 213) {
			if (isLogin()) {
				String tmp = getUserID();
				// The reply is used only while the same user is logged in as when loadUnreadCount
				// sent it; a positive count goes out as message 0 with the count in arg1.
				if (userId != null && userId.equals(tmp)) {
					if (result.requestSuccess()) {
						QueryUnreadMsgCountResult data = (QueryUnreadMsgCountResult) result;
						if (data.mNewMessageCount > 0) {
							Message msg = handler.obtainMessage(
									0, data.mNewMessageCount, 0);
							msg.sendToTarget();
						}
					}
				}
			}
		} else if (requestCode == 179) {
			// runOnUiThread runs the runnable at once on the UI thread or posts it there from any
			// other thread.
			runOnUiThread(new ResultRunnable(this, result));
		} else if (requestCode == 172) {
			if (result.requestSuccess()) {
				// 绑定成功则保存
				ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
				if (configInfo != null && configInfo.isLogin()) {
					PushHelper.saveUserId(this, configInfo.getUserId());
					PushHelper.saveChannelId(this, AppContext.getInstance().channelId);
				}
			}
		} else if (requestCode == 111) {
			if (result.requestSuccess()) {
				ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
				if (configInfo != null && configInfo.isLogin()) {
					PushHelper.saveUserId(this,
							configInfo.getUserId());
					PushHelper.saveChannelId(this,
							AppContext.getInstance().channelId);
				}
			}
		}
	}

	@Override
	public void onHttpRequestError(int errorId, int requestCode, String errorMsg, StatInfo2 statInfo) {
		// A failed binding (codes 172 and 111) asks the manager service to update the push
		// account; other errors are ignored.
		if (requestCode == 172
				|| requestCode == 111) {
			KuRingManagerService.updateBaiduPushAccount(this);
		}
		
	}

	private ColorStateList unSelectStyle = null;

	private void updateTabStyle(int position) {
		// Only positions 0 to 4 change anything, so -1 leaves the styles as they are. The selected
		// tab gets its _select drawable and a fixed colour, and the rest get the normal drawable
		// and a colour state list read once.
		if (position >= 0 && position <= 4) {
			if (selectedTextColor == 0) {
				selectedTextColor = getResources().getColor(R.color.bottom_tab_textcolor_select);
			}
			int[] normalImages = { R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3, R.drawable.tab_4, R.drawable.tab_5 };
			int[] selectedImages = { R.drawable.tab_1_select, R.drawable.tab_2_select, R.drawable.tab_3_select, R.drawable.tab_4_select,
					R.drawable.tab_5_select };
			if(unSelectStyle == null) {
				unSelectStyle=getResources().getColorStateList(R.color.tab_text_color);
			}
			TextView[] textViews = tabTextViews;
			for (int i = 0; i < 5; i++) {
				if (position == i) {
					textViews[i].setCompoundDrawablesWithIntrinsicBounds(0,
							selectedImages[i], 0, 0);
					textViews[i].setTextColor(selectedTextColor);
				} else {
					textViews[i].setCompoundDrawablesWithIntrinsicBounds(0,
							normalImages[i], 0, 0);
					textViews[i].setTextColor(unSelectStyle);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The visible fragment handles the key first; with no current tab (-1) it is skipped.
		boolean consume = currentTabIndex >= 0 && tabFragments[currentTabIndex].onKeyDown(keyCode,
				event);

		if (consume) {

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// lastBackPressTime starts at -1, so the first back press always shows the toast. For
			// example, presses at 10000 and 12500 ms are 2500 ms apart and exit; a second press at
			// 14000 ms is 4000 ms later and shows the toast again.
			if (currentTime - lastBackPressTime > 3000) {
				lastBackPressTime = currentTime;
				toast(R.string.press_back_exit);
			} else {
				exitApp();
			}
			consume = true;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}

		return consume;
	}

	/**
	 * 退出应用
	 */
	final void exitApp() {
		// Exit order: tell the service, stop playback, queue a client-end event, release the
		// notification and mobile SDK, clear cookies, then finish.
		KuRingManagerService.onAppExit(this);

		// 停止播放
		PlayerService playerService = MyApplication.getInstance().getPlayerService();
		if (playerService != null) {
			playerService.stop();
		}
		StatHelper.getInstance();
		ClientEndStat clientEnd = new ClientEndStat();
		// The client-end stat is appended to the cached event list, which is created if absent,
		// and the list is written back under "key_event_data".
		ArrayList eventList = CacheForEverHelper.getEventDataList();
		if (eventList == null) {
			eventList = new ArrayList();
		}
		eventList.add(clientEnd);
		CacheForEverHelper
				.put("key_event_data",
						new CacheForEverHelper.EvtDataListHelper(eventList), -1);
		PlayNotificationManager.release();
		if (ChinaMobileHelper.isCmmEnabled()) {
			InitCmmInterface.exitApp();
		}
		// 清除cookie
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
		finish();
	}

	@Override
	public void run() {
		loadUnreadCount();
		QueryKeywordsRequest keywordsRequest = new QueryKeywordsRequest();
		keywordsRequest.setCount("1000");
		BackgroundRequestPool requestPool = MyApplication.getInstance()
				.getThreadPool();
		// The background pool is used when present; otherwise a direct send keeps a handle that
		// onDestroy can cancel.
		if (requestPool != null) {
			requestPool.addRequest(keywordsRequest, null, null, this);
		} else {
			keywordsRequest.setCount("1000");
			this.keywordsRequest = ProtocolSender.send(keywordsRequest, this,
					keywordsRequest.getRequestTag(), null);
		}

		// 联想词
		SearchTipRequest searchRequest = new SearchTipRequest();
		searchRequest.setCount("1000");
		BackgroundRequestPool searchPool = MyApplication.getInstance()
				.getThreadPool();
		if (searchPool != null) {
			searchPool.addRequest(searchRequest, null, null, this);
		} else {
			searchRequest.setCount("1000");
			searchTipsRequest = ProtocolSender.send(searchRequest, this,
					searchRequest.getRequestTag(), null);
		}

		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();

		if (configInfo != null && configInfo.isLogin()) {
			KuRingManagerService.queryUpdateInfo(this);
			KuRingManagerService.loadContacts(this);
			KuRingManagerService.queryUserInfo(this, null);
		}
		// When the app is locked and the config has an app URL, a download task is added for that
		// app.
		if(MyApplication.getInstance().locked){
			ConfigInfo tempConfigInfo = AppContext.getInstance().getConfigInfo();
			if (tempConfigInfo != null && !StringUtils.isEmpty(tempConfigInfo.getAppUrl())) {
				AppItem appItem = new AppItem();
				appItem.mAppId=(getString(R.string.qihoopyname));
				appItem.mAppName=(getString(R.string.qihooname));
                appItem.mLinkUrl = tempConfigInfo.getAppUrl();
                KuRingManagerService.addDownloadTask(this, appItem);
			}
		}
		loadMyAsk();

		// 推送
		ConfigInfo pushConfigInfo = AppContext.getInstance().getConfigInfo();
		// 判断手机是否支持推送功能
		if (PushHelper.isPushSupported(getApplicationContext())) {
			ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> runningService = myManager
					.getRunningServices(Integer.MAX_VALUE);
			boolean serviceRunning = false;
			if (runningService.size() > 0) {
				for (int i = 0; i < runningService.size(); i++) {
					ActivityManager.RunningServiceInfo tempRunningServiceInfo = runningService
							.get(i);
					if (tempRunningServiceInfo.service.getClassName().equals(
							"com.baidu.android.pushservice.PushService")) {
						serviceRunning = true;
						break;
					}
				}
			}
			if (serviceRunning) {
				if (pushConfigInfo != null
						&& pushConfigInfo.isLogin()) {
					String userId = AppContext.getInstance().getUserId();
					String lastUserId = PushHelper
							.getUserId(this);
					String channelId = AppContext.getInstance().channelId;
					String lastChannelId = PushHelper.getChannelId(this);
					// A new upload happens when no channel id is saved, when the saved one differs
					// from the current one (case-insensitive), or when the user changed. Saved
					// "abc" with current "ABC" for the same user sends nothing.
					if (!StringUtils.isNotEmpty(lastChannelId)
							|| !(lastChannelId.equalsIgnoreCase(channelId) && userId
									.equals(lastUserId))) {
						// 如果推送的channelId和userId无效，或者和上次保存的不同，则重新上传
						BaiduUserInfo info = CacheForEverHelper.getBaiduUserInfo();
						if (info != null && StringUtils.isNotEmpty(info.mBaiduChannelID)
								&& StringUtils.isNotEmpty(info.mBaiduUserID)
								) {
							FlowerCollector.onEvent(MyApplication.getInstance(),"add_userchannel");
							AddUserChannelRequest adduserchannel = new AddUserChannelRequest(
									info.mBaiduUserID, info.mBaiduChannelID);
							ProtocolSender.send(adduserchannel, this,
									adduserchannel.getRequestTag(), null);
						}
					}
				}
				// Message 3 is scheduled for 10 s later on both paths.
				handler.sendEmptyMessageDelayed(3, 10000);
				KuRingManagerService.startMessagePolling(this);
				KuRingManagerService.reportAppState(this);
				return;
			}
		}
		LogUtil.info(
				"YYY",
				"before start work at "
						+ Calendar.getInstance().getTimeInMillis());
		PushManager.startWork(
				getApplicationContext(),
				0,
				PushHelper.getMetaValue(this,
						"api_key"));
		LogUtil.info(
				"YYY",
				"after start work at "
						+ Calendar.getInstance().getTimeInMillis());
		PushManager.enableLbs(getApplicationContext());
		LogUtil.info(
				"YYY",
				"after enableLbs at "
						+ Calendar.getInstance().getTimeInMillis());
		handler.sendEmptyMessageDelayed(1, 60000);
		handler.sendEmptyMessageDelayed(3, 10000);
		KuRingManagerService.startMessagePolling(this);
		KuRingManagerService.reportAppState(this);
	}

	final void loadMyAsk() {
		// Without a login, NoLoginRunnable runs on the UI thread. With a login, the cached first
		// ask is read and a refresh is queued, but only if a background pool exists.
		if (!isLogin()) {
			runOnUiThread(new NoLoginRunnable(this));
		} else {
			userId = getUserID();
			myAsk = null;
			SeekRingAboutMeResult seekRingAboutMeResult = CacheForEverHelper
					.getSeekRingAboutMeResult(userId);
			if (seekRingAboutMeResult != null) {
				List<MyAsk> myAsks = seekRingAboutMeResult.myAsks;
				if (myAsks != null && myAsks.size() > 0) {
					myAsk = myAsks.get(0);
				}
			}
			AskRingAboutMeRequest askRingAboutMeRequest = new AskRingAboutMeRequest();
			ProtocolParams params = new ProtocolParams();
			params.addStringParam("userid", AppContext.getInstance()
					.getConfigInfo().getUserId());
			askRingAboutMeRequest.mParams = params;
			BackgroundRequestPool requestPool = MyApplication.getInstance()
					.getThreadPool();
			if (requestPool != null) {
				requestPool.addRequest(askRingAboutMeRequest, null, null, this);
			}
		}
	}

	final void loadUnreadCount() {
		// The user id saved here is the one the code-213 reply is checked against; without a
		// login, the message count is set to 0.
		if (isLogin()) {
			userId = getUserID();
			QueryUnreadMsgCountRequest queryUnreadMsgCountRequest = new QueryUnreadMsgCountRequest(userId);
			MyApplication.getInstance().getThreadPool()
					.addRequest(queryUnreadMsgCountRequest, null, null, this);
		} else {
			RingPlayerHelper.getInstance().setMessageCount(0, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The shared authorize manager sees every result; of the fragments, only tab 0 or tab 2
		// gets it, and only while that tab is showing.
		if (authorizeManager != null) {
			authorizeManager.onActivityResult(requestCode, resultCode, data);
		}
		if (currentTabIndex == 0 && tabFragments[0] != null) {
			tabFragments[0].onActivityResult(requestCode, resultCode, data);

		}

		if (currentTabIndex == 2 && tabFragments[2] != null) {
			tabFragments[currentTabIndex].onActivityResult(requestCode,
					resultCode, data);
		}

	}

	/**
	 * 设置“我的”角标的可见性
	 * @param visible true显示，false则隐藏
	 */
	public final void setMineNewTipVisible(boolean visible) {
		// Slot 4 must hold the MineTabFragment created in setupFragments. Showing the badge also
		// tells that fragment to refresh its own tip; hiding it only hides the view.
		MineTabFragment mineTab = (MineTabFragment) tabFragments[4];
		if (visible) {
			mineTab.refreshNewTip(true);
			mineNewMsgTip.setVisibility(View.VISIBLE);
		} else {
			mineNewMsgTip.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新“我的”角标
	 */
	public final void updateNewTip() {
		// While the mine tab is showing, the badge stays hidden. Otherwise it shows if there is
		// any new message, dynamic or ask, or a friend-dynamic count above zero.
		if (currentTabIndex == 4) {
			setMineNewTipVisible(false);
		} else {
			RingPlayerHelper helper = RingPlayerHelper.getInstance();
			boolean hasNew = helper.hasNewMessage() || helper.hasNewDynamic || helper.hasNewAsk();
			if (hasNew || helper.friendsDynamicCount > 0) {
				setMineNewTipVisible(true);
			} else {
				setMineNewTipVisible(false);
			}
		}
	}

	/**
	 * Fixed slot indices that match the fragment order in setupFragments.
	 */
	public static int getSearchTabIndex() {
		return 3;
	}

	public static int getRecommendTabIndex() {
		return 0;
	}

	public static int getSquareTabIndex() {
		return 2;
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result,
			int requestId, String tag, Object loadtag) {
		// Pool callbacks are adapted to the HTTP callbacks, with the request id used as the
		// request code and no stat info.
		onHttpRequestCompleted(result, requestId, null);
	}

	@Override
	public void onBackgroundPoolRequestError(int errorCode, int requestTypeId,
			String errorMsg, Object loadtag) {
		onHttpRequestError(errorCode, requestTypeId, errorMsg, null);
	}

	/** The notification's play button: the tab shown answers it, when it plays rings. */
	@Override
	public void onClickNotificationPlay() {
		if (currentTabIndex >= 0 && tabFragments[currentTabIndex] instanceof NotificationPlayListener) {
			((NotificationPlayListener) tabFragments[currentTabIndex]).onClickNotificationPlay();
		}
	}

	@Override
	public void onSwitchStart(BaseFragment target) {

	}

	@Override
	public void onSwitchEnd(BaseFragment target) {
		// When previousTabIndex is -1, no fragment is paused.
		final BaseFragment previousFragment = previousTabIndex >= 0 ? tabFragments[previousTabIndex] : null;
		BaseFragment currentFragment = tabFragments[currentTabIndex];
		 // The lifecycle moves to the new fragment only when the fragment reporting the end is the
		 // current one. SwitchEndRunnable is still posted 200 ms later in every case.
		 if (target == currentFragment) {
			if (previousFragment != null) {
				previousFragment.onPause();
				previousFragment.onPageEnd();
			}
			currentFragment.handleInitLogic();
			currentFragment.onResume();
			currentFragment.onPageStart();
		}
		handler.postDelayed(new SwitchEndRunnable(this), 200);
	}

	final void onRecommendTabClicked() {
		if (tabFragments[0] != null) {
			// Called only after a real switch to tab 0.
			RecommendTabFragment tab = (RecommendTabFragment) tabFragments[0];
			tab.ananlyseRecommendTabEnter(false);
		}
	}

	final void reportCategoryEnter(boolean switchFragment) {
		if (switchFragment) {
			FlowerCollector.onEvent(this, "enter_category_tab");
			// The trailing number matches the tab's slot index (1 here, 3 for search, 4 for mine).
			StatHelper.getInstance().analyseUserOptStat("分类", "", "分类", "", "", "", "1", 1, null);
		}
	}

	final void reportSearchEnter(boolean switchFragment) {
		if (switchFragment) {
			FlowerCollector.onEvent(this, "enter_search_tab");
			StatHelper.getInstance().analyseUserOptStat("搜索", "", "搜索", "", "", "", "1", 3, null);
		}
	}

	final void refreshCreateSquare() {
		if (tabFragments[2] != null) {
			CreateSquareFragment tab = (CreateSquareFragment) tabFragments[2];
			tab.trackTabEnter(false);
		}
	}

	final void reportMineEnter(boolean switchFragment) {
		if (switchFragment) {
			FlowerCollector.onEvent(this, "enter_mypage_tab");
			StatHelper.getInstance().analyseUserOptStat("我的", "", "我的", "", "", "", "1", 4, null);
		}
	}

	@Override
	public void onTemplateRequestStart(int requestId,boolean queue) {
		// The template callbacks are moved onto the UI thread before they touch views.
		runOnUiThread(new TemplateStartRunnable(this,queue,requestId));
	}

	@Override
	public void onTemplateRequestComplte(TTSTemplateResult result) {
		runOnUiThread(new TemplateCompleteRunnable(this,result));
	}

	@Override
	public void onTemplateRequestError(String code, String msg) {
		runOnUiThread(new TemplateErrorRunnable(this));
	}

	@Override
	public void onTemplateNoMore() {

	}

	@Override
	public void onTemplateRequestMoreComplete(TTSTemplateResult result)
	{}

	@Override
    public void onTimeout(WaitDialog dialog,int requestId) {
		super.onTimeout(dialog, requestId);
		// After the timeout toast, all template requests are cancelled if one is held.
		toast(R.string.network_timeout);
        if(templateRequest != null){
            TemplateRequest.cancelAll();
        }

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
        if(templateRequest != null){
            TemplateRequest.cancelAll();
        }

	}

	/**
	 * 比较缓存的求铃声和最新的求铃声，标记是否有变化
	 */
	static void updateAskChanged(MyAsk oldAsk, MyAsk newAsk) {
		// The ask counts as changed when one appears where there was none. Two asks are the same
		// only if their ring item ids match and their answer ids match or both have no answer; a
		// ring item that stays the same while its answer goes from none to some id counts as
		// changed. A null new ask counts as unchanged.
		if (oldAsk == null && newAsk != null) {
			RingPlayerHelper.getInstance().askChanged = true;
			boolean changed = RingPlayerHelper.getInstance().askChanged;
		} else if (oldAsk != null && newAsk != null) {
			if (oldAsk.mAskRingItem != null && newAsk.mAskRingItem != null
					&& oldAsk.mAskRingItem.mId != null
					&& oldAsk.mAskRingItem.mId.equals(newAsk.mAskRingItem.mId)
					&& (oldAsk.mAnswerInfo != null && newAsk.mAnswerInfo != null
							&& oldAsk.mAnswerInfo.mId != null
							&& oldAsk.mAnswerInfo.mId.equals(newAsk.mAnswerInfo.mId)
							|| oldAsk.mAnswerInfo == null && newAsk.mAnswerInfo == null)) {
				RingPlayerHelper.getInstance().askChanged = false;
				boolean changed = RingPlayerHelper.getInstance().askChanged;
			} else {
				RingPlayerHelper.getInstance().askChanged = true;
				boolean changed = RingPlayerHelper.getInstance().askChanged;
			}
		} else {
			RingPlayerHelper.getInstance().askChanged = false;
			boolean changed = RingPlayerHelper.getInstance().askChanged;
		}
	}

	/**
	 * 按当前Tab选中ActionBar对应的Tab
	 */
	static void selectCurrentActionBarTab(HomeTabFragmentActivity activity) {
		int position = 0;
		// The square tab's icon is always reset. Index 2 and -1 have no case, so position stays 0
		// and navigation item 0 is selected.
		activity.tabCreateSquare.getIcon().setState(new int[] { android.R.attr.state_empty });
		switch (activity.currentTabIndex) {
		case 0:
			activity.tabRecommend.select();
			activity.tabRecommend.getIcon().setState(new int[] { android.R.attr.state_pressed });
			break;
		case 1:
			activity.tabCategory.select();
			activity.tabCategory.getIcon().setState(new int[] { android.R.attr.state_pressed });
			position = 1;
			break;
		case 3:
			activity.tabSearch.select();
			activity.tabSearch.getIcon().setState(new int[] { android.R.attr.state_pressed });
			position = 3;
			break;
		case 4:
			activity.tabMine.select();
			activity.tabMine.getIcon().setState(new int[] { android.R.attr.state_pressed });
			position = 4;
			break;
		default:
			break;
		}
		activity.actionBar.setSelectedNavigationItem(position);
	}

	static void readAskChanged() {
		boolean changed = RingPlayerHelper.getInstance().askChanged;
	}

	/**
	 * 推送信息完整时上传推送的userId和channelId，否则重新启动推送
	 */
	static void bindPushUserChannel(HomeTabFragmentActivity activity) {
		boolean restarted = false;
		BaiduUserInfo info = CacheForEverHelper.getBaiduUserInfo();
		// Missing push ids restart the push work; pending message 1 is removed before it is queued
		// again 60 s later, so only one is pending.
		if (info == null || StringUtils.isEmpty(info.mBaiduUserID)
				|| StringUtils.isEmpty(info.mBaiduChannelID)) {
			PushManager.startWork(activity.getApplicationContext(), 0,
					PushHelper.getMetaValue(activity, "api_key"));
			PushManager.enableLbs(activity.getApplicationContext());
			activity.handler.removeMessages(1);
			activity.handler.sendEmptyMessageDelayed(1, 60000);
			restarted = true;
		}
		if (!restarted) {
			FlowerCollector.onEvent(MyApplication.getInstance(), "add_userchannel");
			AddUserChannelRequest adduserchannel = new AddUserChannelRequest(
					info.mBaiduUserID, info.mBaiduChannelID);
			// Request id 111 sends the reply to the branch of onHttpRequestCompleted that saves
			// the ids, and sends an error to the push-account update.
			adduserchannel.requestId = 111;
			ProtocolSender.send(adduserchannel, activity,
					adduserchannel.getRequestTag(), null);
		}
	}

	/**
	 * Clears the push-starting flag and always returns false.
	 */
	static boolean resetPushStarting(HomeTabFragmentActivity activity) {
		activity.pushStarting = false;
		return false;
	}

	/**
	 * 有新版本时弹出升级提示，needUpdate为2时强制升级
	 */
	static void showUpgradeIfNeeded(HomeTabFragmentActivity activity) {
		CheckVersionResult result = MyApplication.getInstance().checkVersionResult;
		if (result != null) {
			// A non-numeric value parses to 0, so no dialog is shown. 1 offers an optional upgrade
			// and 2 forces it, and the stored result is cleared in every case so each result is
			// shown at most once.
			int needUpdate = NumberUtils.parseInt(result.getNeedUpdate(), 0);
			if (needUpdate == 1 || needUpdate == 2) {
				new UpgradeHelper(activity, activity.getString(R.string.apk_name),
						result.getUpdateVersion(),
						NumberUtils.parseInt(result.getNeedUpdate(), 0))
						.showUpgrade(result, needUpdate == 2);
			}
			MyApplication.getInstance().checkVersionResult = null;
		}
	}

}
