package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The app downloads of this run: one runs (currentTask), the others wait in tasks in their order and
 * start when the one before ends. The ids of the apps ever downloaded are kept in preferences.
 */
public class AppDownloadManager {

	private static final String PREFS = "app_download";
	private static final String KEY_APP_IDS = "app_ids";

	public final Context context;

	public ArrayList tasks;

	public AppDownloadTask currentTask;

	/** The notification id the next task gets. */
	public int nextNotificationId = 1000;

	public AppDownloadManager(Context context) {
		this.context = context;
	}

	public boolean containsAppId(String appId) {
		return prefs().getStringSet(KEY_APP_IDS, new HashSet<String>()).contains(appId);
	}

	public void saveAppId(String appId) {
		Set<String> ids = new HashSet<String>(prefs().getStringSet(KEY_APP_IDS, new HashSet<String>()));
		ids.add(appId);
		prefs().edit().putStringSet(KEY_APP_IDS, ids).commit();
	}

	/** The current task ended: the first waiting task after it starts. */
	synchronized void onTaskEnded(AppDownloadTask task) {
		if (task != currentTask || tasks == null) {
			return;
		}
		int index = tasks.indexOf(task);
		for (int i = index + 1; i < tasks.size(); i++) {
			AppDownloadTask next = (AppDownloadTask) tasks.get(i);
			if (next.info.status == AppDownloadInfo.STATUS_WAITING) {
				currentTask = next;
				next.start();
				return;
			}
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
