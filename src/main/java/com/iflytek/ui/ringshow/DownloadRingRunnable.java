package com.iflytek.ui.ringshow;

/** Starts the download of the ring chosen to be set on the phone, on the UI thread. */
class DownloadRingRunnable implements Runnable {

	private final RingShowSelectViewEntity entity;
	private final String ring;

	DownloadRingRunnable(RingShowSelectViewEntity entity, String ring) {
		this.entity = entity;
		this.ring = ring;
	}

	@Override
	public void run() {
		entity.downloadSelectedRing();
	}
}
