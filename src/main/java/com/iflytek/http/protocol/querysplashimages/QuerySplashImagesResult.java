/*
 * Collects the splash pictures of an answer, keeps only those with a picture address, and hands
 * the kept list out.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/** The pictures the splash screen may show. */
public class QuerySplashImagesResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private final ArrayList<SplashImageItem> mImages = new ArrayList<SplashImageItem>();

	/**
	 * Drops a null item or one without mUrl, so every listed item has an address for getFilePath.
	 */
	public void addImage(SplashImageItem item) {
		if (item != null && item.mUrl != null) {
			mImages.add(item);
		}
	}

	public List<SplashImageItem> getImageList() {
		return mImages;
	}
}
