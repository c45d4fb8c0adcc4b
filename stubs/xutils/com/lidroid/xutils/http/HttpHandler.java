/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * A running download: it fetches the url into the target file on its own thread and reports progress, success or
 * failure to the callback on the main thread; stop() stops it.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler implements Runnable {

    private static final long PROGRESS_INTERVAL_MS = 300;

    private final String mUrl;
    private final File mTarget;
    private final RequestCallBack mCallBack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStopped;

    public HttpHandler(String url, String target, RequestCallBack callBack) {
        mUrl = url;
        mTarget = new File(target);
        mCallBack = callBack;
    }

    /** Stops the download; the callback hears nothing more. */
    public void stop() {
        mStopped = true;
    }

    public boolean isStopped() {
        return mStopped;
    }

    /**
     * This stub never calls the callback's onStart and always rewrites the target from its first
     * byte. xUtils calls onStart before the request and can resume a partial download with a Range
     * request.
     */
    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                fail(new HttpException(code, connection.getResponseMessage(), null), connection.getResponseMessage());
                return;
            }
            final long total = Math.max(connection.getContentLength(), 0);
            File dir = mTarget.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(mTarget);
            long current = 0;
            long lastReport = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!mStopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        progress(total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (mStopped) {
                return;
            }
            progress(total, current);
            final ResponseInfo info = new ResponseInfo(code, mTarget);
            post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onSuccess(info);
                }
            });
        } catch (IOException e) {
            fail(new HttpException(0, e.getMessage(), e), e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onFailure(error, msg);
            }
        });
    }

    private void post(final Runnable r) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStopped) {
                    r.run();
                }
            }
        });
    }
}
