/*
 * Downloads a theme's zip over HTTP on a background thread and reports the outcome on the main
 * thread. downloadImmd queues a job on a single-thread executor, so downloads run one after
 * another in call order. Each job calls download, which streams the response body into a cache
 * file and renames that file to the final download name only after the whole body is written. The
 * result is then posted to the listener through a Handler on the main looper. Both file names come
 * from CacheUtil for the same resourceId and path.
 */
package com.iflytek.callshow.utils;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.callshow.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads theme zips from the resource server into the places CacheUtil names, one at a time,
 * and tells the listener on the main thread.
 */
public class DownloadUtil {

    public interface DownloadListener {
        void downloadSuccess();

        void downloadFailed();
    }

    private static final DownloadUtil instance = new DownloadUtil();
    /**
     * With one worker thread, a second downloadImmd call waits until the earlier download has
     * finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadUtil globalInstance() {
        return instance;
    }

    /** Starts downloading the zip at path (on the resource server) of the theme resourceId now. */
    public void downloadImmd(final String path, final int resourceId, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // download runs on the worker thread, and only its boolean crosses over to the
                // main thread.
                final boolean ok = download(path, resourceId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the download still happens, and its result is
                        // simply dropped.
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.downloadSuccess();
                        } else {
                            listener.downloadFailed();
                        }
                    }
                });
            }
        });
    }

    final boolean download(String path, int resourceId) {
        String cacheName = CacheUtil.getFileDownloadCacheName(resourceId, path);
        // An empty cache name ends the download before any network connection is opened.
        if (cacheName.length() == 0) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Const.RES_SERVER_ADDRESS + path).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Any status other than 200 returns false before a file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.log().e("download " + path + " answered " + conn.getResponseCode());
                return false;
            }
            InputStream in = conn.getInputStream();
            try {
                OutputStream out = new FileOutputStream(cacheName);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // The rename happens only after out is closed, so the final name never holds a partly
            // written body.
            return FileUtil.renameFile(cacheName, CacheUtil.getFileDownloadName(resourceId, path));
        } catch (IOException e) {
            Logger.log().e("download " + path + " failed", e);
            // Removes the partly written cache file so that the next attempt starts from an empty
            // file.
            new File(cacheName).delete();
            return false;
        } finally {
            // Runs on every exit, including the early return for a bad status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
