/*
 * Process-wide application object that starts and stops shared services and holds session data
 * that screens read and write directly. onCreate finds out whether it runs in the main process and
 * binds the player service. It then sets up the image, audio and key-value caches, the Volley
 * queue, the share-platform settings and a crash handler, and queues async cache and preference
 * loads. Many fields are filled lazily on first use from CacheForEverHelper, keyed by the current
 * user id from AppContext, and written back on each change. onTerminate undoes the service, queue,
 * cache and observer setup.
 */
package com.iflytek.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.multidex.MultiDex;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.toolbox.Volley;
import com.baidu.frontia.FrontiaApplication;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.PraiseWork;
import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.base.CallShowConfig;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.config.AppConfig;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.diysquare.DiyActResult;
import com.iflytek.http.protocol.diysquare.DiyThemeResult;
import com.iflytek.http.protocol.getcallerbyimsi.GetCallerByImsiResult;
import com.iflytek.http.protocol.getmoresuit.GetMoreSuitResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryringwithlink.UserLikedAuthors;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.share.ShareConstants;
import com.iflytek.ui.data.DataInitializer;
import com.iflytek.ui.helper.ApplicationHelper;
import com.iflytek.ui.helper.ChinaMobileHelper;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.CrashHandler;
import com.iflytek.utility.FrescoUtil;
import com.iflytek.utility.ImageProcessor;
import com.iflytek.utility.MacAddressUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.SmsContentObserver;
import com.iflytek.utility.StringUtils;

import edu.mit.mobile.android.imagecache.DrawableMemCache;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: MyApplication
 * @Description: 全局管理类
 */
public class MyApplication extends FrontiaApplication {

	private static MyApplication instance = null;

	public static synchronized MyApplication getInstance() {

		if (null == instance) {
			instance = new MyApplication();
		}
		return instance;
	}

	public ApplicationHelper helper;

	/** 分类列表结果 */
	public QueryCategoryListResult categoryList;

	public QueryConfigsResult queryConfigs;

	/** 图片缓存管理类 */
	private edu.mit.mobile.android.imagecache.ImageCache imageCache;

	public static SmsContentObserver smsObserver;

	/**
	 * Released and set to null by clearRingCache.
	 */
	public com.iflytek.ui.create.soundfile.CheapMP3 soundFile;

	public QueryUserRingStatusResult userRingStatus;

	/** 登录结果 */
	public LoginResult loginResult;

	public CheckVersionResult checkVersionResult;

	public DiyThemeResult diyTheme;

	public ScreenInfo activityHelper;

	/**
	 * Created by the first addPendingId and set back to null by clearPendingIds, so readers must
	 * allow null.
	 */
	public HashSet pendingIds;

	/** 背景线程池 */
	private BackgroundRequestPool threadPool;

	public GetCallerByImsiResult callerByImsiResult;

	boolean binding = false;

	/** Set at start when the phone's clock is more than a day away from the time last kept. */
	public boolean clockChanged;

	/** 播放服务链接 */
	private ServiceConnection playerConnection = new PlayerServiceConnection(this);

	/**
	 * Not assigned in this class; getPlayerService treats null as a lost binding and rebinds.
	 */
	PlayerService playerService = null;

	public String extraInfo;
	/** 公用界面消息分发 */
	public Handler handler = new SelectedPhoto(this);

	public GetMoreSuitResult moreSuit;

	public RankTopResult rankTop;

	/** 我的DIY广场信息 */
	public DiyActResult diyActResult;

	public QueryColResResult colResResult;

	public QueryHomeResResult homeResult;

	/**
	 * Set in onCreate from this process's name; false when the name is not found or differs.
	 */
	private boolean isMainProcess = true;
	/**
	 * Holds the result of bindService, so bind and unbind calls stay paired.
	 */
	private boolean serviceBound = false;

	public String tabName = "default";

	private UserLikedAuthors likedAuthors;

	/**
	 * -1 means not yet read from the per-user store; getCachedCount and incrementCount load it on
	 * first use.
	 */
	private int cachedCount = -1;

	public boolean diyChecked;

	public boolean countReset = false;

	/**
	 * -1 means unread or nothing stored; getCancelRecTimes fills it.
	 */
	int cancelRecTimes = -1;

	public boolean enabledFlag = false;

	public boolean loadedFlag = false;

