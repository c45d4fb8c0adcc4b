package com.iflytek.bli;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppContext;

/**
 * The business status kept for this installation; userKey names it (the installation's user id from
 * the config, "" before the server gave one).
 */
public class BliStatusManager {

	private static BliStatusManager sInstance;

	public final String userKey;

	private BliStatusManager(String userKey) {
		this.userKey = userKey;
	}

	public static synchronized BliStatusManager getInstance() {
		if (sInstance == null) {
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			String uid = config != null ? config.getUid() : null;
			sInstance = new BliStatusManager(uid != null ? uid : "");
		}
		return sInstance;
	}
}
