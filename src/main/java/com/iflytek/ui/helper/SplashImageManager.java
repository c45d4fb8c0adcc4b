package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash pictures: the server's last list, which KuRingManagerService's "splash" query keeps
 * under "splash_images" once it has downloaded them, and which of them are on the card.
 */
public class SplashImageManager {

	private final Context mContext;

	/** The server's last list, or null. */
	public QuerySplashImagesResult result;

	public SplashImageManager(Context context) {
		mContext = context;
		Object saved = CacheForEverHelper.get("splash_images");
		result = saved instanceof QuerySplashImagesResult ? (QuerySplashImagesResult) saved : null;
	}

	/** The pictures of the last list still in their time whose files are there; null when none is. */
	public SplashImageList loadCachedList() {
		if (result == null) {
			return null;
		}
		List<SplashImageItem> ready = new ArrayList<SplashImageItem>();
		for (SplashImageItem item : result.getImageList()) {
			if (!item.isTimeout() && item.getFilePath() != null && new File(item.getFilePath()).isFile()) {
				ready.add(item);
			}
		}
		return ready.isEmpty() ? null : new SplashImageList(ready);
	}

	/** The pictures of the last list still in their time, downloaded or not (to download them); null without any. */
	public SplashImageList fetchList() {
		if (result == null) {
			return null;
		}
		List<SplashImageItem> current = new ArrayList<SplashImageItem>();
		for (SplashImageItem item : result.getImageList()) {
			if (!item.isTimeout()) {
				current.add(item);
			}
		}
		return current.isEmpty() ? null : new SplashImageList(current);
	}
}
