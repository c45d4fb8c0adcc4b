package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.WebMusicItem;

import java.io.Serializable;

/** A picture the splash screen shows: its address, the page a tap on it opens, and its file name once downloaded. */
public class SplashImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mId;
	public String mUrl;
	public String mLinkUrl;

	/** The name the picture is saved under. */
	public String getFileName() {
		return "splash_" + mId + ".png";
	}

	/** The download of the picture, as SplashImageDownloader takes it. */
	public WebMusicItem toFileItem() {
		WebMusicItem item = new WebMusicItem();
		item.setFileDownloadUrl(mUrl);
		item.setFileName(getFileName());
		return item;
	}
}
