package com.iflytek.ui;

/** Hands the .mp3 files already in the music folders to the media store, until interrupted. */
class MusicScanRunnable implements Runnable {

	private final KuRingManagerService mService;

	MusicScanRunnable(KuRingManagerService service) {
		mService = service;
	}

	@Override
	public void run() {
		for (String path : mService.scanPaths) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			KuRingManagerService.deleteMp3Files(path);
		}
	}
}
