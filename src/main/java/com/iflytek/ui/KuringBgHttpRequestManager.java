package com.iflytek.ui;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.getcallerbyimsi.GetCallerByImsiRequest;
import com.iflytek.http.protocol.getcallerbyimsi.GetCallerByImsiResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryuid.QueryUidResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.updatepushaccount.UpdatePushAccountRequest;
import com.iflytek.location.LocationHelper;
import com.iflytek.stat.StatInfo2;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * The background service's requests to the server and what it does with their answers: the start-up
 * answers (uid, client settings, version check) go into the config and the cache, the others into
 * the Application's state. Volley answers arrive on the main thread, the others on worker threads.
 */
public class KuringBgHttpRequestManager implements HttpRequestListener, ResponseListener {

	/** Broadcast once the uid the server gave is saved in the config. */
	public static final String ACTION_QUERY_UID = "broadcast_query_uid";

	/** Broadcast with extra "data" to show the free DIY ring offer. */
	public static final String ACTION_SHOW_FREE_DIY_RING = "show_freediyring";

	/** The free DIY ring offer waiting to be shown, or null. */
	public static Serializable freeDiyRingData;

	public final Context context;
	public final String imsi;
	public final String imei;
	final AlarmManager alarmManager;
	public final Handler handler = new Handler(Looper.getMainLooper());

	/** "login" or "bind": why the user info is asked for. */
	public String loginOrBind;

	public HttpRequestHandler splashRequest;
	public HttpRequestHandler recommendRingRequest;
	public HttpRequestHandler downloadStatusRequest;
	public HttpRequestHandler voiceModelRequest;
	public HttpRequestHandler callerRequest;
	HttpRequestHandler userInfoRequest;
	HttpRequestHandler bliRequest;
	public Timer statusQueryTask;
	public Thread ipQueryThread;
	public LocationHelper locationHelper;
	public OkHttpClient okHttpClient;

	/** The address the OkHttp and Volley timing test fetches. */
	public String testUrl;

	/** Changes on each cancel of the free DIY ring offer; a posted show runs only if unchanged. */
	int freeDiyRingGeneration;

	private final Runnable mUserInfoQuery = new Runnable() {
		public void run() {
			userInfoRequest = ProtocolSender.send(
					new QueryUserInfoRequest(AppContext.getInstance().getUserId(), loginOrBind),
					KuringBgHttpRequestManager.this, "user_info", context);
		}
	};

	public KuringBgHttpRequestManager(Context context, String imsi, String imei, AlarmManager alarmManager) {
		this.context = context;
		this.imsi = imsi;
		this.imei = imei;
		this.alarmManager = alarmManager;
		this.testUrl = AppConfig.getDefaultBaseUrl();
	}

	/** Asks for the user's account details after delayMs; a pending earlier ask is replaced. */
	public void queryUserInfo(int delayMs, boolean replace) {
		if (replace) {
			cancelUserInfoQuery();
		}
		handler.postDelayed(mUserInfoQuery, delayMs);
	}

	public void cancelUserInfoQuery() {
		handler.removeCallbacks(mUserInfoQuery);
		if (userInfoRequest != null) {
			userInfoRequest.cancel();
			userInfoRequest = null;
		}
	}

