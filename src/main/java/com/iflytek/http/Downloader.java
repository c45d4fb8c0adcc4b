/*
 * Copies the body of one URL into a stream the caller passes in, on a new thread, and reports
 * through LoadListener: onStart first, then onComplete, or onFailed with the count of bytes copied
 * so far. It never closes out, so the caller keeps ownership of the stream.
 */
package com.iflytek.http;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one address into a stream on a thread of its own and tells its listener. */
public class Downloader {
    private static final int MOBILE_TIMEOUT = 30000;
    private static final int WIFI_TIMEOUT = 15000;

    final Context context;
    public boolean mobileNetwork;

    public Downloader(Context context) {
        this.context = context;
    }

    public void download(final String url, final OutputStream out, final LoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                int loaded = 0;
                URL u = null;
                try {
                    u = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    // mobileNetwork is read when the thread runs, so set it before download();
                    // true gives 30 s and false gives 15 s, used both for connecting and for each
                    // read.
                    int timeout = mobileNetwork ? MOBILE_TIMEOUT : WIFI_TIMEOUT;
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    InputStream in = null;
                    try {
                        in = conn.getInputStream();
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            loaded += n;
                        }
                    } finally {
                        if (in != null) in.close();
                        conn.disconnect();
                    }
                    listener.onComplete();
                } catch (Exception e) {
                    // Any failure ends here with the bytes already written, a malformed URL
                    // included. host is null when the URL could not be parsed; port is -1 then, or
                    // when the URL names no port.
                    listener.onFailed(loaded, u != null ? u.getHost() : null, u != null ? u.getPort() : -1);
                }
            }
        }).start();
    }
}
