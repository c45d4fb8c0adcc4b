/*
 * Hosts the app's home screen: a bottom bar of tabs built from the entries HomeTabPageMgr loads, a
 * ViewPager of fragments for the page tabs, a search bar and a wallpaper tip. onCreate builds the
 * tabs and pages, registers a broadcast receiver, and queues staggered handler messages that run
 * later startup work such as business init, notification and upgrade checks, and exit ad loading.
 * Tab taps and page swipes both end in onPageSelected, which keeps tab colors, the red point and
 * stats location in step through the shared mLastIndex and mStatsInfo. Back presses pass through
 * exit ad dialogs and a three second double-press window before doExit and onDestroy tear the app
 * down.
 */
package com.iflytek.ringdiyclient.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.corebusiness.SettingMgr;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.NotificationPermissionHelper;
import com.iflytek.corebusiness.helper.QueryUserHelper;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.helper.reqestmergeuserinfo.UserInfoMergeAPI;
import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.service.KuYinService;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmine.upgrade.UpgradeMgr;
import com.iflytek.kuyin.bizmvbase.filter.GetMVTagMgr;
import com.iflytek.kuyin.bizmvbase.ipc.callshow.CallShowLocalManager;
import com.iflytek.kuyin.bizmvbase.wallpaper.WallpaperTipUtil;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.bizmvdiy.release.ReleaseMvAlertWindowManager;
import com.iflytek.kuyin.bizringbase.colorring.ColorRingSetMgr;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizuser.messagecenter.ReqMsgUnreadCountTask;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.lib.http.debug.RequestDebugManager;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.share.ShareAccountConfig;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.IRefreshBundle;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.hotfix.HotFixManager;
import com.iflytek.ringdiyclient.ui.helper.ExitAdManager;
import com.iflytek.ringdiyclient.ui.helper.HomeTabPageMgr;
import com.iflytek.ringdiyclient.ui.helper.TabPageEntry;
import com.iflytek.ringdiyclient.ui.helper.TabView;
import com.iflytek.ringres.recommend.RecommendTabFragment;
import com.iflytek.ringres.search.ringempty.RingSearchResultEmptyTask;
import com.yidian.newssdk.NewsFeedsSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 铃声 - 首页
 */
public class HomeTabActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ExitAdManager.OnExitAdListener {

    /**
     * Intent extra holding the page to show when the activity receives onNewIntent; it indexes
     * mFragmentList, not the tab bar, so a create tab does not count.
     */
    public static final String KEY_SWITCHTAB_INDEX = "switchtab_index";
    /**
     * Extra carrying a Bundle that onNewIntent hands to the target page when that page implements
     * IRefreshBundle.
     */
    public static final String BUNDLE_ARGUMENT_BUNDLE = "bundle_argument_bundle";

    /**
     * Message ids handled by MyHandler; onCreate queues most of them with delays so that work runs
     * only after onCreate has returned.
     */
    private static final int MSG_STARTINIT = 0;
    private static final int MSG_ID_UPDATE_PHONE_SHOW_DAILY = 1;
    private static final int MSG_CHECK_NOTIFICATION_PERMISSION = 2;
    private static final int MSG_DISMISS_WALLPAPER_TIP = 3;
    private static final int MSG_SEARCH_RING_EMPTY_REQUEST_RECOM = 4;
    private static final String TAG = "HomeTabActivity";
    /**
     * Request code sent with the combined phone state, contacts and accounts permission request.
     */
    private static final int REQUEST_CODE_PERMISSION_PHONE_STATE = 101;
    private static final int MSG_REQUEST_EXIT_AD = 5;
    private static final int MSG_REQUEST_THIRD_AD = 6;

    /**
     * 强制退出时发给自身的 action
     */
    private static final String ON_NEW_INTENT_FORCE_EXIT = "on_new_intent_force_exit";

