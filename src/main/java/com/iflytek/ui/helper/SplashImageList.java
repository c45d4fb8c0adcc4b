package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querysplashimages.SplashImageItem;

import java.io.File;
import java.util.List;

/** The splash pictures at hand: each item and the file it was downloaded to. */
public class SplashImageList {

	public final List<SplashImageItem> items;
	private final String mDir;

	public SplashImageList(List<SplashImageItem> items, String dir) {
		this.items = items;
		mDir = dir;
	}

	public SplashImageItem getItem(int index) {
		return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public String getFilePath(int index) {
		SplashImageItem item = getItem(index);
		return item == null ? null : new File(mDir, item.getFileName()).getPath();
	}

	public String getLinkUrl(int index) {
		SplashImageItem item = getItem(index);
		return item == null ? null : item.mLinkUrl;
	}
}
