package com.iflytek.ui;

import android.content.Context;

import com.iflytek.stat.BaseStat;
import com.iflytek.stat.ClientEndStat;
import com.iflytek.ui.helper.StatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The usage session of the app: start() opens it, stop() closes it. Closing moves the session's
 * stats to pendingStats and hands them to StatHelper on a worker thread; while some are still
 * pending the app is closing, and the splash gives way instead of starting it again.
 */
public class StatisticsManager {

	private static StatisticsManager sInstance;

	public final List<BaseStat> pendingStats = new ArrayList<BaseStat>();

	private final List<BaseStat> mSession = new ArrayList<BaseStat>();

	public static synchronized StatisticsManager getInstance() {
		if (sInstance == null) {
			sInstance = new StatisticsManager();
		}
		return sInstance;
	}

	public synchronized void start(Context context) {
		StatHelper.getInstance().recordEvent("session_start", context.getPackageName());
	}

	public void stop() {
		synchronized (this) {
			mSession.add(new ClientEndStat());
			pendingStats.addAll(mSession);
			mSession.clear();
		}
		new Thread("stat-flush") {
			@Override
			public void run() {
				while (true) {
					BaseStat stat;
					synchronized (StatisticsManager.this) {
						if (pendingStats.isEmpty()) {
							return;
						}
						stat = pendingStats.remove(0);
					}
					StatHelper.getInstance().report(stat);
				}
			}
		}.start();
	}
}
