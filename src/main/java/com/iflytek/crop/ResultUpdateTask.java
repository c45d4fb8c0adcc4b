package com.iflytek.crop;

import android.os.AsyncTask;

/** Drops the processor's copies of photos cropped by hand since, so they are not used again. */
class ResultUpdateTask extends AsyncTask<String, Void, Void> {

	private final PhotoProcessor processor;

	ResultUpdateTask(PhotoProcessor processor) {
		this.processor = processor;
	}

	@Override
	protected Void doInBackground(String... paths) {
		synchronized (processor.results) {
			for (String p : paths) {
				processor.results.remove(p);
			}
		}
		return null;
	}
}
