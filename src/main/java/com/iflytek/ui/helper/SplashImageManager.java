package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash pictures: the server's last list (saved by save, when KuRingManagerService's
 * "splash" query answers) and which of them are downloaded to the picture folder.
 */
public class SplashImageManager {

	static final String KEY = "key_splash_images";

	private final Context mContext;

	/** The server's last list, or null. */
	public QuerySplashImagesResult result;

	public SplashImageManager(Context context) {
		mContext = context;
		Object saved = CacheForEverHelper.get(KEY);
		result = saved instanceof QuerySplashImagesResult ? (QuerySplashImagesResult) saved : null;
	}

	public static void save(QuerySplashImagesResult result) {
		CacheForEverHelper.put(KEY, result, -1);
	}

	/** The pictures of the last list whose files are downloaded; null when none is. */
	public SplashImageList loadCachedList() {
		if (result == null) {
			return null;
		}
		String dir = CacheDirHelper.getImageDir();
		List<SplashImageItem> ready = new ArrayList<SplashImageItem>();
		for (SplashImageItem item : result.getImageList()) {
			if (new File(dir, item.getFileName()).isFile()) {
				ready.add(item);
			}
		}
		return ready.isEmpty() ? null : new SplashImageList(ready, dir);
	}

	/** The pictures of the last list, downloaded or not (to download them); null without a list. */
	public SplashImageList fetchList() {
		if (result == null || result.getImageList().isEmpty()) {
			return null;
		}
		return new SplashImageList(result.getImageList(), CacheDirHelper.getImageDir());
	}
}
