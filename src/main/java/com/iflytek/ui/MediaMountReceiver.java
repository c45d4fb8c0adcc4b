package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.utility.MusicFolderScanner;

/**
 * Follows the storage card: when it is mounted the music folders are watched again, when it is
 * ejected the watching stops.
 */
class MediaMountReceiver extends BroadcastReceiver {

	private final KuRingManagerService mService;

	MediaMountReceiver(KuRingManagerService service) {
		mService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mService.mediaScanner == null) {
			mService.mediaScanner = new MusicFolderScanner(mService.scanPaths);
		}
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			mService.mediaScanner.start();
		} else {
			mService.mediaScanner.stop();
		}
	}
}
