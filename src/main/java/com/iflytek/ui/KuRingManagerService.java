/*
 * Runs app-wide background work as an Android Service. Most static methods only build an explicit
 * Intent carrying a "method" string or a "task_type" number and call startService, and onStart
 * routes each such intent. A task_type of 1 handles ring-show release tasks and a task_type of 2
 * removes app downloads; both return before "method" is read. Every other request is handled
 * through the KuringBgHttpRequestManager helper that onCreate builds, plus a lazily made
 * AppDownloadManager queue shared by the download methods. onCreate registers two receivers and
 * starts a folder scanner and a scan thread, and onDestroy undoes this, stops downloads, cancels
 * the helper's pending requests and interrupts its threads. The contact reader is separate: it
 * fills the static sContacts list on any thread that calls it.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import com.iflytek.utility.ContactInfo;
import com.iflytek.push.PushHelper;
import com.iflytek.ui.helper.StatHelper;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import com.iflytek.bli.BliStatusManager;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.config.AppConfig;
import com.iflytek.http.RequestManager;
import com.iflytek.http.appdownload.AppDownloadInfo;
import com.iflytek.http.appdownload.AppDownloadManager;
import com.iflytek.http.appdownload.AppDownloadTask;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResRequest;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryenjoydymlist.QueryEnjoyDymListRequest;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendSkinLoader;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesRequest;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesRequest;
import com.iflytek.http.protocol.queryuid.QueryUidRequest;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelRequest;
import com.iflytek.http.protocol.revbs.RevbsRequest;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvicesRequest;
import com.iflytek.http.protocol.ttstemplate.TtsTemplateLoader;
import com.iflytek.http.protocol.update.UpdateRequest;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusRequest;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;
import com.iflytek.http.releaseringshow.RingShowReleaseTask;
import com.iflytek.location.LocationHelper;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.data.AppData;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.FriendsDynamicHelper;
import com.iflytek.ui.helper.QQFriendsListener;
import com.iflytek.ui.helper.StartupTask;
import com.iflytek.ui.sharehelper.ShareAccountHelper;
import com.iflytek.utility.AudioFileHelper;
import com.iflytek.utility.AudioFileInfo;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.MusicFolderScanner;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.PinYinUtil;
import com.iflytek.utility.RingtoneUtils;
import com.iflytek.utility.QQFriendsLoader;
import com.iflytek.utility.StringUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class KuRingManagerService extends Service {

	/**
	 * Made once in onCreate, which Android calls before onStart, so onStart and onDestroy can use
	 * it without a null check. It holds the request handles that onDestroy cancels.
	 */
	KuringBgHttpRequestManager helper; // 主要形式是http请求

	/**
	 * The action is built when the class is first loaded, so it uses whatever userKey
	 * BliStatusManager has at that moment and does not change for the rest of the process.
	 */
	public final static String DIY_STATUS_CHANGED_ACTION = "diy_status_changed_"
			+ BliStatusManager.getInstance().userKey;
	/** Sent (to this app) when the signed-in user's details, among them the VIP and colour-ring status, were fetched again. */
	public final static String ACTION_USER_STATUS_CHANGED = "com.iflytek.ringdiyclient.user_status_changed";
	/**
	 * Null until the first upgrade_app or add_downloadtask request creates it. That is why the
	 * stop, clear and remove paths check it for null first.
	 */
	private AppDownloadManager appDownloadManager;

	private BroadcastReceiver stateReceiver = new StateChangeReceiver(this);

	public KuRingManagerService() {

	}

	/**
	 * Registered in onCreate for the "update_baidu_push_account" broadcast and unregistered in
	 * onDestroy, so it only listens while the service exists.
	 */
	private BroadcastReceiver pushAccountReceiver = new PushAccountReceiver(this);

	/**
	 * The same binder object is returned by onBind for every client that binds.
	 */
	private ServiceBinder binder = new ServiceBinder(this);
	/**
	 * Static, so it lives beyond any one service instance and belongs to the whole process.
	 */
	private static Thread workerThread = null;

	/**
	 * Like the three starters after it, this skips a null context silently; the starters further
	 * down dereference context without a check.
	 */
	public static final void queryBliStatus(Context context) {
		if (context != null) {
			Intent start = new Intent(context, KuRingManagerService.class);
			start.putExtra("method", "query_bli_status");
			context.startService(start);
		}
	}

	public static final void loadSplash(Context context) {
		if (context != null) {
			Intent start = new Intent(context, KuRingManagerService.class);
			start.putExtra("method", "splash");
			context.startService(start);
		}
	}

	public static final void queryFreeSendThemes(Context context) {
		if (context != null) {
			Intent start = new Intent(context, KuRingManagerService.class);
			start.putExtra("method", "freesend_themes");
			context.startService(start);
		}
	}

	public static final void queryTtsTemplate(Context context) {
		if (context != null) {
			Intent start = new Intent(context, KuRingManagerService.class);
			start.putExtra("method", "query_ttstemplate");
			context.startService(start);
		}
	}

	/**
	 * onStart stores loginorbind on the helper before it calls queryUserInfo, so the query reads
	 * the value passed here.
	 */
	public static final void queryUserInfo(Context context, String loginorbind) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "query_user_info");
		start.putExtra("loginorbind", loginorbind);
		context.startService(start);
	}

	public static final void startQueryBusinessStatus() {
	}

	public static final void stopQueryBusinessStatus() {
	}

	// 任务取消
	public static final void cancelQueryBusinessStatus(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "cancel_query_business_status");
		context.startService(start);
	}

	/**
	 * The user chose "next time" on the recommended colour ring: the time is kept, so the
	 * suggestion waits until later.
	 */
	public static final void saveRemind(Context context) {
		// apply() writes in the background; the stored value is milliseconds since the epoch under
		// "remind_time" in the private "recommend_colorring" preferences.
		context.getSharedPreferences("recommend_colorring", Context.MODE_PRIVATE).edit()
				.putLong("remind_time", System.currentTimeMillis()).apply();
	}

	public static final void queryRecommendRingRes(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "query_recommend_ringres");
		context.startService(start);
	}

	public static final void updateUserDownloadStatus(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "update_user_download_status");
		context.startService(start);
	}

	public static final void queryUserDownloadStatus(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "query_user_download_status");
		context.startService(start);
	}

	/**
	 * task_type 1 sends this to onStart's ring-show branch. There only the presence of the uuid
	 * extra is tested, and retryTask is called without it.
	 */
	public static final void retryRingShowRelease(Context context, String ringShowUuid) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("retry_ringshow_uuid", ringShowUuid);
		start.putExtra("task_type", 1);
		context.startService(start);
	}

	public static final void queryUid(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "query_uid");
		context.startService(start);
	}

	public static final void queryUpdateInfo(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "query_update_info");
		context.startService(start);
	}

	public static final void cancelUserDownloadStatus(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "cancel_user_download_status");
		context.startService(start);
	}

	public static final void updateBaiduPushAccount(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "update_baidu_push_account");
		context.startService(start);
	}

	public static final void initMiguSdk(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "init_migu_sdk");
		context.startService(start);
	}

	public static final void upgradeApp(Context context, String url) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "upgrade_app");
		start.putExtra("upgrade_url", url);
		context.startService(start);
	}

	public static final void queryRecordExamples(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "record_examples");
		context.startService(start);
	}

	public static final void getCallerByImsi(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "get_caller_by_imsi");
		context.startService(start);
	}

	public static final void submitNobizUserCaller(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "submit_nobiz_usercaller");
		context.startService(start);
	}

	/**
	 * task_type 1 sends this to onStart's ring-show branch, where the item is read back with
	 * getSerializableExtra. It is dropped with an error log if a release task is already running.
	 */
	public static final void releaseRingShow(Context context, RingShowReleaseItem releaseItem) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("release_ringshow", releaseItem);
		start.putExtra("task_type", 1);
		context.startService(start);
	}

	/**
	 * 在downloadService上新增一个下载任务
	 * 
	 * @param item
	 */
	public static final void addDownloadTask(Context context, AppItem item) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "add_downloadtask");
		start.putExtra("add_appitem", item);
		context.startService(start);
	}

	/**
	 * A request for an app that already has a task in status 1 or 2 is dropped. A task for the
	 * same app in any other status is cancelled and replaced. Example: tasks hold a task for
	 * "kuringapp" in status 3 and nextNotificationId is 7. The old task is cancelled and removed,
	 * a new task gets id 7, id 7 is registered with the application, and the counter becomes 8.
	 */
	private void addAppDownload(AppItem item) {
		if (appDownloadManager == null) {
			appDownloadManager = new AppDownloadManager(
					MyApplication.getInstance().getApplicationContext());
		}
		AppDownloadManager manager = appDownloadManager;
		// A newly made manager may have no list yet; creating it here lets the scan below and the
		// add further down work.
		if (manager.tasks == null) {
			manager.tasks = new ArrayList<>();
		}
		// an existing task for the same app is replaced unless it is in status 1 or 2
		if (manager.tasks.size() > 0) {
			// The loop breaks right after removing, so the iterator is never used again once the
			// list has changed.
			Iterator iterator = manager.tasks.iterator();
			while (iterator.hasNext()) {
				AppDownloadTask task = (AppDownloadTask) iterator.next();
				// App ids match without regard to case, so "KuringApp" and "kuringapp" count as
				// the same app.
				if (task.info.appId.equalsIgnoreCase(item.mAppId)) {
					int status = task.info.status;
					if (status == 2 || status == 1) {
						return;
					}
					task.cancel();
					manager.tasks.remove(task);
					break;
				}
			}
		}
		AppDownloadInfo info = new AppDownloadInfo(item.mAppId, item.mAppName, item.mLinkUrl,
				DownloadPathHelper.getSavePath(manager.context, item.mLinkUrl));
		AppDownloadTask task = new AppDownloadTask(manager.context, info, manager,
				manager.nextNotificationId);
		// The id is registered before the counter moves on, so each task created here gets its own
		// notification id.
		MyApplication.getInstance().addNotificationId(manager.nextNotificationId);
		manager.nextNotificationId++;
		manager.tasks.add(task);
		// saveAppId is only called for an id not yet stored, which keeps duplicate ids out of the
		// manager's saved set.
		if (!manager.containsAppId(info.appId)) {
			manager.saveAppId(info.appId);
		}
		// Only one task is started at a time. A new task becomes current and starts unless the
		// current one is in status 2; otherwise it waits in tasks until the task_type 2 branch
		// starts the next queued one.
		if (manager.currentTask == null || manager.currentTask.info.status != 2) {
			manager.currentTask = task;
			task.start();
		}
	}

	public static final void stopDownloadTask(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "stop_downloadtask");
		context.startService(start);
	}

	/** Forgets the app downloads (stop them first with stopDownloadTask). */
	public static final void clearTasks(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "clear_downloadtask");
		context.startService(start);
	}

	// home: what the home starts besides the intents above
	/** Keeps the friends' news (and with it the "mine" tab's tip) up to date while the home runs. */
	public static final void startMessagePolling(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "start_update_friends_dynamic");
		start.putExtra("config", AppContext.getInstance().getConfigInfo());
		context.startService(start);
	}

	/** The user leaves the app from its home: the friends' news stop being fetched. */
	public static final void onAppExit(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "cancel_update_friends_dynamic");
		context.startService(start);
	}

	/** Whether this phone takes push messages, for the statistics. */
	public static final void reportAppState(Context context) {
		StatHelper.getInstance().recordEvent("app_state", PushHelper.isPushSupported(context) ? "1" : "0");
	}

	/** Which share apps (WeChat, QQ) the phone has, for the statistics. */
	public static final void updateShareAppState(Context context) {
		StatHelper.getInstance().recordEvent("share_apps", installed(context, "com.tencent.mm") ? "1" : "0",
				installed(context, "com.tencent.mobileqq") ? "1" : "0");
	}

	/**
	 * Any exception from the package lookup, such as the package not being found, counts as not
	 * installed.
	 */
	private static boolean installed(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The phone's contacts with a number, as readContacts last read them: one a contact, with its
	 * numbers, its name's pinyin keys and its own ring (mHasSetRing, mRingName, mRingPath).
	 */
	public static final java.util.List<ContactInfo> sContacts = new java.util.concurrent.CopyOnWriteArrayList<ContactInfo>();

	/** Reads the phone's contacts on a worker thread into sContacts. */
	public static final void loadContacts(final Context context) {
		// Each call starts its own thread, so overlapping calls each rebuild sContacts and
		// whichever finishes last sets the contents.
		new Thread("load-contacts") {
			@Override
			public void run() {
				readContacts(context);
			}
		}.start();
	}

	/** Reads the phone's contacts that have a number into sContacts, ordered by name, and returns them. */
	public static final java.util.List<ContactInfo> readContacts(Context context) {
		// The Phone table gives one row per number, so a contact with two numbers appears twice.
		// Keying by contact id merges these rows. Example: rows ("12","Li","123") and
		// ("12","Li","456") make one ContactInfo with mDisplayNumber "123" and user numbers
		// ["123","456"].
		java.util.Map<String, ContactInfo> byId = new java.util.LinkedHashMap<String, ContactInfo>();
		android.database.Cursor c = null;
		try {
			c = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CUSTOM_RINGTONE }, null, null, null);
			while (c != null && c.moveToNext()) {
				// Column indexes follow the projection: 0 is the contact id, 1 the display name, 2
				// the number and 3 the custom ringtone URI.
				ContactInfo info = byId.get(c.getString(0));
				if (info == null) {
					info = new ContactInfo();
					info.setId(c.getString(0));
					info.setContactName(c.getString(1));
					PinYinUtil.setPinYin(info, info.mName);
					// The ringtone is only looked up when the contact has a custom ringtone URI.
					// If queryRingtone returns null, mHasSetRing stays at its default.
					AudioFileInfo ring = c.getString(3) == null ? null
							: RingtoneUtils.queryRingtone(context, android.net.Uri.parse(c.getString(3)));
					if (ring != null) {
						info.mHasSetRing = true;
						info.mRingName = ring.name;
						info.mRingPath = ring.path;
					}
					info.mDisplayNumber = c.getString(2);
					byId.put(info.getId(), info);
				}
				// This runs for every row, including the one that created the contact, so the
				// first number also appears in the user numbers list.
				info.getUserNumbers().add(c.getString(2));
			}
		} catch (RuntimeException e) {
			// no permission to read the contacts: none are known
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Collections.sort uses ContactInfo's own compareTo. If the query failed, the list is
		// empty and sContacts ends up cleared.
		java.util.List<ContactInfo> read = new java.util.ArrayList<ContactInfo>(byId.values());
		java.util.Collections.sort(read);
		sContacts.clear();
		sContacts.addAll(read);
		return read;
	}

	/** The server's recommended apps are offered from the server's settings (q_configs); asks for them again. */
	public static final void checkRecommendApps(Context context) {
		queryServerConfigs(context);
	}

	public static final void queryServerConfigs(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "query_server_configs");
		context.startService(start);
	}

	/**
	 * Each task is stopped and cancelled but stays in tasks, and currentTask is kept.
	 * clear_downloadtask is what empties the queue.
	 */
	private void stopAllDownloads() {
		if (appDownloadManager != null) {
			AppDownloadManager manager = appDownloadManager;
			if (manager.tasks.size() > 0) {
				Iterator iterator = manager.tasks.iterator();
				while (iterator.hasNext()) {
					AppDownloadTask task = (AppDownloadTask) iterator.next();
					task.stop();
					task.cancel();
				}
			}
		}
	}

	/**
	 * Runs the MusicScanRunnable started in onCreate; onDestroy interrupts it and clears this
	 * field.
	 */
	Thread thread;

	/**
	 * Fixed folders on external storage, handed to the MusicFolderScanner that onCreate starts.
	 */
	@SuppressLint("SdCardPath")
	String[] scanPaths = { "/sdcard", "/sdcard/UCDownloads",
			"/sdcard/qqmusic/song", "/sdcard/ttpod/song",
			"/sdcard/DUOMI/down", "/sdcard/kgmusic/download",
			"/sdcard/Baidu_music/download" };

	/**
	 * The start-up work runs once per process: a later start of the splash (the app opened again
	 * while its process lives) finds the thread made and started already.
	 */
	public static void startWorkerThread() {
		if (workerThread == null) {
			workerThread = new Thread(StartupTask.getInstance());
			workerThread.start();
		}
	}

	/**
	 * Registered in onCreate for media mount and eject broadcasts and unregistered in onDestroy.
	 */
	private final BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);

	MusicFolderScanner mediaScanner = null;

	public static void queryIp(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "query_ip");
		context.startService(start);
	}

	public static void queryLocation(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "query_location");
		context.startService(start);
	}

	/**
	 * Both the OkHttp and the Volley request made for this method go to the helper's testUrl.
	 */
	public static void testOkHttp(Context context) {
		Intent start = new Intent(context, KuRingManagerService.class);
		start.putExtra("method", "test_okhttp");
		context.startService(start);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.log("dev_tag_a", "SMSHelperService oncreate");
		// The IMSI and IMEI are read once here and handed to the helper. Either may be null when
		// the device cannot report it.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String strImsi = tm.getSubscriberId();
		String strImei = tm.getDeviceId();
		AlarmManager aM = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// The guard keeps an existing helper and its pending request handles if onCreate runs on
		// an instance that already has one.
		if (helper == null)
			helper = new KuringBgHttpRequestManager(this, strImsi, strImei, aM);

		registerReceiver(pushAccountReceiver, new IntentFilter(
				"update_baidu_push_account"));

		IntentFilter f = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		f.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media mount and eject broadcasts carry a file: data URI, and a filter without a data
		// scheme would not match them, so the receiver would never fire.
		f.addDataScheme("file");
		registerReceiver(mediaReceiver, f);

		mediaScanner = new MusicFolderScanner(scanPaths);
		mediaScanner.start();

		thread = new Thread(new MusicScanRunnable(this));
		thread.start();
	}

	// hands every .mp3 file directly inside the folder to AudioFileHelper; an interrupt skips the remaining files
	static boolean deleteMp3Files(String path) {
		// Returns true in every case, including a path that is missing or not a folder and a
		// listing that fails.
		File f = new File(path);
		if (!f.exists() || !f.isDirectory())
			return true;

		// listFiles returns null on an I/O error or when the path cannot be listed.
		File[] files = f.listFiles();
		if (files == null)
			return true;

		for (File file : files) {
			if (!Thread.currentThread().isInterrupted()) {
				String temp = file.getAbsolutePath();
				if (temp != null && temp.trim().toLowerCase().endsWith(".mp3")) {
					AudioFileHelper.process(temp);
				}
			}
		}

		return true;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Logger.log().i("KuRingManagerService Started");
		if (intent == null) {
			return;
		}

		int mInt = intent.getIntExtra("task_type", -1);

		switch (mInt) {
		case 1:
			// The checks run in the order remove, retry, release, so an intent with several of
			// these extras only does the first that matches.
			if (intent.hasExtra("rm_ringshow_uuid")) {
				// 删除任务
				RingShowReleaseManager.getInstance().removeTask();
			} else if (intent.hasExtra("retry_ringshow_uuid")) {
				// 重发
				RingShowReleaseManager rm = RingShowReleaseManager.getInstance();
				rm.retryTask();
			} else if (intent.hasExtra("release_ringshow")) {// 发布一个任务
				RingShowReleaseItem releaseitem = (RingShowReleaseItem) intent
						.getSerializableExtra("release_ringshow");
				RingShowReleaseManager mRingShowManager = RingShowReleaseManager.getInstance();
				// Only one release runs at a time. The item is saved to the persistent cache
				// before its task becomes current and starts.
				if (!mRingShowManager.hasRunningTask()) {
					RingShowReleaseTask releaseTask = new RingShowReleaseTask(
							mRingShowManager.context, releaseitem,
							mRingShowManager, RingShowReleaseManager.notificationId);
					CacheForEverHelper.saveRingShowReleaseItem(releaseitem);
					mRingShowManager.currentTask = releaseTask;
					mRingShowManager.currentTask.start();
				} else {
					Logger.log().e(
							"RingShow 当前有任务 不可能添加啊，有bug");
				}
			}
			return;
		case 2:// 下载
			// Removal by app id. If the id belongs to the current task, that task is cancelled and
			// the one after it in tasks starts. Example: tasks [A, B, C] with A current at index
			// 0; 0 < 2, so B starts, A is removed and B becomes current. When A is the only task,
			// the list is emptied and currentTask is cleared. Any other matching task is stopped,
			// cancelled and removed without changing currentTask.
			String ramoveappid = intent.getStringExtra("rm_appid");
			if (ramoveappid != null && appDownloadManager != null) {
				AppDownloadManager manager = appDownloadManager;
				if (manager.currentTask != null
						&& ramoveappid.equalsIgnoreCase(manager.currentTask.info.appId)) {
					manager.currentTask.cancel();
					manager.currentTask.stop();
					// move on to the next queued task
					int index = manager.tasks.indexOf(manager.currentTask);
					if (index >= 0 && index < manager.tasks.size() - 1) {
						AppDownloadTask next = (AppDownloadTask) manager.tasks.get(index + 1);
						next.start();
						manager.tasks.remove(index);
						manager.currentTask = next;
					} else if (manager.tasks.size() == 1) {
						manager.currentTask = null;
						manager.tasks.clear();
					}
				} else if (manager.tasks.size() > 0) {
					Iterator iterator = manager.tasks.iterator();
					while (iterator.hasNext()) {
						AppDownloadTask task = (AppDownloadTask) iterator.next();
						if (task.info.appId.equalsIgnoreCase(ramoveappid)) {
							task.stop();
							task.cancel();
							manager.tasks.remove(task);
							break;
						}
					}
				}
			}
			return;
		}

		// The four download methods are compared without case, and so are a few later ones; the
		// rest must match exactly.
		String method = intent.getStringExtra("method");

		if (method == null)
			return;

		// These download branches do not return, so the helper chain below still runs. No later
		// branch matches these method names, so nothing more happens.
		if (method.equalsIgnoreCase("upgrade_app")) {
			String url = intent.getStringExtra("upgrade_url");
			// An empty or missing URL leaves the download queue untouched.
			if (StringUtils.isEmpty((CharSequence) url)) {
				return;
			}
			if (appDownloadManager == null) {
				appDownloadManager = new AppDownloadManager(
						MyApplication.getInstance().getApplicationContext());
			}
			AppItem item = new AppItem();
			// Every upgrade uses the same fixed app id. A second upgrade request therefore either
			// replaces the earlier task or is dropped, following addAppDownload's status rule.
			item.mAppId = "kuringapp";
			item.mLinkUrl = url;
			item.mAppName = appDownloadManager.context.getString(R.string.app_name);
			addAppDownload(item);
		} else if (method.equalsIgnoreCase("add_downloadtask")) {
			addAppDownload((AppItem) intent.getSerializableExtra("add_appitem"));
		} else if (method.equalsIgnoreCase("stop_downloadtask")) {
			stopAllDownloads();
		} else if (method.equalsIgnoreCase("clear_downloadtask")) {
			if (appDownloadManager != null && appDownloadManager.tasks != null) {
				appDownloadManager.tasks.clear();
				appDownloadManager.currentTask = null;
			}
		}

		KuringBgHttpRequestManager mHttpManager = helper;
		if ("query_user_info".equals(method)) {
			mHttpManager.loginOrBind = intent.getStringExtra("loginorbind");
			mHttpManager.queryUserInfo(5000, true);
		} else if ("splash".equals(method)) {
			// Splash images are only fetched on WiFi. The request handle is kept so onDestroy can
			// cancel it.
			if (!NetworkUtil.isWifi(mHttpManager.context)) {
				LogUtil.log("dev_tag_b", "当前状态为非WiFi环境，不下载splash背景图片::KuringBgHttpRequestManager>>Line449");
			} else {
				QuerySplashImagesRequest req = new QuerySplashImagesRequest();

				String reqUrl = req.getRequestUrl();
				mHttpManager.splashRequest = HttpRequestSender.send(req, mHttpManager, reqUrl, null);
			}
		} else if ("show_freediyring_activity".equals(method)) {
			// Only runs when the static freeDiyRingData is set. Any pending showing is cancelled
			// first, then a new one is posted to the helper's handler 3000 ms later.
			if (KuringBgHttpRequestManager.freeDiyRingData != null) {
				mHttpManager.cancelFreeDiyRing();
				mHttpManager.handler.postDelayed(new ShowFreeDiyRingRunnable(mHttpManager),
						3000L);
			}
		} else if ("cancel_freediyring_activity".equals(method)) {
			mHttpManager.cancelFreeDiyRing();
		} else if ("start_query_business_status".equals(method)
				|| "cancel_query_business_status".equals(method)) {
			// business status requests need no work here
		} else if ("start_update_friends_dynamic".equals(method)) {
			// The ConfigInfo here is the copy put into the intent by startMessagePolling, while
			// the Sina and Tencent checks below reread AppContext's current ConfigInfo.
			ConfigInfo configinfo = (ConfigInfo) intent
					.getSerializableExtra("config");
			FriendsDynamicHelper mFriendsDymHelper = FriendsDynamicHelper.getInstance();
			Context context = mHttpManager.context;
			mFriendsDymHelper.context = context;

			AccountInfo acount;
			AppData.getInstance();
			boolean qqLogin = AppData.isQQLogin(context);

			// On a QQ login, a fresh loader replaces any earlier one before it loads, and its
			// results go to the helper's QQFriendsListener.
			if (qqLogin) {
				if (mFriendsDymHelper.qqFriendsLoader != null) {
					mFriendsDymHelper.qqFriendsLoader = null;
				}
				mFriendsDymHelper.qqFriendsLoader = new QQFriendsLoader();
				mFriendsDymHelper.qqFriendsLoader.load(context, true, new QQFriendsListener(
						mFriendsDymHelper));
			}

			ConfigInfo sinaQueryInfo = AppContext.getInstance().getConfigInfo();
			boolean sinaLogin = false;
			// Sina friends are only queried when the user is logged in, the account reports a Sina
			// link, and ShareAccountHelper also finds Sina bound.
			if (sinaQueryInfo != null && sinaQueryInfo.isLogin()) {
				acount = sinaQueryInfo.getAccountInfo();
				if (acount != null) {
					sinaLogin = acount.isSinaExist()
							&& ShareAccountHelper.isSinaBound(context);
				}
			}

			if (sinaLogin) {
				ShareAccountHelper.getInstance().querySinaFriends(context, mFriendsDymHelper.sinaFriendsListener);
			}

			ConfigInfo tencentQueryInfo = AppContext.getInstance().getConfigInfo();
			boolean tencentLogin = false;
			if (tencentQueryInfo != null && tencentQueryInfo.isLogin()) {
				acount = tencentQueryInfo.getAccountInfo();
				if (acount != null) {
					tencentLogin = acount.isTencentExist()
							&& ShareAccountHelper.isTencentBound(context);
				}
			}

			if (tencentLogin) {
				ShareAccountHelper.getInstance().queryTencentFriends(context, mFriendsDymHelper.tencentFriendsListener);
			}

			// The enjoy list is only requested when the permanent cache already holds an entry
			// under "dymtype_enjoy" plus the user id.
			if (configinfo != null && configinfo.isLogin()) {
				Object cached = CacheForEverHelper.get(
						"dymtype_enjoy" + configinfo.getUserId());
				if (cached != null) {
					mFriendsDymHelper.userId = configinfo.getUserId();
					QueryEnjoyDymListRequest request = new QueryEnjoyDymListRequest(
							mFriendsDymHelper.userId);
					HttpRequestSender.send(request, mFriendsDymHelper, request.getRequestUrl(), null);
				}
			}

		} else if ("cancel_update_friends_dynamic".equals(method)) {
			// Cancels the QQ, Sina and Tencent requests that start_update_friends_dynamic may have
			// started.
			FriendsDynamicHelper mFriendsDymHelper = FriendsDynamicHelper.getInstance();
			mFriendsDymHelper.cancelQQRequest();
			mFriendsDymHelper.cancelSinaRequest();
			mFriendsDymHelper.cancelTencentRequest();

		} else if ("query_bli_status".equals(method)) {
			mHttpManager.queryBliStatus();
		} else if ("query_recommend_ringres".equals(method)) {
			BaseRequest req = new QueryColumnResRequest(
					"3006");
			// Start, filter and count are passed as strings; the returned handle is kept in
			// recommendRingRequest so onDestroy can cancel it.
			req.setStart("0");
			req.setFilter(null);
			req.setCount("200");

			String reqUrl = req.getRequestUrl();
			mHttpManager.recommendRingRequest = HttpRequestSender.send(req, mHttpManager, reqUrl, null);

		} else if ("query_user_download_status".equals(method)) {
			String userId = AppContext.getInstance().getConfigInfo()
					.getUserId();
			UpdateUserDownloadRingStatusRequest req = new UpdateUserDownloadRingStatusRequest(
					true, userId);
			String reqUrl = req.getRequestUrl();
			// The handle is stored so that cancel_user_download_status can cancel it and clear the
			// field.
			mHttpManager.downloadStatusRequest = HttpRequestSender.send(req, mHttpManager, reqUrl, null);
		} else if ("cancel_user_download_status".equals(method)) {
			if (mHttpManager.downloadStatusRequest != null) {
				mHttpManager.downloadStatusRequest.cancel();
				mHttpManager.downloadStatusRequest = null;
			}
		} else if ("update_user_download_status".equals(method)) {
			// Each call makes a new handler whose message arrives 2000 ms later, so several quick
			// calls give several delayed updates.
			new UserDownloadStatusHandler(mHttpManager).sendEmptyMessageDelayed(0, 2000L);

		} else if ("update_baidu_push_account".equals(method)) {
			mHttpManager.updatePushAccount(60);
		} else if ("init_migu_sdk".equals(method)) {
			// The Migu SDK is set up on its own thread, so onStart does not wait for it.
			new Thread(new MiguSdkInitRunnable(mHttpManager)).start();
		} else if ("voice_model".equals(method)) {
			QueryVoiceModelRequest req = new QueryVoiceModelRequest();
			String reqUrl = req.getRequestUrl();

			mHttpManager.voiceModelRequest = HttpRequestSender.send(req, mHttpManager, reqUrl, null);
		} else if ("freesend_themes".equals(method)) {
			FreeSendSkinLoader freesudTheme = new FreeSendSkinLoader(
					mHttpManager.context, null);
			freesudTheme.load(false);
		} else if ("query_server_configs".equals(method)) {
			// Both requests are queued on RequestManager rather than sent directly, and both
			// report to the helper.
			QueryConfigsRequest req = new QueryConfigsRequest();
			RequestManager.addRequest(RequestFactory.createRequest(req, mHttpManager));

			RevbsRequest reqBlackAndWhite = new RevbsRequest();
			RequestManager.addRequest(RequestFactory.createRequest(reqBlackAndWhite, mHttpManager));

		} else if ("query_ttstemplate".equals(method)) {
			TtsTemplateLoader dym = new TtsTemplateLoader(mHttpManager.context, null);
			dym.load(false, "1000");
		} else if ("record_examples".equals(method)) {
			QueryRecordExamplesRequest req = new QueryRecordExamplesRequest();
			req.pageIndex = 0;
			String reqUrl = req.getRequestUrl();
			HttpRequestSender.send(req, mHttpManager, reqUrl, null);
		} else if ("get_caller_by_imsi".equals(method)) {
			mHttpManager.queryCallerByImsi();
		} else if ("submit_nobiz_usercaller".equals(method)) {
			SaveUserAdvicesRequest req = new SaveUserAdvicesRequest(
					"上线时告诉我", "5");
			RequestManager.addRequest(RequestFactory.createRequest(req,
					mHttpManager));
		} else if ("query_uid".equalsIgnoreCase(method)) {
			QueryUidRequest req = new QueryUidRequest();
			RequestManager.addRequest(RequestFactory.createRequest(req,
					mHttpManager));
		} else if ("query_update_info".equalsIgnoreCase(method)) {
			UpdateRequest request = new UpdateRequest(
					AppConfig.getInstance());
			RequestManager.addRequest(RequestFactory.createRequest(request,
					mHttpManager));
		} else if ("query_ip".equalsIgnoreCase(method)) {
			// The thread is stored so onDestroy can interrupt it and clear the field.
			mHttpManager.ipQueryThread = new Thread(new IpQueryRunnable(mHttpManager));
			mHttpManager.ipQueryThread.start();
		} else if ("query_location".equalsIgnoreCase(method)) {
			// A new LocationHelper is made on each request and kept on the helper so onDestroy can
			// stop it.
			mHttpManager.locationHelper = new LocationHelper();
			mHttpManager.locationHelper.init();
			mHttpManager.locationHelper.start(mHttpManager.context);
		} else if ("test_okhttp".equalsIgnoreCase(method)) {
			// the same url is requested once through OkHttp and once through Volley
			String okUrl = mHttpManager.testUrl;
			// Each start time is taken just before its request is built and handed to that
			// request's callback. The tags "okhttpget" and "volleyget" are the ones onDestroy
			// cancels.
			long okStartTime = System.currentTimeMillis();
			FlowerCollector.onEvent(mHttpManager.context, "ok_req_start");
			Request.Builder builder = new Request.Builder().url(okUrl);
			builder.tag("okhttpget");
			Request request = builder.build();
			mHttpManager.okHttpClient = new OkHttpClient();
			// The OkHttp client waits up to 10 seconds to connect or write and up to 30 seconds to
			// read.
			mHttpManager.okHttpClient.setConnectTimeout(10L, TimeUnit.SECONDS);
			mHttpManager.okHttpClient.setWriteTimeout(10L, TimeUnit.SECONDS);
			mHttpManager.okHttpClient.setReadTimeout(30L, TimeUnit.SECONDS);
			mHttpManager.okHttpClient.newCall(request).enqueue(new TestCallback(mHttpManager, okStartTime));

			String volleyUrl = mHttpManager.testUrl;
			long volleyStartTime = System.currentTimeMillis();
			com.android.volley.Request volleyRequest = new TestGetRequest(mHttpManager, volleyUrl,
					new TestResponseListener(mHttpManager, volleyStartTime), new TestErrorListener(mHttpManager));
			volleyRequest.setTag("volleyget");
			RequestManager.addRequest(volleyRequest);
			FlowerCollector.onEvent(mHttpManager.context, "volley_req_start");
		}

	}

	@Override
	public void onDestroy() {
		// Both receivers are unregistered here because onCreate always registered them. Each
		// request handle below is cancelled and then set to null, so the helper keeps no stale
		// handles.
		super.onDestroy();
		unregisterReceiver(pushAccountReceiver);
		unregisterReceiver(mediaReceiver);
		stopAllDownloads();
		KuringBgHttpRequestManager mHttpManager = helper;
		// Cancels the user-info and BLI queries through the helper's own methods; the other
		// requests are cancelled here by their stored handles.
		mHttpManager.cancelUserInfoQuery();
		if (mHttpManager.splashRequest != null) {
			mHttpManager.splashRequest.cancel();
			mHttpManager.splashRequest = null;
		}

		if (mHttpManager.statusQueryTask != null) {
			mHttpManager.statusQueryTask.cancel();
			mHttpManager.statusQueryTask = null;
		}

		mHttpManager.cancelBliQuery();
		if (mHttpManager.recommendRingRequest != null) {
			mHttpManager.recommendRingRequest.cancel();
			mHttpManager.recommendRingRequest = null;
		}

		if (mHttpManager.voiceModelRequest != null) {
			mHttpManager.voiceModelRequest.cancel();
			mHttpManager.voiceModelRequest = null;
		}

		if (mHttpManager.callerRequest != null) {
			mHttpManager.callerRequest.cancel();
			mHttpManager.callerRequest = null;
		}

		// cancel pending queued requests by their tags
		RequestManager.cancelRequest(Integer.valueOf(245), Integer.valueOf(249),
				Integer.valueOf(266), Integer.valueOf(105),
				Integer.valueOf(267), Integer.valueOf(241),
				Integer.valueOf(268), Integer.valueOf(106),
				"volleyget");

		// Stops the location helper made for query_location, if that method ever ran.
		if (mHttpManager.locationHelper != null) {
			mHttpManager.locationHelper.stop(mHttpManager.context);
		}

		if (mHttpManager.ipQueryThread != null) {
			mHttpManager.ipQueryThread.interrupt();
			mHttpManager.ipQueryThread = null;
		}

		// Cancels only the test call tagged "okhttpget" and then drops the client.
		if (mHttpManager.okHttpClient != null) {
			mHttpManager.okHttpClient.cancel("okhttpget");
			mHttpManager.okHttpClient = null;
		}

		if (thread != null) {
			// 停掉线程
			thread.interrupt();
			thread = null;
		}
	}

}
