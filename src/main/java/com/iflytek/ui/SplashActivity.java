/*
 * Runs the launch screen. onCreate chooses between a first-run guide pager and a pager of cached
 * splash images, starts the manager service, schedules start-up messages on mStartHandler and a
 * delayed jump on mDelayHandler, and listens for splash-image and uid broadcasts. initOnStart
 * brings up configuration, caches, background tasks, statistics, auto-login and the player.
 * Leaving the screen goes through enterHome, enterHomeWithLocalPush or enterMessagePage, and each
 * of them opens HomeTabFragmentActivity and finishes this activity. Bitmaps decoded here belong to
 * the activity and are released in recyleSource from onDestroy, which also deletes expired splash
 * files and cancels any running download.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.AppConfig;
import com.iflytek.control.BitmapMgr;
import com.iflytek.control.ScreenConfig;
import com.iflytek.control.dialog.MessageDialog;
import com.iflytek.http.SplashImageDownloader;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.BaseStat;
import com.iflytek.stat.ClientStartStat;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.guide.GuidePageHelper;
import com.iflytek.ui.helper.ChinaMobileHelper;
import com.iflytek.ui.helper.SplashImageList;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StorageHelper;
import com.iflytek.ui.login.LoginManager;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.CopycatChecker;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.WebUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 开机启动页面。
 * 
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class SplashActivity extends AnimationActivity implements View.OnClickListener
{
	// Decoded splash images, one per page actually shown. Entries can be the shared mBitmapBG when
	// a file fails to decode.
	Bitmap[] mCurrentBitmaps;// 当前显示的闪屏图片队列
	ViewPager mViewPager;
	private ImageView mFirstReleaseView;// 预装图片
	private TextView mSkipView;// 跳过页面
	private Bitmap bitmap;
	private Bitmap scaledBitmap;

	/**
	 * 闪屏图片下载器
	 */
	private SplashImageDownloader downloader;

	// Number of pages in the splash pager. It is 1 for the default background page, otherwise the
	// number of images kept, and a value above 1 turns on auto-sliding.
	int actualPageCount;// 实际切换的页面个数
	// True while the first-run guide pager replaces the splash pager; it also makes the back key
	// do nothing.
	private boolean mShowGudie;
	private MessageDialog mDialog;
	/** 广播接收是否已经注册 */
	private boolean mRegisted = false;

	// Registered in onCreate for the splash-image action and "broadcast_query_uid", and
	// unregistered in onDestroy only when mRegisted is set.
	private BroadcastReceiver pushBroadcastReceiver = new PushBroadcastReceiver(
			this);
	List<View> mViews;
	// onCreate sends it message 0 after 100 ms and message 1 after 500 ms, plus message 2 after
	// 500 ms for a push launch. What each message triggers is decided by StartHandler.
	private Handler mStartHandler = new StartHandler(this);
	MyPagerAdapter mMyPagerAdapter;

	// Set from the "key_short_cut_mine" launch extra. When true, the home screen opens with page
	// id "40" instead of "00".
	boolean openMine;
	// Push message carried by the launching intent under "from_msg_start_msg". Non-null skips the
	// uid, server-config and auto-login steps in initOnStart and supplies the data that
	// enterMessagePage reads.
	BaiduPushMessage mPushMsgItem = null;
	// Background decoded as RGB_565. It serves as the default page and replaces any splash file
	// that fails to decode.
	private Bitmap mBitmapBG = null;
	/** 延迟界面跳转handler */
	private Handler mDelayHandler = new DelayHandler(this);

	// 引导页
	private ViewPager mGuidePages;
	// Page indicator dots of the guide layout, assigned only when the guide is shown.
	ImageView mDot1, mDot2, mDot3, mDot4;
	// Splash list loaded from cache, or fetched when no cache exists. Index i here matches the tag
	// set on the i-th image view, which onClick uses to look up the link.
	private SplashImageList mResourceList;
	private SplashImageManager mManager;
	// Auto-advance timer for the splash pager, created only for more than one page and stopped in
	// onDestroy.
	private SplashSlideTimer slideTimer;

	/**
	 * 启动时初始化各模块
	 */
	final void initOnStart()
	{
		// The application singleton is touched first. Then the config context is initialised with
		// the application context before getConfigInfo reads from it.
		MyApplication.getInstance();
		AppContext configManager = AppContext.getInstance();
		Context applicationContext = getApplicationContext();
		configManager.init(applicationContext);
		configManager.getConfigInfo();
		StorageHelper.init();
		CacheForEverHelper.init(this);
		KeyWordHistory.getInstance().postInit();
		MyApplication app = MyApplication.getInstance();
		app.getImageCache();
		// Config loading and the cache tasks are submitted in this order through
		// CacheForEverHelper.runAsync, and nothing below waits on their results.
		CacheForEverHelper.runAsync(new LoadConfigTask(app));
		app = MyApplication.getInstance();
		CacheForEverHelper.runAsync(new CacheReadTask(app));
		CacheForEverHelper.runAsync(new CacheRestoreTask(app));
		CacheForEverHelper.runAsync(new CacheLoadTask(app));
		CacheForEverHelper.runAsync(new CacheFillTask(app));
		CacheForEverHelper.runAsync(new CacheSyncTask(app));
		CacheForEverHelper.runAsync(new CacheWarmTask(app));
		KuRingManagerService.startWorkerThread();
		KuRingManagerService.updateUserDownloadStatus(this);
		// The uid lookup, server-config query and auto-login happen only for a normal launch, not
		// for one started from a push message.
		if (mPushMsgItem == null)
		{
			ConfigInfo info = AppContext.getInstance().getConfigInfo();
			// A new uid is requested only when none is stored in the config.
			if (StringUtils.isEmpty(info.getUid()))
			{
				KuRingManagerService.queryUid(this);
			}
			KuRingManagerService.queryServerConfigs(this);
			// When the config records a login, the stored account is logged in again with
			// autoLogin set.
			if (info.isLogin())
			{
				// 自动登录上次的账号
				AccountInfo accountInfo = info.getAccountInfo();
				LoginManager loginHelper = new LoginManager();
				loginHelper.autoLogin = true;
				loginHelper.login(this, accountInfo.mAccType,
						accountInfo.mAccount, accountInfo.mNickName,
						accountInfo.mHeadPicUrl, null, null);
			}
		}
		// Two plain threads run the init and preload runnables alongside the UI thread.
		new Thread(new AppInitRunnable(MyApplication.getInstance())).start();
		new Thread(new AppPreloadRunnable(MyApplication.getInstance())).start();
		StatHelper.getInstance().report(new ClientStartStat());
		// Session continuation window of 60000 ms, which is one minute.
		FlowerCollector.setSessionContinueMillis(60000L);
		FlowerCollector.setCaptureUncaughtException(true);
		FlowerCollector.openPageMode(true);
		FlowerCollector.updateOnlineConfig(this, null);
		FlowerCollector.setAutoLocation(false);

		// 创建桌面快捷方式
		SharedPreferences shortcutPrefs = getSharedPreferences(
				"kuringshortcut", Context.MODE_PRIVATE);
		// The "hasshortcut" flag is committed before the broadcast, so the shortcut request is
		// sent at most once while the flag stays stored. It is never sent when
		// AppConfig.isShortcutEnabled() is false.
		if (!shortcutPrefs.getBoolean("hasshortcut", false)
				&& AppConfig.isShortcutEnabled())
		{
			SharedPreferences.Editor editor = shortcutPrefs.edit();
			editor.putBoolean("hasshortcut", true);
			editor.commit();
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra("android.intent.extra.shortcut.NAME",
					getString(R.string.app_name));
			// "duplicate" set to false asks the launcher not to add a second icon with the same
			// name.
			shortcut.putExtra("duplicate", false);
			Intent launchIntent = new Intent("android.intent.action.MAIN");
			launchIntent.addCategory("android.intent.category.LAUNCHER");
			launchIntent.setFlags(4);
			// The shortcut launches this activity class by name, so starting from the icon passes
			// through this splash screen again.
			launchIntent.setClassName(this, getClass().getName());
			shortcut.putExtra("android.intent.extra.shortcut.INTENT",
					launchIntent);
			shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					Intent.ShortcutIconResource.fromContext(this,
							R.drawable.icon));
			sendBroadcast(shortcut);
		}

		// 与上次保存的时间相差超过一天时做标记
		app = MyApplication.getInstance();
		long now = System.currentTimeMillis();
		long lastTime = CacheForEverHelper.getLastTime();
		// A stored time of 0 means nothing was saved yet, so clockChanged is cleared. Otherwise a
		// gap of more than 86400000 ms (one day) in either direction sets it: a saved time 2 days
		// ahead gives lastTime - now = 172800000, which is over the limit. A gap within a day
		// leaves clockChanged unchanged.
		if (lastTime == 0L)
		{
			app.clockChanged = false;
		}
		else if (lastTime - now > 86400000L || lastTime - now < -86400000L)
		{
			app.clockChanged = true;
		}
		KuRingManagerService.queryBliStatus(this);
		KuRingManagerService.updateBaiduPushAccount(this);
		PlayerService.startPlayer(this);
		KuRingManagerService.loadSplash(this);
		KuRingManagerService.reportAppState(this);
	}

	/**
	 * 从推送消息启动时，进入首页及消息对应的页面
	 */
	final void enterMessagePage()
	{
		Intent target = null;
		// intents[0] is always the home screen with page "00". intents[1] stays null unless a
		// target page is built, and that decides between one or two activity starts below.
		Intent[] intents = new Intent[2];
		BaiduPushMessage extraMsg = (BaiduPushMessage) getIntent()
				.getSerializableExtra("from_msg_start_msg");
		intents[0] = new Intent(this, HomeTabFragmentActivity.class);
		intents[0].putExtra("key_push_pageid", "00");
		// The extra is read again here only as a presence check. The message data comes from
		// mPushMsgItem, which onCreate read from the same extra.
		if (extraMsg != null)
		{
			BaiduPushMessage msg = mPushMsgItem;
			// A message without an id never gets a target and falls back to the home screen alone.
			if (msg != null && !StringUtils.isEmpty(msg.mID))
			{
				if (msg.isNotification())
				{
					String subType = msg.mMsgSubType;
					LogUtil.log("", "enter msgpage : " + msg.mTitle);
					// Subtype "4" opens the metadata URL in WebViewActivity. Nothing extra opens
					// if the metadata or the URL is missing.
					if ("4".equals(subType))
					{
						if (msg.mMetaData != null)
						{
							String url = msg.mMetaData.mUrl;
							if (!StringUtils.isEmpty(url))
							{
								target = new Intent(this, WebViewActivity.class);
								target.putExtra("url", url);
							}
						}
					}
					else if ("5".equals(subType))
					{
						if (msg.mMetaData != null
								&& !StringUtils.isEmpty(msg.mMetaData.mID))
						{
							target = new Intent(this,
									SeekRingDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("askring_id", msg.mMetaData.mID);
							bundle.putString("from_type", "from_type_msg");
							bundle.putString("formsg_requesturl", msg.mBurl);
							bundle.putString("tag_loc", "消息");
							target.putExtra("come_from_seekringtab", bundle);
						}
					}
					else if ("6".equals(subType) || "7".equals(subType))
					{
						if (msg.mMetaData != null
								&& !StringUtils.isEmpty(msg.mMetaData.mID))
						{
							target = new Intent(this,
									KuRingDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("kuring_res_id", msg.mMetaData.mID);
							bundle.putString("kuring_res_type", "3");
							bundle.putString("kuring_request_url", msg.mBurl);
							bundle.putString("from_pid", "7");
							bundle.putString("from_pname", "消息");
							bundle.putString("tag_loc", "消息");
							target.putExtra("key_item", bundle);
						}
					}
					else if ("8".equals(subType))
					{
						if (msg.mMetaData != null
								&& !StringUtils.isEmpty(msg.mMetaData.mID))
						{
							target = new Intent(this,
									KuRingDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("kuring_res_id", msg.mMetaData.mID);
							bundle.putString("kuring_res_type", "2");
							bundle.putString("kuring_request_url", msg.mBurl);
							bundle.putString("from_pid", "7");
							bundle.putString("from_pname", "消息");
							bundle.putString("tag_loc", "消息");
							target.putExtra("key_item", bundle);
						}
					}
					else if ("9".equals(subType))
					{
						if (msg.mMetaData != null
								&& !StringUtils.isEmpty(msg.mMetaData.mID))
						{
							target = new Intent(this, RingDetailActivity.class);
							target.putExtra("workid", msg.mMetaData.mID);
							target.putExtra("from_type", "msg");
							target.putExtra("formsg_requesturl", msg.mBurl);
							target.putExtra("statinfo", new StatInfo("消息",
									msg.mID, msg.getTitle(),
									NewStat.LOCTYPE_MSG, msg.mID,
									NewStat.OBJTYPE_RING, 0));
							target.putExtra("reqforcomment", false);
						}
					}
					else if ("10".equals(subType))
					{
						if (msg.mMetaData != null
								&& !StringUtils.isEmpty(msg.mMetaData.mUrl))
						{
							target = new Intent(this,
									KuRingCordovaActivity.class);
							target.putExtra("link_url", msg.mMetaData.mUrl);
							target.putExtra("title", msg.mTitle);
							target.putExtra("actid", msg.mMetaData.mID);
							target.putExtra("tag_loc", "消息");
							target.putExtra("reqforcomment", false);
						}
					}
					else if ("11".equals(subType))
					{
						if (msg.mMetaData != null)
						{
							String excId = msg.mMetaData.mID;
							if (!StringUtils.isEmpty(excId))
							{
								target = new Intent(this,
										ExclusiveMainPageActivity.class);
								target.putExtra("excid", excId);
								target.putExtra("formsg_requesturl", msg.mBurl);
								target.putExtra("from_type", "fromtype_msg");
								target.putExtra("tag_loc", "消息");
							}
						}
					}
					else if ("12".equalsIgnoreCase(subType))
					{
						target = new Intent(this, CreateWorkActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("key_enter_from_splash", true);
						target.putExtra("tts_bundle_param", bundle);
					}
					else if ("13".equalsIgnoreCase(subType))
					{
						target = new Intent(this, TextSearchActivity.class);
					}
					else if ("14".equalsIgnoreCase(subType))
					{
						if (msg.mMetaData != null)
						{
							target = new Intent(this, SearchResultActivity.class);
							// msg_key carries the metadata text even when it is empty.
							target.putExtra("msg_key", msg.mMetaData.mTxt);
							target.putExtra("request_url", msg.mBurl);
						}
					}
				}
				else if (msg.isSystemUserMessage())
				{
					// A non-notification message from a system user opens the message screen for
					// that user id.
					String userId = msg.mUserID;
					if (!StringUtils.isEmpty(userId))
					{
						target = new Intent(this, MessageActivity.class);
						target.putExtra("tag_loc", "消息");
						target.putExtra("userid", userId);
					}
				}
			}
			if (target != null)
			{
				intents[1] = target;
			}
		}
		if (intents[1] == null)
		{
			// 没有对应的消息页面时只进入首页
			startActivity(intents[0]);
		}
		else if (Build.VERSION.SDK_INT >= 11)
		{
			// startActivities places home below the target page, so going back from the target
			// lands on home. Before API 11 the same order is built with two separate calls.
			startActivities(intents);
		}
		else
		{
			startActivity(intents[0]);
			startActivity(intents[1]);
		}
		// Every branch ends by closing the splash screen.
		finish();
	}

	final void postStartTask()
	{
		// runOnUiThread makes StartUiRunnable run on the UI thread whichever thread calls this
		// method.
		runOnUiThread(new StartUiRunnable(this));
	}

	/**
	 * 进入首页，并带上本地推送指定的页面
	 */
	final void enterHomeWithLocalPush()
	{
		Intent intent = getIntent();
		// The page id comes from the "local_push_pageid" extra and is null when that extra is
		// absent. The mine shortcut overrides it with "40".
		String pageId = intent != null ? intent
				.getStringExtra("local_push_pageid") : null;
		if (openMine)
		{
			pageId = "40";
		}
		Intent homeIntent = new Intent(this, HomeTabFragmentActivity.class);
		homeIntent.putExtra("key_push_pageid", pageId);
		startActivity(homeIntent, R.anim.push_left_in, -1);
		finish();
	}

	/**
	 * 解码图片，内存不足时以压缩方式重新解码
	 * 
	 * @param uri
	 * @return
	 */
	final Bitmap decodeBitmap(Uri uri)
	{
		// Returns null when the file is missing, cannot be decoded, or still runs out of memory at
		// reduced size.
		Bitmap bitmap = null;
		InputStream stream = null;
		boolean outOfMemory = false;

		try
		{
			stream = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(stream);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (OutOfMemoryError e)
		{
			// 只有在流已打开、解码时内存不足才重新解码
			outOfMemory = stream != null;
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// A second attempt happens only after an OutOfMemoryError once the stream was open.
		// Otherwise the first result is returned as is, null included.
		if (!outOfMemory)
		{
			return bitmap;
		}

		// The stream is reopened because the first one was consumed and closed.
		stream = null;
		try
		{
			stream = getContentResolver().openInputStream(uri);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 keeps every fourth pixel in each direction. A 1080x1920 image comes
			// back as 270x480, using one sixteenth of the memory.
			options.inSampleSize = 4;

			bitmap = BitmapFactory.decodeStream(stream, null, options);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (OutOfMemoryError e)
		{
			// 压缩后仍然内存不足，返回null
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 销毁所有资源
	 */
	private void recyleSource()
	{
		// Several slots can hold the same mBitmapBG, so each entry is checked with isRecycled
		// before recycling.
		if (mCurrentBitmaps != null)
		{
			final int count = mCurrentBitmaps.length;
			Bitmap bitmap;
			for (int i = 0; i < count; i++)
			{
				bitmap = mCurrentBitmaps[i];
				if (bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
			mCurrentBitmaps = null;
		}
		if (mBitmapBG != null)
		{
			mBitmapBG.recycle();
			mBitmapBG = null;
		}
		if (scaledBitmap != null)
		{
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		// This checks the bitmap field, because the local variable of the same name ended with the
		// block above.
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * 初始化图片控件
	 */
	private void initViews()
	{
		// 加载背景
		mBitmapBG = BitmapMgr.loadBitmap(this, "drawable/splash_bg.jpg",
				BitmapMgr.EBitmap.RGB_565);
		mViewPager = (ViewPager) findViewById(R.id.splash_viewpager);
		mFirstReleaseView = (ImageView) findViewById(R.id.first_release);
		// In guide mode both splash views are hidden and the guide layout is inflated from the
		// ViewStub, which can be inflated only once.
		if (mShowGudie)
		{
			mViewPager.setVisibility(View.GONE);
			mFirstReleaseView.setVisibility(View.GONE);
			View mGuideLayout = ((ViewStub) findViewById(R.id.view_stub))
					.inflate();
			mDot1 = (ImageView) mGuideLayout.findViewById(R.id.dot_1);
			mDot2 = (ImageView) mGuideLayout.findViewById(R.id.dot_2);
			mDot3 = (ImageView) mGuideLayout.findViewById(R.id.dot_3);
			mDot4 = (ImageView) mGuideLayout.findViewById(R.id.dot_4);
			mGuidePages = (ViewPager) mGuideLayout
					.findViewById(R.id.exp_viewpager);
			GuidePageHelper guideHelper = new GuidePageHelper(this);
			// GuideCallback and GuidePageChangeListener receive this activity and the helper, so
			// guide events and page changes are handled outside this method.
			guideHelper.listener = new GuideCallback(this);
			// 导入ViewPager
			List<View> viewList = guideHelper.views;
			MyPagerAdapter pagerAdapter = new MyPagerAdapter(viewList);
			mGuidePages.setAdapter(pagerAdapter);
			mGuidePages
					.addOnPageChangeListener(new GuidePageChangeListener(this,
							guideHelper));
		}
		else
		{

			mViewPager.setVisibility(View.VISIBLE);
			mFirstReleaseView.setVisibility(View.VISIBLE);

			// 清空原数据
			actualPageCount = 1;
			// Start from one page and an empty view list before choosing cached or default pages.
			mViewPager.removeAllViews();
			mViews = new ArrayList<View>();

			mManager = new SplashImageManager(this);
			mResourceList = mManager.loadCachedList();
			// With no cached list, the background page is shown now, the list is fetched, and only
			// the image of item 0 is downloaded.
			if (null == mResourceList)
			{
				addDefaultPage();
				mResourceList = mManager.fetchList();
				if (mResourceList != null)
				{
					SplashImageItem imageItem = mResourceList
							.getItem(0);
					downloader = new SplashImageDownloader(
							SplashActivity.this);
					List items = new ArrayList();
					items.add(imageItem.toFileItem());
					downloader.setFiles(items);
					downloader.start();
				}
			}
			else
			{
				// A cached list with null items gives zero pages, which leads to the empty-temp
				// branch and the default page.
				actualPageCount = null == mResourceList.items ? 0
						: mResourceList.items.size();
				mCurrentBitmaps = new Bitmap[actualPageCount];
				ArrayList<Bitmap> temp = new ArrayList<Bitmap>(actualPageCount);
				ImageView iv;
				File file;
				for (int i = 0; i < actualPageCount; ++i)
				{
					file = new File(mResourceList.getFilePath(i));

					mCurrentBitmaps[i] = decodeBitmap(Uri.fromFile(file));
					if (mCurrentBitmaps[i] == null)
					{
						// A file that fails to decode is replaced by the background, so its page
						// still appears and keeps tag i.
						mCurrentBitmaps[i] = mBitmapBG;
					}
					if (mCurrentBitmaps[i] != null)
					{
						temp.add(mCurrentBitmaps[i]);
						// 添加图片
						iv = new ImageView(this);
						iv.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						// The tag is the index in mResourceList, not the page position, so onClick
						// finds the right link even when earlier pages were dropped.
						iv.setTag(String.valueOf(i));
						iv.setOnClickListener(this);
						iv.setImageBitmap(mCurrentBitmaps[i]);
						mViews.add(iv);
						
						// Each shown image is reported once here, and currentImage ends up as the
						// last item shown.
						currentImage = mResourceList.getItem(i);
						if (currentImage != null)
						{
							StatHelper.getInstance().reportImageShow(currentImage.mId,currentImage.mUrl);
							
						}
					}
				}
				// temp is empty only when the list was empty, or when no file decoded and the
				// background is also null. recyleSource then frees everything and the background
				// is loaded again for the default page.
				if (temp.isEmpty())
				{
					mViews.clear();
					recyleSource();
					mBitmapBG = BitmapMgr.loadBitmap(this, "drawable/splash_bg.jpg",
							BitmapMgr.EBitmap.RGB_565);
					addDefaultPage();
				}
				else if (temp.size() != actualPageCount)
				{
					// 有一些加载图片异常
					actualPageCount = temp.size();
					// Pages are dropped only when both the decode and the background failed. For
					// example, 3 items with one dropped give actualPageCount 2 and a compacted
					// 2-entry array.
					mCurrentBitmaps = new Bitmap[actualPageCount];
					for (int i = 0; i < actualPageCount; ++i)
					{
						mCurrentBitmaps[i] = temp.get(i);
					}
				}
			}
			mMyPagerAdapter = new MyPagerAdapter(mViews);
			mViewPager.setAdapter(mMyPagerAdapter);
			// Auto-sliding runs only for two or more pages. The first switch and each later one
			// come 2000 ms apart.
			if (actualPageCount > 1)
			{
				// 每2秒自动切换一张图片
				slideTimer = new SplashSlideTimer(this);
				// stop is called on the fresh timer object before its period, timer and task are
				// assigned.
				slideTimer.stop();
				slideTimer.period = 2000;
				slideTimer.timer = new Timer();
				slideTimer.task = new SlideTimerTask(slideTimer);
				slideTimer.timer.schedule(slideTimer.task, 2000L,
						slideTimer.period);
			}
		}

	}

	// Last splash item whose display was reported in initViews.
	SplashImageItem currentImage;

	/**
	 * 增加默认的页面
	 */
	private void addDefaultPage()
	{
		ImageView iv;
		// Exactly one page: the background with CENTER_CROP and no tag or click listener, so
		// tapping it does nothing.
		actualPageCount =  1;
		for (int i = 0; i < actualPageCount; ++i)
		{
			// 添加图片
			iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageBitmap(mBitmapBG);
			mViews.add(iv);
		}	
	}


	@Override
	public final void onClick(View v)
	{
		// The skip view goes straight home. Image clicks need decoded bitmaps and a String tag,
		// which only the image pages built in initViews carry.
		if (v == mSkipView)
		{
			enterHome();
		}
		else
		{
			if (mCurrentBitmaps == null)
			{
				return;
			}

			Object tag = v.getTag();
			if (tag == null || !(tag instanceof String))
			{
				return;
			}

			// The tag gives the item position in mResourceList. A null link opens nothing.
			int index = Integer.parseInt((String) tag);
			if (mResourceList != null)
			{
				String url = mResourceList.getLinkUrl(index);
				if (url != null)
				{
					WebUtil.openUrl(this, url);
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Delayed message 0 is queued before any early return. It is cleared later when the guide
		// is shown, a push message is present or the copy check fails.
		mDelayHandler.sendEmptyMessageDelayed(0, 1000);

		// Pending statistics finish this launch at once, before the views or the receiver are set
		// up, so mRegisted stays false.
		if (!StatisticsManager.getInstance().pendingStats.isEmpty())
		{
			finish();
			return;
		}

		MyApplication.getInstance().initCache();

		Intent intent = getIntent();
		openMine = intent.getBooleanExtra("key_short_cut_mine", false);
		mPushMsgItem = (BaiduPushMessage) intent
				.getSerializableExtra("from_msg_start_msg");
		setContentView(R.layout.splash_layout);
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.start_client_log_file), Context.MODE_PRIVATE);
		String clientStartVersion = sp.getString(
				getString(R.string.start_client_version), null);
		String version = AppConfig.getInstance().getVersionName();
		// This version comparison only decides whether push info status is switched on, because
		// mShowGudie is set again just below in every branch.
		mShowGudie = StringUtils.isEmpty(clientStartVersion) ? true
				: (!clientStartVersion.equalsIgnoreCase(version));
		if (mShowGudie)
		{
			ClientSettings settings = ClientSettings.loadSettings(this);
			settings.setPushInfoStatus(true);
			settings.save(this);
		}
		int last_sliding = sp.getInt("last_splash_guide_ver",
				0);
		// Order of checks: a stored user-click flag hides the guide, is consumed and records the
		// guide as shown; a stored guide version of 1 hides it; anything else shows it. For
		// example, last_splash_guide_ver 0 with no click flag shows the guide.
		if (sp.getBoolean(getString(R.string.start_client_user_click), false))
		{
			mShowGudie = false;
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(getString(R.string.start_client_user_click), false);
			edit.commit();
			saveGuideShown();
		}
		else if ((last_sliding != 0) && (1 == last_sliding))
		{
			// 引导页只显示一次
			mShowGudie = false;
		}
		else
		{
			mShowGudie = true;
		}
		// The resource string suppert_splash_guide must read "1", or the guide is never shown.
		if (!getString(R.string.suppert_splash_guide).equals("1"))
		{
			mShowGudie = false;
		}

		if (mShowGudie)
		{
			// While the guide is up, the delayed jump is cancelled.
			mDelayHandler.removeCallbacksAndMessages(null);
		}
		// 记录启动的客户端版本
		SharedPreferences.Editor editor = getSharedPreferences(
				getString(R.string.start_client_log_file), Context.MODE_PRIVATE)
				.edit();
		// The current version is written after the comparison above, so the next launch with the
		// same version sees a match.
		editor.putString(getString(R.string.start_client_version), version)
				.commit();

		ScreenInfo screenInfo = MyApplication.getInstance().getActivityHelper(this);
		// The screen height is stored in ScreenConfig before initViews builds the pages.
		ScreenConfig.screenHeight = screenInfo.height;
		final String model = Build.MODEL;
		LogUtil.log("", "model =  " + model + " | ScreenHeight*Width "
				+ screenInfo.height + "*" + screenInfo.width);

		initViews();
		startService(new Intent(this, KuRingManagerService.class));
		mStartHandler.sendEmptyMessageDelayed(0, 100);
		mStartHandler.sendEmptyMessageDelayed(1, 500);
		// A push launch also gets message 2 and loses the delayed jump.
		if (mPushMsgItem != null)
		{
			mStartHandler.sendEmptyMessageDelayed(2, 500);
			// 清空所有消息
			mDelayHandler.removeCallbacksAndMessages(null);
		}
		// For a client that fails the genuineness check, a dialog is shown, the delayed jump is
		// cancelled and a stat of type "70010" is reported.
		if (!CopycatChecker.isGenuine(this))
		{
			// 赝品
			String save = String.format(getString(R.string.copycat_client_tip),
					getString(R.string.app_name));
			mDialog = new MessageDialog(this, getString(R.string.app_name), save);
			mDialog.listener = new CopycatDialogListener(this);
			mDialog.show();
			mDelayHandler.removeCallbacksAndMessages(null);
			StatHelper.getInstance().report(
					new BaseStat()
					{
						private static final long serialVersionUID = 8293766475779470033L;

						@Override
						protected String getType()
						{
							return "70010";
						}
					});
		}

		/** 注册广播 */
		IntentFilter pushfilter = new IntentFilter();
		pushfilter.addAction(SplashImageDownloader.ACTION_SPLASH_IMAGES);
		pushfilter
				.addAction("broadcast_query_uid");
		registerReceiver(pushBroadcastReceiver, pushfilter);
		// Set right after registerReceiver so onDestroy unregisters only a receiver that was
		// registered. Unregistering one that was never registered throws IllegalArgumentException.
		mRegisted = true;
		// The music SDK is initialised here only for a push launch when
		// ChinaMobileHelper.isCmmEnabled() is true.
		if (mPushMsgItem != null && ChinaMobileHelper.isCmmEnabled())
		{
			com.cmsc.cmmusic.init.InitCmmInterface.initSDK(this);
			KuRingManagerService.initMiguSdk(this);
		}
		StatHelper.getInstance();
	}

	protected void addToStack()
	{
		// 闪屏页不加入页面栈
	}

	@Override
	protected final void onDestroy()
	{
		super.onDestroy();
		if (mRegisted)
		{
			unregisterReceiver(pushBroadcastReceiver);
		}
		mDelayHandler.removeMessages(0);
		if (slideTimer != null)
		{
			// The timer is stopped before recyleSource frees the bitmaps.
			slideTimer.stop();
			slideTimer = null;
		}

		recyleSource();

		if (null != mManager)
		{
			QuerySplashImagesResult result = mManager.result;
			if (null != result)
			{
				List<SplashImageItem> items = result.getImageList();
				if (null != items)
				{
					final int COUNT = items.size();
					SplashImageItem item;
					for (int i = 0; i < COUNT; ++i)
					{
						item = items.get(i);
						// Expired items have their cached image file deleted when the screen
						// closes. Items without a path are skipped.
						if (item != null && item.isTimeout())
						{
							String path = item.getFilePath();
							if (path != null)
							{
								new File(path).delete();
							}
						}
					}
				}
			}
		}
		if (downloader != null)
		{
			// Any download started in initViews is cancelled.
			downloader.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// During the guide, back is consumed and ignored. Otherwise back stops the service and
			// kills the whole process.
			if (mShowGudie)
				return true;
			stopService(new Intent(this, KuRingManagerService.class));
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void onPause()
	{
		super.onPause();
		// Page-end reporting on pause pairs with the page-start call in onResume.
		flowerCollectorPageEnd();
	}

	@Override
	protected final void onResume()
	{
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected final void onStop()
	{
		super.onStop();
	}

	/**
	 * 如果是有声提示，则播放启动提示音
	 */
	protected void playNotify(String notify)
	{

		// 启动提示音
		ClientSettings settings = ClientSettings.loadSettings(this);
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_RING);
		boolean rts = false;
		// The start sound plays only when start-up audio is enabled in settings and the ring
		// stream volume is above zero.
		if (settings.isPlayStartAudio() && volume != 0)
		{
			rts = true;
		}
		if (rts)
		{
			PlayerService mPlayerService = MyApplication.getInstance()
					.getPlayerService();
			if (mPlayerService != null)
			{
				// binding is set to false when the sound is played directly, and to true when no
				// player service is available yet.
				MyApplication.getInstance().binding = false;
				LogUtil.log("NotifyPlayer", "SplashActivity::playNotify");
				mPlayerService.playNotification(notify);
			}
			else
			{
				MyApplication.getInstance().binding = true;
			}
		}

	}

	final void saveGuideShown()
	{
		SharedPreferences prefs = getSharedPreferences(
				getString(R.string.start_client_log_file), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// The value 1 is what onCreate checks to skip the guide on later launches.
		edit.putInt("last_splash_guide_ver", 1);
		edit.commit();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB )
	final void enterHome()
	{
		Intent showMainIntent = new Intent(this, HomeTabFragmentActivity.class);
		// Shortcut launches open page "40" and all others open "00", then the splash screen
		// finishes.
		if (openMine)
		{
			showMainIntent
					.putExtra("key_push_pageid", "40");
		}
		else
		{
			showMainIntent.putExtra("key_push_pageid", "00");
		}

		startActivity(showMainIntent, R.anim.push_left_in,
				-1);
		finish();
	}
}
