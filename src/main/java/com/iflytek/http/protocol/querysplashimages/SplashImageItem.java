package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.WebMusicItem;
import com.iflytek.ui.helper.CacheDirHelper;

import java.io.File;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** A picture the splash screen shows between two times, and the page a tap on it opens. */
public class SplashImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mId;
	public String mUrl;
	public String mLinkUrl;
	/** "yyyy-MM-dd HH:mm:ss" */
	public String mStartTime;
	public String mEndTime;

	/** Its time has ended (an end time that does not read as one never ends). */
	public boolean isTimeout() {
		if (mEndTime == null) {
			return false;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mEndTime).getTime() < System
					.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}

	/** Where the picture is kept in the image folder, named after its address; null without one. */
	public String getFilePath() {
		if (mUrl == null) {
			return null;
		}
		return CacheDirHelper.getImageDir() + "splash_" + Integer.toHexString(mUrl.hashCode());
	}

	/** The download of the picture to its file (getFilePath), as SplashImageDownloader takes it. */
	public WebMusicItem toFileItem() {
		WebMusicItem item = new WebMusicItem();
		item.setFileDownloadUrl(mUrl);
		item.setFileName(new File(getFilePath()).getName());
		return item;
	}
}
