package com.iflytek.http.appdownload;

/** One app download: what is fetched, where it is saved and how far it went. */
public class AppDownloadInfo {

	public static final int STATUS_WAITING = 0;
	public static final int STATUS_CONNECTING = 1;
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_FAILED = 4;

	public final String appId;
	public final String appName;
	public final String url;
	public final String savePath;

	public volatile int status = STATUS_WAITING;
	public volatile int totalSize;
	public volatile int downloadedSize;

	public AppDownloadInfo(String appId, String appName, String url, String savePath) {
		this.appId = appId;
		this.appName = appName;
		this.url = url;
		this.savePath = savePath;
	}
}