	public int selectedIndex = -1;

	private int pendingCount = 0;

	boolean locked = false;

	private ArrayList notificationIds = null;

	private Bitmap cachedBitmap = null;

	private int retryCount = 0;

	public boolean cacheReady = false;

	final SparseArray resultsByType = new SparseArray();

	private String macAddress = null;

	/**
	 * Counts getMacAddress calls so an existing address is saved again every tenth read.
	 */
	private int macReadCount = 0;

	private HashMap extraMap = new HashMap();

	boolean taskRunning = false;

	PraiseWork praiseWork = null;

	private boolean initialized = false;

	Runnable delayedTask = new DelayedTask(this);

	public boolean needRefresh = false;

	/**
	 * The system-created object replaces the static instance, so getInstance returns it from then
	 * on.
	 */
	public MyApplication() {
		instance = this;
	}

	/** 隐私拒接 */

	PhoneNoDisturb noDisturb;

	public ArrayList<com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult> pendingItems;

	/**
	 * MultiDex must be installed here, before onCreate, so classes in secondary dex files can load
	 * during startup.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {

		super.onCreate();

		// Finds this process's name by matching its pid among running processes; with no match the
		// name stays empty.
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				processName = appProcess.processName;
				break;
			}
		}
		isMainProcess = processName.equalsIgnoreCase("com.iflytek.ringdiyclient");

		// Starts and binds the player service; binding completes asynchronously.
		bindPlayerService();

		FrescoUtil.init(this);

		AudioInfoCache.init(this);

		CacheForEverHelper.init(this);

		// Shared Volley queue; onTerminate stops it and sets it to null.
		RequestManager.requestQueue = Volley.newRequestQueue(this);

		AppContext.getInstance().init(getApplicationContext());
		// the app's ids at the share platforms (res/values/share_config.xml)
		ShareConstants.initSinaWeiboConfig(getString(R.string.sina_app_key), getString(R.string.sina_app_secret),
				getString(R.string.sina_redirect_url));
		ShareConstants.initTencentWeiboConfig(getString(R.string.tencent_app_key),
				getString(R.string.tencent_app_secret), getString(R.string.tencent_redirect_url));
		ShareConstants.initRenrenConfig(getString(R.string.renren_api_key), getString(R.string.renren_app_secret),
				getString(R.string.renren_app_id));
		ShareConstants.initKaixinConfig(getString(R.string.kaixin_api_key), getString(R.string.kaixin_secret_key),
				getString(R.string.kaixin_callback_url));
		ShareConstants.initQQConfig(getString(R.string.qq_app_id));
		ShareConstants.initWeixinConfig(getString(R.string.weixin_app_id), getString(R.string.weixin_app_key));
		// 初始化缓存
		initCache();

		// Built with the shared handler; getThreadPool recreates it lazily if it is ever null.
		threadPool = new BackgroundRequestPool(handler);

		handler.sendEmptyMessage(2);

		// This local shadows the handler field for the rest of onCreate.
		CrashHandler handler = CrashHandler.getInstance();

		// The crash handler is installed only once: the previous default handler is kept in
		// defaultHandler, so a second run does not wrap the crash handler in itself.
		if (handler.defaultHandler == null) {
			handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}

		// These two cached tab entries are removed at every start.
		CacheForEverHelper.remove("key_kuring_tab_20");
		CacheForEverHelper.remove("key_kuring_tab_all");

		loadPreferences();

		CacheForEverHelper.runAsync(new StartupCacheTask(this));

		// Reset on each start; nothing in this class sets it to true.
		cacheReady = false;
		// Call-show setup and the contacts observer are registered only when the feature is
		// supported; onTerminate checks the same flag before unregistering.
		if (CallShowConfig.isSupportInitCallShow()) {
			CallShowApplication.getInstance().initApplication(this);

			DataInitializer dataInitializer = DataInitializer.getInstance();
			getInstance().getApplicationContext().getContentResolver()
					.registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false, dataInitializer.contactsObserver);
		}

		// The native library is loaded only when the helper enables it; any Throwable, including a
		// missing library, is printed and startup continues.
		if (ChinaMobileHelper.isCmmEnabled()) {
			try {
				System.loadLibrary("mgpbase");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// 添加一个1x1的系统悬浮视图
		View view = new View(getApplicationContext());
		// Adds a 1x1 system-alert window that takes neither focus nor touches; if addView throws,
		// the error is printed and startup goes on.
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		params.width = 1;
		params.height = 1;
		try {
			wm.addView(view, params);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	public final void initCache() {
		CacheForEverHelper.runAsync(new InitCacheTask(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {

		// shutdownNow interrupts running tasks and drops queued ones.
		BackgroundRequestPool pool = threadPool;
		if (pool.executorService != null) {
			pool.executorService.shutdownNow();
		}
		FrescoUtil.release();

		// The queue is set to null after stopping, so later code sees it as gone.
		if (RequestManager.requestQueue != null) {
			RequestManager.requestQueue.stop();
			RequestManager.requestQueue = null;
		}

		unbindPlayerService();

		AudioInfoCache.release();

		if (CallShowConfig.isSupportInitCallShow()) {
			Logger.log().i("onTerminate release Contact listener");
			DataInitializer dataInitializer = DataInitializer.getInstance();
			try {
				getInstance().getApplicationContext().getContentResolver().unregisterContentObserver(dataInitializer.contactsObserver);
			} catch (Exception e) {
				Logger.log().e("反注册联系人失败：" + e.toString());
			}
			DataInitializer.instance = null;
		}

		super.onTerminate();
	}

	/**
	 * The service is started as well as bound, so it keeps running after an unbind until
	 * stopService. serviceBound stays false if bindService fails, which lets a later call retry.
	 */
	private void bindPlayerService() {
		if (!serviceBound) {
			Intent intent = new Intent(this, PlayerService.class);
			startService(intent);
			serviceBound = bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Acts only after a successful bind; it unbinds first and then stops the started service.
	 */
	private void unbindPlayerService() {
		if (serviceBound) {
			unbindService(playerConnection);
			serviceBound = false;
			Intent intent = new Intent(this, PlayerService.class);
			stopService(intent);
		}
	}

	/**
	 * A null playerService is taken as a lost binding, so this unbinds and rebinds. The new bind
	 * completes later, so this call can still return null.
	 */
	public final PlayerService getPlayerService() {
		if (playerService == null) {
			unbindPlayerService();
			bindPlayerService();
		}

		return playerService;
	}

	/**
	 * Reads the field directly without rebinding, so it may return null.
	 */
	public static PlayerService getCurrentPlayerService() {
		return getInstance().playerService;
	}

	/**
	 * Built once. The memory cache starts at 4 MB; its mMaxBytes value is then set to 1 MB after
	 * the bitmap config is chosen.
	 */
	public final edu.mit.mobile.android.imagecache.ImageCache getImageCache() {
		if (imageCache == null) {
			imageCache = edu.mit.mobile.android.imagecache.ImageCache.getInstance(this);
			edu.mit.mobile.android.imagecache.ImageCache cache = imageCache;
			// Entries in the library's own memory cache are evicted before that cache is replaced.
			if (cache.mMemCache != null) {
				cache.mMemCache.evictAll();
			}
			cache.mMemCache = new DrawableMemCache(4 * 1024 * 1024);
			imageCache.mCompressFormat = Bitmap.CompressFormat.PNG;
			imageCache.mQuality = 80;

			// using RGB_565 uses half memory that ARGB_8888 will, can should be
			// just as good in most situations.
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memInfo);

			// RGB_565 is chosen only when the system reports low memory and at most 400 MB
			// available. For example, 300 MB available with lowMemory false still gets ARGB_8888.
			if (memInfo.availMem <= 400 * 1024 * 1024 && memInfo.lowMemory) {
				edu.mit.mobile.android.imagecache.ImageCache.setBitmapConfig(Bitmap.Config.RGB_565);
			} else {
				edu.mit.mobile.android.imagecache.ImageCache.setBitmapConfig(Bitmap.Config.ARGB_8888);
			}

			imageCache.mImageProcessor = new ImageProcessor();

			imageCache.mMemCache.mMaxBytes = 1024 * 1024;

		}
		return imageCache;
	}

	/**
	 * Measured from the first activity passed and then cached; later calls ignore their argument.
	 */
	public final ScreenInfo getActivityHelper(Activity activity) {
		if (activityHelper == null) {
			activityHelper = ScreenUtil.getScreenInfo(activity);
		}

		return activityHelper;
	}

	public final BackgroundRequestPool getThreadPool() {
		if (threadPool == null) {
			threadPool = new BackgroundRequestPool(handler);
		}

		return threadPool;
	}

	/**
	 * Read once from the store under the current user id and then served from memory, even if the
	 * user id changes later.
	 */
	public final int getCachedCount() {
		if (cachedCount == -1) {
			cachedCount = CacheForEverHelper.getCount(AppContext.getInstance().getConfigInfo().getUserId());
		}

		return cachedCount;
	}

	/**
	 * Updates the value in memory and stores it under the current user id.
	 */
	public final void setCachedCount(int count) {
		cachedCount = count;
		CacheForEverHelper.saveCount(AppContext.getInstance().getConfigInfo().getUserId(), cachedCount);
	}

	/**
	 * Loads the stored count first if it is unread, so the increment builds on it: a stored 4
	 * becomes 5 and is saved back.
	 */
	public final void incrementCount() {
		final String userId = AppContext.getInstance().getConfigInfo().getUserId();
		if (cachedCount == -1) {
			cachedCount = CacheForEverHelper.getCount(userId);
		}
		++cachedCount;
		CacheForEverHelper.saveCount(userId, cachedCount);
	}

	/**
	 * Loads the current user's liked-author list on first use, or creates an empty one if nothing
	 * is stored. It saves only when the id is not already present, so duplicates are skipped. Ids
	 * that StringUtils treats as empty are ignored.
	 */
	public final void addLikedAuthor(String authorId) {
		if (!StringUtils.isEmpty(authorId)) {
			String userId = AppContext.getInstance().getConfigInfo().getUserId();
			if (likedAuthors == null) {
				likedAuthors = CacheForEverHelper.getUserLikedAuthors(userId);
			}
			if (likedAuthors == null) {
				likedAuthors = new UserLikedAuthors();
			}
			if (likedAuthors.ids == null) {
				likedAuthors.ids = new ArrayList<String>();
			}
			if (!likedAuthors.ids.contains(authorId)) {
				likedAuthors.ids.add(authorId);
				CacheForEverHelper.saveUserLikedAuthors(userId, likedAuthors);
			}
		}
	}

	/**
	 * Saves only when the id was present; no list is created when none is stored.
	 */
	public final void removeLikedAuthor(String authorId) {
		if (!StringUtils.isEmpty(authorId)) {
			String userId = AppContext.getInstance().getConfigInfo().getUserId();
			if (likedAuthors == null) {
				likedAuthors = CacheForEverHelper.getUserLikedAuthors(userId);
			}
			if (likedAuthors != null && likedAuthors.ids != null && likedAuthors.ids.contains(authorId)) {
				likedAuthors.ids.remove(authorId);
				CacheForEverHelper.saveUserLikedAuthors(userId, likedAuthors);
			}
		}
	}

	/**
	 * Returns false for empty ids, a null config or a not-logged-in state. Unlike add and remove,
	 * it checks login before touching the store.
	 */
	public final boolean isLikedAuthor(String authorId) {
		boolean result = false;
		if (!StringUtils.isEmpty(authorId)) {
			ConfigInfo loginInfo = AppContext.getInstance().getConfigInfo();
			if (loginInfo != null && !loginInfo.isNotLogin()) {
				String userId = loginInfo.getUserId();
				if (likedAuthors == null) {
					likedAuthors = CacheForEverHelper.getUserLikedAuthors(userId);
				}
				if (likedAuthors != null && likedAuthors.ids != null) {
					result = likedAuthors.ids.contains(authorId);
				}
			}
		}

		return result;
	}

	/**
	 * Zeroes the count in memory and in the per-user store and raises countReset for other
	 * readers.
	 */
	public final void resetCount() {
		countReset = true;
		cachedCount = 0;
		CacheForEverHelper.saveCount(AppContext.getInstance().getConfigInfo().getUserId(), cachedCount);
	}

	/**
	 * Reads the value stored under key_cancel_rec_times plus the user id. A stored value that
	 * fails to parse becomes 0. When nothing is stored the field stays -1, so the store is read
	 * again on the next call.
	 */
	public final int getCancelRecTimes() {
		if (cancelRecTimes == -1) {
			Object times = CacheForEverHelper.get("key_cancel_rec_times" + AppContext.getInstance().getConfigInfo().getUserId());
			cancelRecTimes = (times != null ? NumberUtils.parseInt(times.toString(), 0) : -1);
		}

		return cancelRecTimes;
	}

	public final void addPendingId(String id) {
		if (pendingIds == null) {
			pendingIds = new HashSet();
		}

		pendingIds.add(id);
	}

	public final void removePendingId(String id) {
		if (pendingIds != null) {
			pendingIds.remove(id);
		}
	}

	/**
	 * The set becomes null again; the next addPendingId recreates it.
	 */
	public final void clearPendingIds() {
		if (pendingIds != null) {
			pendingIds.clear();
			pendingIds = null;
		}
	}

	/**
	 * The logged-in account's balance is kept as a string: "120" plus 30 stores "150", and an
	 * unparsable balance counts as 0. Message what=0 with the amount in arg1 is posted 50 ms later
	 * even when no one is logged in.
	 */
	public final void addMoney(int money) {
		ConfigInfo loginInfo = AppContext.getInstance().getConfigInfo();
		if (loginInfo != null && loginInfo.isLogin()) {
			AccountInfo accountInfo = loginInfo.getAccountInfo();
			String mMoney = accountInfo.mMoney;
			int m = NumberUtils.parseInt(mMoney, 0);
			accountInfo.mMoney = String.valueOf(m + money);
			ConfigInfo.saveSilent(this, loginInfo);
		}

		Message msg = handler.obtainMessage(0, money, 0);
		handler.sendMessageDelayed(msg, 50);
	}

	/**
	 * Posts the same delayed message as addMoney without changing the balance.
	 */
	public final void postDelayedMessage(int count) {
		Message msg = handler.obtainMessage(0, count, 0);
		handler.sendMessageDelayed(msg, 50);
	}

	/**
	 * Reads the cached address once; if none is stored, it queries the device and stores the
	 * result. An existing value is saved again on every tenth call. Returns null when the
	 * address's first character fails the pattern.
	 */
	public final String getMacAddress() {
		String result = null;
		if (macAddress == null) {
			Object valObj = CacheForEverHelper.get("key_mac_addr");
			macAddress = valObj != null && valObj instanceof String ? (String) valObj : null;
		}

		++macReadCount;

		if (macAddress == null) {
			macAddress = MacAddressUtil.getMacAddress(this);
			CacheForEverHelper.saveMacAddress(macAddress);
		} else if (macReadCount == 10) {
			macReadCount = 0;
			CacheForEverHelper.saveMacAddress(macAddress);
		}

		if (StringUtils.isNotEmpty(macAddress)) {
			String str = macAddress.substring(0, 1);
			Pattern pattern = Pattern.compile("[a-zA-z0-9]");
			Matcher matcher = pattern.matcher(str);
			if (!matcher.find()) {
				return result;
			}
		}

		result = macAddress;
		return result;
	}

	public final void addNotificationId(int id) {
		if (notificationIds == null) {
			notificationIds = new ArrayList();
		}

		notificationIds.add(id);
	}

	/**
	 * Ids are kept after cancelling, so a second call cancels them again; errors are printed and
	 * swallowed.
	 */
	public final void cancelNotifications() {
		try {
			if (notificationIds == null || notificationIds.isEmpty()) {
				return;
			}

			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Iterator it = notificationIds.iterator();
			while (it.hasNext()) {
				int id = (Integer) it.next();
				nm.cancel(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no praise work is held.
	 */
	public final ArrayList getPraiseWorkIds() {
		ArrayList praiseWorkIds = null;
		if (null != praiseWork) {
			praiseWorkIds = praiseWork.mPraiseWorkIds;
		}
		return praiseWorkIds;
	}

	public final void loadConfig() {
		CacheForEverHelper.runAsync(new LoadConfigTask(this));
	}

	public final void loadPreferences() {
		CacheForEverHelper.runAsync(new ToastUtil(this));
	}

	/**
	 * When none has been set, a default is built once from fixed arguments.
	 */
	public final PhoneNoDisturb getPhoneNoDisturb() {
		if (noDisturb == null) {
			noDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
		}

		return noDisturb;
	}

	/**
	 * The field is set before the save task is queued.
	 */
	public final void setPhoneNoDisturb(PhoneNoDisturb value) {
		noDisturb = value;
		CacheForEverHelper.runAsync(new SaveNoDisturbTask(this));
	}

	public final void registerSmsObserver() {
		if (!smsObserverRegistered) {
			if (smsObserver == null) {
				smsObserver = new SmsContentObserver(new Handler(), getInstance());
			}

			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
			smsObserverRegistered = true;
		}
	}

	private int statusBarHeight = 0;

	/** 是否正在监听短消息 */
	public boolean smsObserverRegistered = false;

	/**
	 * Looks up the platform's internal status_bar_height dimension id by reflection and converts
	 * it to pixels. Only a positive result is kept, so a failed lookup that yields 0 is retried on
	 * the next call.
	 */
	public final int getStatusBarHeight() {
		if (statusBarHeight > 0)
			return statusBarHeight;

		int statusHeight = 0;

		try {
			Class<?> cls = Class.forName("com.android.internal.R$dimen");
			Object obj = cls.newInstance();

			Field field = cls.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());

			statusHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		statusBarHeight = statusHeight;

		return statusBarHeight;
	}

	public final void markDiyChecked() {
		diyChecked = false;
		CacheForEverHelper.put("last_diy_new", System.currentTimeMillis(), -1);
	}

	public final void clearRingCache() {
		if (soundFile != null) {
			soundFile.clear();
			soundFile = null;
		}
	}

	/**
	 * Loads from the store once, or creates an empty result. On every call it fills missing fields
	 * in the shared object: voice type "0", the invalid-ring tip string, and a two-entry default
	 * list when the list is null or empty.
	 */
	public final QueryConfigsResult getQueryConfigs() {

		if (queryConfigs == null) {
			queryConfigs = CacheForEverHelper.getQueryConfigs();
		}
		if (queryConfigs == null) {
			queryConfigs = new QueryConfigsResult();
		}

		if (StringUtils.isEmpty(queryConfigs.mVoiceType)) {
			queryConfigs.mVoiceType = "0";
		}

		if (StringUtils.isEmpty(queryConfigs.mInvalidRingTip)) {
			queryConfigs.mInvalidRingTip = getString(R.string.invalid_ring_tip);
		}

		if (queryConfigs.mGetCallerImsiList == null || queryConfigs.mGetCallerImsiList.isEmpty()) {
			queryConfigs.mGetCallerImsiList = new ArrayList<String>();
			queryConfigs.mGetCallerImsiList.add("46003");
			queryConfigs.mGetCallerImsiList.add("46005");
		}

		return queryConfigs;
	}

	public final boolean isPhoneBound() {
		return callerByImsiResult != null && StringUtils.isNotEmpty(callerByImsiResult.phoneno);
	}

	/**
	 * Counts as logged in only when the result and both its account and business parts are
	 * present.
	 */
	public final boolean isLoggedIn() {
		return loginResult != null && loginResult.mAccountInfo != null && loginResult.mUserBussnessInfo != null;
	}

	public final boolean hasRingStatus() {
		return userRingStatus != null;
	}

	/**
	 * Walks the tree recursively and deletes only files ending in .tmp or .temp. Each subfolder
	 * gets a delete after its contents, which File.delete refuses while other files remain. The
	 * top folder is deleted only when useFolder is true.
	 */
	final void deleteTempFiles(File folder, boolean useFolder) {
		if (folder != null && folder.exists()) {
			if (folder.isDirectory()) {
				File[] files = folder.listFiles();
				for (File file : files) {
					deleteTempFiles(file, true);
				}

				if (useFolder) {
					folder.delete();
				}
			} else {
				String filePath = folder.getAbsolutePath();
				if (filePath.endsWith(".tmp") || filePath.endsWith(".temp")) {
					folder.delete();
				}

			}

		}
	}

	/**
	 * True only when this build's inner app id appears in show_only_download_appid and the screen
	 * is wider than 480. For example, a width of 720 gives true and 480 gives false.
	 */
	public static boolean isLargeScreen(Activity act) {
		boolean result = false;
		String[] appids = getInstance().getResources().getStringArray(R.array.show_only_download_appid);
		for (String id : appids) {
			if (StringUtils.isEqual(id, AppConfig.getInnerAppId())) {
				ScreenInfo helper = ScreenUtil.getScreenInfo(act);
				result = helper.width > 480;
				break;
			}
		}
		return result;
	}

}