	/** Asks for the ring business status of the logged-in user's number. */
	public void queryBliStatus() {
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config != null && config.isLogin()) {
			cancelBliQuery();
			bliRequest = ProtocolSender.send(new QueryUserRingStatusRequest(config.getUserId(), config.getCaller()),
					this, "bli_status", context);
		}
	}

	public void cancelBliQuery() {
		if (bliRequest != null) {
			bliRequest.cancel();
			bliRequest = null;
		}
	}

	/** Tells the server the push channel; a failure is tried again after retrySeconds. */
	public void updatePushAccount(final int retrySeconds) {
		final String channelId = AppContext.getInstance().channelId;
		if (channelId == null) {
			return;
		}
		ProtocolSender.send(new UpdatePushAccountRequest(channelId, AppContext.getInstance().getUserId()),
				new HttpRequestListener() {
					public void onHttpRequestCompleted(BaseResult result, int requestTypeId, StatInfo2 statInfo) {
						if (result.requestFailed()) {
							retry();
						}
					}

					public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 s) {
						retry();
					}

					private void retry() {
						handler.postDelayed(new Runnable() {
							public void run() {
								updatePushAccount(retrySeconds);
							}
						}, retrySeconds * 1000L);
					}
				}, "push_account", context);
	}

	/** Asks the server for this SIM card's number, unless the card gives no IMSI. */
	public void queryCallerByImsi() {
		if (imsi != null && imsi.length() > 0) {
			callerRequest = ProtocolSender.send(new GetCallerByImsiRequest(imsi), this, "caller_by_imsi", context);
		}
	}

	public void cancelFreeDiyRing() {
		freeDiyRingGeneration++;
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
		if (result == null || result.requestFailed()) {
			return;
		}
		MyApplication app = MyApplication.getInstance();
		if (result instanceof QueryConfigsResult) {
			app.queryConfigs = (QueryConfigsResult) result;
			CacheForEverHelper.saveQueryConfigs(app.queryConfigs);
		} else if (result instanceof QueryUidResult) {
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			config.setUid(((QueryUidResult) result).getUid());
			ConfigInfo.save(context, config);
			context.sendBroadcast(new Intent(ACTION_QUERY_UID).setPackage(context.getPackageName()));
		} else if (result instanceof CheckVersionResult) {
			CheckVersionResult version = (CheckVersionResult) result;
			app.checkVersionResult = version;
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			config.setNeedupdate(version.mNeedUpdate);
			config.setUpdateVersion(version.mUpdateVersion);
			config.setDownloadUrl(version.mDownloadUrl);
			config.setUpdateInfo(version.mDescription);
			ConfigInfo.save(context, config);
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId, StatInfo2 statInfo) {
		if (result.requestFailed()) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				MyApplication app = MyApplication.getInstance();
				if (result instanceof GetCallerByImsiResult) {
					app.callerByImsiResult = (GetCallerByImsiResult) result;
				} else if (result instanceof QueryUserRingStatusResult) {
					app.userRingStatus = (QueryUserRingStatusResult) result;
				} else if (result instanceof QuerySplashImagesResult) {
					// kept for the next start's splash, once its pictures are on the card
					final QuerySplashImagesResult splash = (QuerySplashImagesResult) result;
					new Thread(new Runnable() {
						public void run() {
							for (SplashImageItem item : splash.getImageList()) {
								if (!item.isTimeout()) {
									download(item.mUrl, item.getFilePath());
								}
							}
							CacheForEverHelper.put("splash_images", splash, -1);
						}
					}, "splash_images").start();
				} else if (result instanceof QueryColumnResResult) {
					// the colour rings recommended to the user (query_recommend_ringres)
					CacheForEverHelper.saveRecommendResult((QueryColumnResResult) result);
				} else if (result instanceof QueryRecordExamplesResult) {
					CacheForEverHelper.put("record_examples", result, -1);
				} else if (result instanceof QueryVoiceModelResult) {
					CacheForEverHelper.put("voice_model", result, -1);
				} else if (result instanceof LoginResult) {
					// the account details asked for by queryUserInfo, for the user still logged in
					AccountInfo account = ((LoginResult) result).mAccountInfo;
					ConfigInfo config = AppContext.getInstance().getConfigInfo();
					if (account != null && config != null && config.isLogin() && config.getUserId().equals(account.mId)) {
						config.setAccountInfo(account);
						ConfigInfo.save(context, config);
						context.sendBroadcast(new Intent(KuRingManagerService.ACTION_USER_STATUS_CHANGED)
								.setPackage(context.getPackageName()));
					}
				}
			}
		});
	}

	/** Fetches url into path (through a temporary file) unless path is there already; false on failure. */
	static boolean download(String url, String path) {
		File file = new File(path);
		if (file.exists()) {
			return true;
		}
		File part = new File(path + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return part.renameTo(file);
		} catch (IOException e) {
			part.delete();
			return false;
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
	}
}
