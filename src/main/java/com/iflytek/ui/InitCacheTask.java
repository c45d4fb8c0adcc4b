package com.iflytek.ui;

import com.iflytek.ui.helper.CacheDirHelper;

import java.io.File;

/**
 * Readies the app's folders on the storage card: the unfinished downloads (.tmp and .temp files)
 * that an earlier run left in the download and temporary folders are deleted.
 */
class InitCacheTask implements Runnable {

	private final MyApplication mApp;

	InitCacheTask(MyApplication app) {
		mApp = app;
	}

	@Override
	public void run() {
		mApp.deleteTempFiles(new File(CacheDirHelper.getDownloadDir()), false);
		mApp.deleteTempFiles(new File(CacheDirHelper.getTempDir()), false);
	}
}
