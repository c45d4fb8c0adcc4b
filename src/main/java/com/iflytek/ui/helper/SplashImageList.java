package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querysplashimages.SplashImageItem;

import java.util.List;

/** The splash pictures at hand: each item, the file it is downloaded to and the page it opens. */
public class SplashImageList {

	public final List<SplashImageItem> items;

	public SplashImageList(List<SplashImageItem> items) {
		this.items = items;
	}

	public SplashImageItem getItem(int index) {
		return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public String getFilePath(int index) {
		SplashImageItem item = getItem(index);
		return item == null ? null : item.getFilePath();
	}

	public String getLinkUrl(int index) {
		SplashImageItem item = getItem(index);
		return item == null ? null : item.mLinkUrl;
	}
}
