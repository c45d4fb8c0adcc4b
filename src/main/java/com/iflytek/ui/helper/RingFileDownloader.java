package com.iflytek.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.WebMusicItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a ring's file into a directory in the background: the file is written under a
 * temporary name and renamed when complete; successListener hears the file's path, errorListener
 * a failure, both on the main thread. The wait dialog given stays up meanwhile (the caller closes
 * it).
 */
public class RingFileDownloader {

	private final Context mContext;
	private final String mDir;
	public Response.Listener<String> successListener;
	public Response.ErrorListener errorListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public RingFileDownloader(Context context, String dir) {
		mContext = context;
		mDir = dir;
	}

	public void download(final WebMusicItem item, WaitDialog waitDialog) {
		new Thread(new Runnable() {
			public void run() {
				final File target = new File(mDir, item.getFileName());
				File part = new File(mDir, item.getFileName() + ".tmp");
				try {
					target.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(item.getFileDownloadUrl()).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != 200) {
						throw new java.io.IOException("HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					if (!part.renameTo(target)) {
						throw new java.io.IOException("cannot save " + target);
					}
					mHandler.post(new Runnable() {
						public void run() {
							if (successListener != null) {
								successListener.onResponse(target.getAbsolutePath());
							}
						}
					});
				} catch (final Exception e) {
					part.delete();
					mHandler.post(new Runnable() {
						public void run() {
							if (errorListener != null) {
								errorListener.onErrorResponse(new VolleyError(e));
							}
						}
					});
				}
			}
		}).start();
	}
}