    /**
     * Registered in onCreate and removed in onDestroy. Both exit actions go through forceExit, so
     * the activity ends itself from onNewIntent, while the red point action recomputes the mine
     * tab badge.
     */
    private BroadcastReceiver SystemMessageReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("broadcast_action_force_upgrade_cancel".equals(action)) {
                forceExit();
            } else if ("broadcast_action_mine_tab_red_point".equals(action)) {
                refreshMineRedPoint();
            } else if ("action_exit_app".equals(action)) {
                forceExit();
            }
        }
    };

    /**
     * Created during construction on the main thread, so its messages run on that thread after
     * onCreate returns; this is why handlers can use mExitAdManager, which onCreate assigns last.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Lets unRegisterSysMsgBroadcast skip unregisterReceiver when registration never happened or
     * was already undone.
     */
    private boolean mSystemMessageRegistered;
    /**
     * Pages in ViewPager order; only tab entries of type 1 add a page, so a position here can
     * differ from the same tab's position in the bar.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Set after the first wallpaper tip attempt whether or not the tip became visible, so later
     * onStart calls only clear it.
     */
    private boolean mWallPaperTipShowed = false;
    private UpgradeMgr mUpgradeMgr;
    private ViewPager mTabViewPager;
    private LinearLayout mBottomTabLLyt;
    private View mTitleFlyt;
    private View mSearchView;
    private View mSmallVideoTipView;
    /**
     * Page index last passed to setTabColor, -1 before the first call; refreshMineRedPoint
     * compares it with mRedPointFragmentIndex to tell whether the badge page is on screen.
     */
    private int mLastIndex = -1;
    /**
     * One TabView per entry in mTabEntries, in the same order, so both lists are read with the
     * same index i.
     */
    private ArrayList<TabView> mTabViews;
    private ArrayList<TabPageEntry> mTabEntries;
    private CreateDialog mCreateDlg;
    private StatsEntryInfo mEntryInfo;
    private boolean mFromPush;
    /**
     * Bar position and page position of the entry flagged readPoint; both stay -1 when no entry is
     * flagged, and each later flagged entry overwrites them.
     */
    private int mRedPointTabIndex = -1;
    private int mRedPointFragmentIndex = -1;
    private StatsLocInfo mStatsInfo;
    private ExitAdManager mExitAdManager;
    /**
     * Third-party exit ad kept from the latest successful load whose first item has a content
     * image; shown on back press only when no own exit ad is valid.
     */
    private INativeAd mExitThirdAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tab);
        // onDestroy sets this back to false.
        ProcessHelper.mIsClientRunning = true;
        // Tab entries drive all of the view setup below; when they are null or empty no tab bar,
        // pager or pages are built and mTabViewPager and mTabViews stay null.
        mTabEntries = new HomeTabPageMgr().startLoadConfig(this);

        Intent intent = getIntent();
        if (null != intent) {
            // Read before initFragment so the recommend page can receive it in its arguments.
            mFromPush = intent.getBooleanExtra("from_push", false);
        }

        mTitleFlyt = findViewById(R.id.title_layout);
        mSearchView = findViewById(R.id.search_layout);
        TextView tv_search = findViewById(R.id.tv_search);
        ImageView iv_search = findViewById(R.id.iv_search);
        mSearchView.setOnClickListener(this);
        // Restyles the search bar in code: background fill, hint text color and size, a dark icon,
        // and 10 dp top and bottom icon padding converted to pixels for this screen.
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.biz_ring_search_layout_bg);
        drawable.setColor(Color.parseColor("#FFF3F3F7"));
        mSearchView.setBackground(drawable);
        tv_search.setTextColor(Color.parseColor("#FFC5C5DA"));
        tv_search.setTextSize(11);
        iv_search.setImageResource(R.mipmap.biz_ring_search_dark);
        iv_search.setPadding(iv_search.getPaddingLeft(), DisplayUtil.dip2px(10, this), iv_search.getPaddingRight(), DisplayUtil.dip2px(10, this));

        // initView must run before initFragment, which reads the mTabViews and mTabViewPager that
        // initView creates.
        if (mTabEntries != null && mTabEntries.size() > 0) {
            initView();
            if (!AppConfig.isKuYin()) {
                initYidianSDK();
            }
            initFragment();
        }

        registerSysMsgBroadcast();

        // Staggered startup: business init at 200 ms, notification prompt then upgrade check at
        // 300 ms, the empty-search recommendation task at 1 s, own exit ad at 5 s and third-party
        // exit ad at 8 s after onCreate.
        mHandler.sendEmptyMessageDelayed(MSG_STARTINIT, 200);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_NOTIFICATION_PERMISSION, 300);
        mHandler.sendEmptyMessageDelayed(MSG_SEARCH_RING_EMPTY_REQUEST_RECOM, 1000);
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_EXIT_AD, 5 * 1000);
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_THIRD_AD, 8 * 1000);

        // Debug mode of the config center follows the build type.
        GlobalConfigCenter.getInstance().setDebug(TextUtils.equals(AppConfig.BUILD_TYPE, AppConfig.BUILDTYPE_DEBUG));
        GetRingTagMgr getRingTagMgr = GetRingTagMgr.getInstance();
        if (getRingTagMgr != null) {
            getRingTagMgr.initH5();
        }
        GetMVTagMgr getMVTagMgr = GetMVTagMgr.getInstance();
        if (getMVTagMgr != null) {
            getMVTagMgr.initH5();
        }

        readPhoneStatePermission();
        StatsHelper.onActiveEvent();
        // Stats location starts on the first page; updateStatsInfo rewrites mLocPage and mLocName
        // as pages change, and search, ad stats and ExitAdManager read them.
        mEntryInfo = new StatsEntryInfo("0201", "", "");
        mStatsInfo = new StatsLocInfo();
        mStatsInfo.setSrcInfo(mEntryInfo.d_srcpage, mEntryInfo.d_srcentry, mEntryInfo.d_srcentryid);
        mStatsInfo.mLocPage = "0201";
        mStatsInfo.mLocName = "铃声首页";
        // Assigned last; the exit ad messages queued above dereference it when they fire.
        mExitAdManager = new ExitAdManager(this, this, mStatsInfo);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The page switches only when the index is valid for mFragmentList; if the bundle extra is
        // absent, a null bundle is still passed to an IRefreshBundle page.
        if (intent.hasExtra(KEY_SWITCHTAB_INDEX)) {
            int index = intent.getIntExtra(KEY_SWITCHTAB_INDEX, 0);
            Bundle bundle = intent.getBundleExtra(BUNDLE_ARGUMENT_BUNDLE);
            if (ListUtils.isIndexValid(mFragmentList, index)) {
                Fragment toFragment = mFragmentList.get(index);
                if (toFragment instanceof IRefreshBundle) {
                    ((IRefreshBundle) mFragmentList.get(index)).setResourceBundle(bundle);
                }
                // When the item changes, ViewPager calls onPageSelected, which updates tab colors,
                // the red point, stats info and the title bar.
                mTabViewPager.setCurrentItem(index);
                dismissCreateDlg();
            }
        }

        // Second half of forceExit: an intent carrying this action makes the activity finish
        // itself.
        if (ON_NEW_INTENT_FORCE_EXIT.equals(intent.getAction())) {
            finish();
        }
    }

    /**
     * 申请读取手机状态及联系人等权限
     */
    private void readPhoneStatePermission() {
        // Requests phone state, contacts and accounts permissions together; the grant callback
        // acts only on the permissions listed as granted, so each branch below runs on its own.
        super.checkAndRequestPermissions("", REQUEST_CODE_PERMISSION_PHONE_STATE, new OnPermissionListener() {
            @Override
            public void onPermGranted(int requestCode, List<String> permissions) {
                if (!ListUtils.isEmpty(permissions) && permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                    Logger.log().e(TAG, "onPermGranted: 成功获取读取手机状态权限");
                    // IMEI setup runs only once phone state access is in the granted list.
                    AppConfig.initIMEI(HomeTabActivity.this.getApplication());
                }

                if (!ListUtils.isEmpty(permissions) && (permissions.contains(Manifest.permission.READ_CONTACTS) || permissions.contains(Manifest.permission.WRITE_CONTACTS))) {
                    Logger.log().e(TAG, "onPermGranted: 获取联系人权限成功");
                    // Either contacts permission schedules the daily phone-show update 300 ms
                    // later through MyHandler.
                    mHandler.sendEmptyMessageDelayed(MSG_ID_UPDATE_PHONE_SHOW_DAILY, 300);
                }
            }

            @Override
            public void onPermDenied(int requestCode, List<String> permissions) {
                Logger.log().e(TAG, "onPermDenied: 读取手机状态权限被拒绝");
            }

            @Override
            public void onPermSystemSettingResult(int requestCode) {

            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * checkPushStatus reports whether it showed the notification prompt; if it did, the upgrade
     * check waits for OK or Cancel, otherwise it runs at once, so the two prompts come one after
     * the other.
     */
    private void checkNotificationPermission() {
        boolean show = NotificationPermissionHelper.checkPushStatus(this, new NotificationPermissionHelper.OnNotificationPmsListener() {
            @Override
            public void onClickOk() {
                checkUpgrade();
            }

            @Override
            public void onClickCancel() {
                checkUpgrade();
            }
        });
        if (!show) {
            checkUpgrade();
        }
    }

    /**
     * One UpgradeMgr is reused across calls; cancelUpgrade releases it in onDestroy.
     */
    private void checkUpgrade() {
        if (null == mUpgradeMgr) {
            mUpgradeMgr = new UpgradeMgr(this, AppConfig.APP_NAME, AppConfig.PACKAGE_NAME);
        }
        mUpgradeMgr.startAutoUpgrade(mEntryInfo);
    }

    private void cancelUpgrade() {
        if (null != mUpgradeMgr) {
            mUpgradeMgr.onDestory();
            mUpgradeMgr = null;
        }
    }

    /**
     * 强制退出，重新启动HomeTabActivity，由它在onNewIntent中销毁自己
     */
    private void forceExit() {
        // Relaunches this activity with the marker action rather than finishing here; onNewIntent
        // checks that action and calls finish.
        Intent intent = new Intent(this, HomeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(ON_NEW_INTENT_FORCE_EXIT);
        startActivity(intent);
    }

    /**
     * 注册广播
     */
    private void registerSysMsgBroadcast() {
        // These action strings must match the ones tested in SystemMessageReceive.onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_action_force_upgrade_cancel");
        filter.addAction("broadcast_action_mine_tab_red_point");
        filter.addAction("action_exit_app");
        registerReceiver(SystemMessageReceive, filter);
        mSystemMessageRegistered = true;
    }

    /**
     * 注销广播
     */
    private void unRegisterSysMsgBroadcast() {
        if (!mSystemMessageRegistered) {
            return;
        }
        // The flag is cleared before unregistering so a repeat call returns early.
        mSystemMessageRegistered = false;
        unregisterReceiver(SystemMessageReceive);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped when HUAWEI_PAY is set. showWallpaperTip reads the tip's measured width, which
        // is 0 before layout, so the 300 ms delay lets layout happen first.
        if (!AppConfig.HUAWEI_PAY) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWallpaperTip();
                }
            }, 300);
        }
    }

    /**
     * Tries the tip at most once per activity instance: after the first call mWallPaperTipShowed
     * is true and every later call takes the clear branch.
     */
    private void showWallpaperTip() {
        //壁纸视频小红点状态判断
        if (mWallPaperTipShowed || mSmallVideoTipView == null || !WallpaperTipUtil.needShowTip(this)) {
            clearWallpaperTip();
        } else {
            //定位： 70%屏幕宽度 - tip宽度的一半
            int deviceWidth = DeviceInformation.getDeviceWidth(this);//屏幕宽度
            int wallPaperWidth = mSmallVideoTipView.getMeasuredWidth();//tip width
            Logger.log().e("HomeTabActivity", "屏幕宽：" + deviceWidth);
            Logger.log().e("HomeTabActivity", "wallpapertip width：" + wallPaperWidth);
            // Both widths must be positive, so a tip that is still unmeasured stays hidden, and
            // because the flag is still set it is not retried.
            if (deviceWidth > 0 && wallPaperWidth > 0) {
                mSmallVideoTipView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSmallVideoTipView
                        .getLayoutParams();
                // Centres the tip on 70% of screen width: with a 1080 px screen and a 200 px tip,
                // pos is 756 and leftMargin is 656.
                int pos = deviceWidth * 7 / 10;
                params.leftMargin = pos - wallPaperWidth / 2;// 定位tip 出现的位置
                mSmallVideoTipView.setLayoutParams(params);

                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.lib_view_anim_translate_down_up);
                mSmallVideoTipView.startAnimation(animation);
                mSmallVideoTipView.setOnClickListener(this);

                // The 10 s auto dismiss applies only when isFirstShow is false; otherwise the tip
                // stays until a pause, a tab click or a page change clears it.
                if (!WallpaperTipUtil.isFirstShow(this)) {
                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS_WALLPAPER_TIP, 10000);// 10s  clear
                }
            }
        }
        mWallPaperTipShowed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides a visible tip and stops its animation.
        clearWallpaperTip();
    }

    /**
     * Does nothing unless the tip is visible; the animation is cleared before hiding so the
     * translation does not keep running.
     */
    private void clearWallpaperTip() {
        if (mSmallVideoTipView != null
                && mSmallVideoTipView.getVisibility() == View.VISIBLE) {
            mSmallVideoTipView.clearAnimation();
            mSmallVideoTipView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        //壁纸视频提示
        mSmallVideoTipView = findViewById(R.id.iv_wallpaper_tips);
        mBottomTabLLyt = (LinearLayout) findViewById(R.id.llyt_bottom_tab);

        mTabViewPager = (ViewPager) findViewById(R.id.home_tab_viewpager);
        mTabViewPager.addOnPageChangeListener(this);

        // One TabView per entry in order; readPoint entries use a layout with a hidden badge view
        // and record their bar position, others use the plain layout, so mRPView is set only for
        // readPoint entries.
        mTabViews = new ArrayList<>(mTabEntries.size());
        for (TabPageEntry entry : mTabEntries) {
            View rootView;
            TabView tabView = new TabView();
            if (entry.readPoint) {
                rootView = LayoutInflater.from(this).inflate(R.layout.tab_point, null);
                tabView.mRPView = rootView.findViewById(R.id.view_redpoint);
                tabView.mRPView.setVisibility(View.INVISIBLE);
                mRedPointTabIndex = mTabEntries.indexOf(entry);
            } else {
                rootView = LayoutInflater.from(this).inflate(R.layout.tab_nor, null);
            }
            tabView.mRootView = rootView;
            tabView.mTabIv = (ImageView) rootView.findViewById(R.id.iv_tab);
            tabView.mTabTv = (TextView) rootView.findViewById(R.id.tv_tab);
            tabView.mTabTv.setText(entry.name);
            tabView.mTabTv.setTextColor(ContextCompat.getColor(this, R.color.color_tab_text));
            tabView.mTabIv.setImageDrawable(entry.getDrawableNor());
            tabView.mRootView.setOnClickListener(this);
            // Width 0 with weight 1 shares the bar width evenly among all tabs.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.weight = 1;
                /*
                如果tab的类型是"创建"
                 */
            if (entry.type == 2) {
                // Type 2 tabs show only a centred icon; they get no page and open the create
                // dialog when clicked.
                tabView.mTabTv.setVisibility(View.GONE);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tabView.mTabIv.getLayoutParams();
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            mBottomTabLLyt.addView(rootView, lp);
            mTabViews.add(tabView);
        }
    }

    /**
     * Maps entries to pages: only type 1 entries add a fragment, and j numbers those pages so
     * TabView.mIndex links a tab to its pager position. Example: types [1, 1, 2, 1, 1] give mIndex
     * 0, 1, no assignment for the type 2 tab, then 2 and 3.
     */
    private void initFragment() {
        int count = mTabEntries.size();
        for (int i = 0, j = 0; i < count; i++) {
            TabPageEntry entry = mTabEntries.get(i);
            if (entry.type == 1) {
                BaseFragment fragment = entry.getFragment();
                // The recommend page gets the from_push flag as arguments before the adapter
                // attaches it.
                if (fragment instanceof RecommendTabFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_push", mFromPush);
                    fragment.setArguments(bundle);
                }
                mFragmentList.add(fragment);
                TabView tabView = mTabViews.get(i);
                tabView.mIndex = j++;
                if (entry.readPoint) {
                    // Stores the badge entry's pager position, which is lower than
                    // mRedPointTabIndex when a type 2 tab comes before it.
                    mRedPointFragmentIndex = mFragmentList.size() - 1;
                }
            }
        }

        if (null != mFragmentList && !mFragmentList.isEmpty()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mTabViewPager.setAdapter(new HomeTabAdapter(fragmentManager, mFragmentList));
            // A limit of size minus one keeps every page alive once created, so switching tabs
            // does not rebuild them.
            mTabViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
        }

        // Highlights page 0; mLastIndex is still -1 here, so no tab is reset.
        setTabColor(0);
    }

    /**
     * Highlights the tab whose mIndex equals index and restores the normal look only on the tab
     * that held mLastIndex; a tab with mIndex -1 is skipped by the reset branch. Finally stores
     * index in mLastIndex.
     */
    private void setTabColor(int index) {
        if (null != mTabViews) {
            int count = mTabViews.size();
            for (int i = 0; i < count; i++) {
                TabView tabView = mTabViews.get(i);
                if (tabView.mIndex == index) {
                    tabView.mTabTv.setTextColor(ContextCompat.getColor(this, R.color.lib_view_theme_color));
                    if (AppConfig.isKuYin()) {
                        tabView.mTabIv.setImageDrawable(mTabEntries.get(i).getAnimDrawableSel());
                        // The cast requires getAnimDrawableSel to return an AnimationDrawable;
                        // starting it plays the selection animation.
                        AnimationDrawable animationDrawable = (AnimationDrawable) tabView.mTabIv.getDrawable();
                        animationDrawable.start();
                    } else {
                        tabView.mTabIv.setImageDrawable(mTabEntries.get(i).getDrawableSel());
                    }
                } else if (tabView.mIndex == mLastIndex && -1 != tabView.mIndex) {
                    tabView.mTabTv.setTextColor(ContextCompat.getColor(this, R.color.color_tab_text));
                    tabView.mTabIv.setImageDrawable(mTabEntries.get(i).getDrawableNor());
                }
            }
            mLastIndex = index;
        }
    }

    @Override
    public void onClick(View v) {
        // The tip click selects page 2 when the tab list has an index 2; onPageSelected then does
        // the usual updates.
        if (v == mSmallVideoTipView) { // 壁纸视频小红点
            if (ListUtils.isIndexValid(mTabViews, 2)) {
                mTabViewPager.setCurrentItem(2);
            }
        } else if (v == mSearchView) {//点击搜索
            goToSearch();
        } else if (null != mTabViews) {
            int count = mTabViews.size();
            // Finds the tapped tab by its root view: type 2 hides its badge and opens the create
            // dialog, other tabs select their page through mIndex. Every click reaching this loop
            // also hides the wallpaper tip.
            for (int i = 0; i < count; i++) {
                TabView tabView = mTabViews.get(i);
                if (v == tabView.mRootView) {
                    TabPageEntry entry = mTabEntries.get(i);
                    if (entry.type == 2) {
                        tabView.mRPView.setVisibility(View.INVISIBLE);
                        goToActivity(entry);
                    } else {
                        mTabViewPager.setCurrentItem(tabView.mIndex);
                    }
                }
                clearWallpaperTip();
            }
        }
    }

    private void goToSearch() {
        // Search opens only if the router supplies an ISearch, but the SS01001 stat is logged
        // either way with the current page as source.
        ISearch searchInf = Router.getInstance().getISearch();
        if (searchInf != null) {
            searchInf.startTextSearch(this,
                    new StatsEntryInfo(mStatsInfo != null ? mStatsInfo.mLocPage : null,
                            mStatsInfo != null ? mStatsInfo.mLocName : null,
                            mStatsInfo != null ? mStatsInfo.mLocId : null));
        }
        Map<String, String> params = new HashMap<>();
        params.put("d_type", "text");
        StatsHelper.onOptEvent("SS01001", mStatsInfo != null ? mStatsInfo.mLocPage : null, mStatsInfo != null ? mStatsInfo.mLocName : null, mStatsInfo != null ? mStatsInfo.mLocId : null, params);
    }

    private void goToActivity(TabPageEntry entry) {
        // Records that the create entry was clicked, then shows a new CreateDialog; mCreateDlg is
        // kept so onNewIntent and onDestroy can dismiss it.
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(this);
        preferencesUtils.put("HOME_CREATE_ENTRY_CLICKED", true);
        mCreateDlg = new CreateDialog(this, R.anim.lib_view_push_left_in);
        mCreateDlg.show();
    }

    private void dismissCreateDlg() {
        if (mCreateDlg != null) {
            mCreateDlg.dismiss();
            mCreateDlg = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateStatsInfo(position);
        setTabColor(position);
        refreshMineRedPoint();
        clearWallpaperTip();
        // Page 3 hides the title bar that holds the search view.
        if (position == 3) {
            mTitleFlyt.setVisibility(View.GONE);
        } else {
            mTitleFlyt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新当前 tab位置, 统计的时候使用
     *
     * @param position
     */
    private void updateStatsInfo(int position) {
        // Maps pager position to the stats page code and name; position 1 depends on HUAWEI_PAY,
        // and positions above 3 keep the previous values.
        if (position == 0) {
            mStatsInfo.mLocPage = "0201";
            mStatsInfo.mLocName = "铃声首页";
        } else if (position == 1) {
            if (AppConfig.HUAWEI_PAY) {
                mStatsInfo.mLocPage = "0601";
                mStatsInfo.mLocName = "我的页面";
            } else {
                mStatsInfo.mLocPage = "0203";
                mStatsInfo.mLocName = "分类";
            }
        } else if (position == 2) {
            mStatsInfo.mLocPage = "0301";
            mStatsInfo.mLocName = "视频铃声模块";
        } else if (position == 3) {
            mStatsInfo.mLocPage = "0601";
            mStatsInfo.mLocName = "我的页面";
        }
    }

    /**
     * When the badge page is the current one, the pending badge is reset in RedPointManager and
     * hidden; otherwise visibility follows hasNewMineTab. With no readPoint entry the else branch
     * runs, but setMineRedPointVisible then does nothing.
     */
    private void refreshMineRedPoint() {
        RedPointManager redPointManager = RedPointManager.getInstance();
        if (mRedPointTabIndex != -1 && mRedPointFragmentIndex == mLastIndex) {
            redPointManager.resetNewMineTab();
            setMineRedPointVisible(false);
        } else {
            setMineRedPointVisible(redPointManager.hasNewMineTab());
        }
    }

    private void setMineRedPointVisible(boolean visible) {
        // Skips the update when there is no badge tab or its index falls outside mTabViews.
        if (mRedPointTabIndex != -1 && mRedPointTabIndex < mTabViews.size()) {
            TabView tabView = mTabViews.get(mRedPointTabIndex);
            if (tabView != null) {
                if (visible) {
                    tabView.mRPView.setVisibility(View.VISIBLE);
                } else {
                    tabView.mRPView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds the activity weakly so delayed messages do not keep a finished activity alive; a
     * message whose activity is gone is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HomeTabActivity> mRef;

        MyHandler(HomeTabActivity activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == mRef) {
                return;
            }
            HomeTabActivity activity = mRef.get();
            if (activity == null) {
                return;
            }
            if (MSG_ID_UPDATE_PHONE_SHOW_DAILY == msg.what) {
                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(activity);
                // Uses the stored push token for the daily phone-show update; this message is
                // queued only from the contacts permission grant.
                String pushToken = sharedPreferencesUtils.getString("push_token");
                CallShowLocalManager.getInstance().updatePhoneShowDaily(activity, pushToken, false, false);
            } else if (MSG_STARTINIT == msg.what) {
                activity.initLaunch();
            } else if (MSG_CHECK_NOTIFICATION_PERMISSION == msg.what) {
                activity.checkNotificationPermission();
            } else if (MSG_DISMISS_WALLPAPER_TIP == msg.what) {
                activity.clearWallpaperTip();
            } else if (MSG_SEARCH_RING_EMPTY_REQUEST_RECOM == msg.what) {
                KuYinService.startServiceTask(activity, RingSearchResultEmptyTask.class, false, null);
            } else if (MSG_REQUEST_EXIT_AD == msg.what) {
                activity.mExitAdManager.requestExitAd();
            } else if (MSG_REQUEST_THIRD_AD == msg.what) {
                // The third-party result arrives in mExitAdsListener, which keeps the first ad
                // that has a content image.
                activity.mExitAdManager.loadThirdExitAd(activity.mExitAdsListener);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; adjustTaskAndExit chooses between ignoring the press, ad
        // dialogs, the exit toast and exiting.
        adjustTaskAndExit();
    }

    @Override
    public void onAdExit() {
        // An exit requested by ExitAdManager skips the double-press check and exits at once.
        doExit();
    }

    private OnNativeAdsListener mExitAdsListener = new OnNativeAdsListener() {
        @Override
        public void onAdLoadSuccess(int i, ArrayList<INativeAd> arrayList) {
            // Only a non-empty list whose first ad has a content image replaces mExitThirdAd;
            // otherwise the earlier ad, or null, is kept.
            if (ListUtils.isNotEmpty(arrayList) && !TextUtils.isEmpty(arrayList.get(0).getContentImg())) {
                mExitThirdAd = arrayList.get(0);
            }
        }

        @Override
        public void onAdLoadFailed(int i, int i1, String s) {

        }

        @Override
        public void onAdClicked() {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("d_advertype", "3");
            // Logs the click against the page currently held in mStatsInfo.
            StatsHelper.onOptEvent("FT76003", mStatsInfo.mLocPage, mStatsInfo.mLocName, mStatsInfo.mLocId, extra);
        }
    };

    /**
     * When checkHasMvDiyTask(1) is true the press is ignored. Within 3 s of the recorded press,
     * exitUseTime exits. Otherwise an own exit ad is shown if valid, else a cached third-party ad,
     * else the press is recorded with a toast.
     */
    private void adjustTaskAndExit() {
        MvDiyCenterMgr mvDiyCenterMgr = MvDiyCenterMgr.getInstance();
        if (mvDiyCenterMgr.checkHasMvDiyTask(1)) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        if (nowTime - mClickBackTime <= 3000L) {
            exitUseTime();
        } else {
            //展示退出广告
            if (mExitAdManager.hasValidExitAd()) {
                mExitAdManager.updateStatsInfo(mStatsInfo);
                mExitAdManager.showExitAdDialog();
            } else if (mExitThirdAd != null) {
                // The dialog's callback queues a new third-party ad load through MyHandler.
                mExitAdManager.showThirdExitAdDialog(mExitThirdAd, () -> mHandler.sendEmptyMessage(MSG_REQUEST_THIRD_AD));
            } else {
                exitUseTime();
            }
        }
    }

    /**
     * Tears down app config, then finishes; onDestroy does the remaining cleanup.
     */
    private void doExit() {
        //销毁当前app
        AppConfig.destory();
        finish();
    }

    /**
     * Time of the last back press that showed the exit toast, 0 until then; compared against a
     * 3000 ms window.
     */
    private long mClickBackTime;

    /**
     * With no exit ads: a press more than 3 s after the recorded one records the time and shows
     * the toast, a press within 3 s exits. Example: presses at 10000 ms then 12500 ms exit; 10000
     * ms then 14000 ms only show the toast again.
     */
    private void exitUseTime() {
        long nowTime = System.currentTimeMillis();
        if ((nowTime - mClickBackTime) > 3000L) {
            mClickBackTime = nowTime;
            Toast.makeText(this, R.string.app_press_back_exit, Toast.LENGTH_LONG).show();
        } else { // 退出应用程序
            doExit();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the upgrade manager, receiver, image memory cache, service, configs and
        // singleton state, and clears the running flag set in onCreate.
        cancelUpgrade();
        unRegisterSysMsgBroadcast();
        FrescoHelper.cleanMemCache();
        stopService(new Intent(this, KuYinService.class));

        // 清掉服务端配置
        GlobalConfigCenter.getInstance().clearConfig();
        // 清理内存缓存
        RuntimeCacheMgr.getInstance().clear();
        UserInfoMergeAPI.getInstance().onDestroy();
        dismissCreateDlg();

        ReleaseMvAlertWindowManager.getInstance().destroy();
        RequestDebugManager.getInstance().onDestroy();

        WallpaperTipUtil.notifyAddCount(this);//通知 壁纸视频小红点计数+1
        mExitAdManager.cancelRequest();
        ProcessHelper.mIsClientRunning = false;
        RingChargeStatusMergeManager.getInstance().clear();
        super.onDestroy();
        // Runs after super.onDestroy, as the very last teardown step.
        HotFixManager.getInstance().checkNeedKillProcess2HotFix(this);
    }

    /**
     * 所有业务组件初始化放置此处
     */
    private void initLaunch() {
        // Runs from MSG_STARTINIT 200 ms after onCreate, keeping this setup out of onCreate
        // itself.
        RedPointManager.getInstance().init(getApplicationContext());
        PlayerController.getInstance().initLaunch();
        preLoadColorRingJS();

        // 查询当前用户信息
        QueryUserHelper.getInstance().startQueryByUsId(this, UserMgr.getInstance().getUsId(), false);
        KuYinService.startServiceTask(this, ReqMsgUnreadCountTask.class, false, null);
        //第三方账户, APPID 等信息
        ShareAccountConfig.initQQWX(getApplicationContext(), getString(R.string.core_biz_share_QQ_APP_ID),
                getString(R.string.core_biz_share_WEIXIN_APP_ID));
        ShareAccountConfig.initWeibo(getApplicationContext(),
                getString(R.string.core_biz_share_SINA_APP_KEY),
                getString(R.string.core_biz_share_SINA_APP_SECRET),
                getString(R.string.core_biz_share_SINA_REDIRECT_URL));

        // 老的swtich数据同步
        SettingMgr.getInstance().syncOldSwitch(this);

        ReleaseMvAlertWindowManager.getInstance().initWindowManager(this);
    }

    private void preLoadColorRingJS() {
        // Color ring setup runs only when getInstance returns an instance.
        ColorRingSetMgr setMgr = ColorRingSetMgr.getInstance();
        if (setMgr != null) {
            setMgr.init(this);
            setMgr.preLoad();
        }
    }

    private void initYidianSDK() {
        // Called from onCreate only for non-KuYin builds, before the pages are created.
        new NewsFeedsSDK.Builder()
                .setAppId(getString(R.string.yidiannews_app_id))
                .setAppKey(getString(R.string.yidiannews_app_key))
                .setContext(this.getApplicationContext())
                .setDebugEnabled(AppConfig.isDebug()).build();
    }

    /**
     * Needs initView to have run; with no tab entries mTabViewPager is null.
     */
    public int getCurrentIndex() {
        return mTabViewPager.getCurrentItem();
    }
}
