package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the copy of a picked photo: its middle cut to the config's shape, at most its width wide,
 * saved as JPEG at destPath. Its listener hears the end (not when cancelled).
 */
public class ProcessTask extends AsyncTask<Void, Void, Boolean> {

	/** Hears a task's end. */
	public interface TaskListener {
		void onTaskEnd(ProcessTask task, boolean success);
	}

	final String srcPath;
	final String destPath;
	private final PhotoProcessConfig config;
	private TaskListener listener;
	volatile boolean finished;

	ProcessTask(String srcPath, String destPath, PhotoProcessConfig config, TaskListener listener) {
		this.srcPath = srcPath;
		this.destPath = destPath;
		this.config = config;
		this.listener = listener;
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Bitmap src = BitmapFactory.decodeFile(srcPath);
		if (src == null || isCancelled()) {
			return false;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		// the largest middle part of the config's shape
		int cutW = Math.min(w, h * config.getScaleW() / config.getScaleH());
		int cutH = cutW * config.getScaleH() / config.getScaleW();
		Bitmap cut = Bitmap.createBitmap(src, (w - cutW) / 2, (h - cutH) / 2, Math.max(1, cutW), Math.max(1, cutH));
		int outW = Math.min(cut.getWidth(), config.getMaxWidth());
		Bitmap out = BitmapUtil.resize(null, cut, outW, Math.max(1, outW * config.getScaleH() / config.getScaleW()));
		try {
			FileOutputStream file = new FileOutputStream(destPath);
			try {
				out.compress(Bitmap.CompressFormat.JPEG, config.getQuality(), file);
			} finally {
				file.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		finished = true;
		if (listener != null) {
			listener.onTaskEnd(this, success);
		}
	}

	@Override
	protected void onCancelled() {
		finished = true;
	}
}
