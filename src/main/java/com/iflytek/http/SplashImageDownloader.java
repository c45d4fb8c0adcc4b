package com.iflytek.http;

import android.content.Context;
import android.content.Intent;

import com.iflytek.ui.helper.CacheDirHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads splash pictures one after the other into the picture folder; when all are there it
 * sends ACTION_SPLASH_IMAGES (inside the app), so that the next splash shows them.
 */
public class SplashImageDownloader implements DownloadProgressListener {

	public static final String ACTION_SPLASH_IMAGES = "com.iflytek.ringdiyclient.splash_images";

	private final Context mContext;
	private final List<WebMusicItem> mFiles = new ArrayList<WebMusicItem>();
	private int mNext;
	private WebDownloader mCurrent;

	public SplashImageDownloader(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setFiles(List files) {
		mFiles.clear();
		mFiles.addAll(files);
	}

	public void start() {
		mNext = 0;
		downloadNext();
	}

	/** Stops the download under way; the pictures not yet fetched are left. */
	public synchronized void cancel() {
		mNext = mFiles.size() + 1;
		if (mCurrent != null) {
			mCurrent.cancel();
			mCurrent = null;
		}
	}

	private synchronized void downloadNext() {
		if (mNext > mFiles.size()) {
			return;
		}
		if (mNext == mFiles.size()) {
			Intent done = new Intent(ACTION_SPLASH_IMAGES);
			done.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(done);
			return;
		}
		WebMusicItem item = mFiles.get(mNext++);
		mCurrent = new WebDownloader(item, mContext, CacheDirHelper.getImageDir());
		mCurrent.setListener(this);
		mCurrent.start();
	}

	@Override
	public void onDownloadCompleted() {
		downloadNext();
	}

	@Override
	public void onError(boolean cancelled) {
		if (!cancelled) {
			downloadNext();
		}
	}

	@Override
	public void onDownloadStarted(WebMusicItem item) {
	}

	@Override
	public void onProgress(WebMusicItem item) {
	}

	@Override
	public void onProgressMax() {
	}

	@Override
	public void onSdcardSpaceError() {
	}

	@Override
	public void onSdcardInvalid() {
	}
}
