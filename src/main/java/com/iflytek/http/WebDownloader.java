/*
 * Drives one download per start(): start() spawns a thread that runs download(), and cancel() may
 * be called from any thread to raise a flag and interrupt that thread. download() checks the
 * directory, connects, checks the status and free space, and streams into the .tmp file while
 * updating the item; it then checks the size and renames. It ends with one of onSdcardInvalid,
 * onSdcardSpaceError, onError, or onProgressMax followed by onDownloadCompleted.
 */
package com.iflytek.http;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一首铃声：把 item 的下载地址保存为保存目录下名为 item 文件名的文件，在下载线程中通过
 * DownloadProgressListener 报告开始、进度、完成和错误，同时更新 item 中的文件长度和已下载大小。
 * 下载中的数据先写入同名的 .tmp 文件，完成后改名，所以目标文件存在即表示下载完整。
 */
public class WebDownloader {

    private static final int BUFFER_SIZE = 8192;

    private final WebMusicItem mItem;

    private final File mDir;

    private DownloadProgressListener mListener;

    /**
     * Written by cancel() on the caller's thread and read by the download loop, hence volatile.
     */
    private volatile boolean mCancelled;

    private Thread mThread;

    public WebDownloader(WebMusicItem item, Context context, String dir) {
        mItem = item;
        mDir = new File(dir);
    }

    public void setListener(DownloadProgressListener listener) {
        mListener = listener;
    }

    public File getMusicCacheFile() {
        return new File(mDir, mItem.getFileName());
    }

    public void start() {
        // Cleared on each start, so a cancelled downloader can be started again.
        mCancelled = false;
        mThread = new Thread("ring-download") {
            @Override
            public void run() {
                download();
            }
        };
        mThread.start();
    }

    /** 停止下载；之后只会再收到一次 onError(true) */
    public void cancel() {
        mCancelled = true;
        Thread t = mThread;
        if (t != null) {
            // The interrupt comes on top of the flag; the loop itself stops at its next check of
            // mCancelled.
            t.interrupt();
        }
    }

    final void download() {
        // Read once, so a setListener() call during the download does not switch listeners midway.
        DownloadProgressListener listener = mListener;
        // Parsed as (not a directory and cannot be made) or not writable.
        if (!mDir.isDirectory() && !mDir.mkdirs() || !mDir.canWrite()) {
            if (listener != null) {
                listener.onSdcardInvalid();
            }
            return;
        }
        File target = getMusicCacheFile();
        File temp = new File(mDir, mItem.getFileName() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mItem.getFileDownloadUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status outside 2xx is a failure; e.g. 404 / 100 gives 4, which throws and
            // reaches onError(false).
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            int length = conn.getContentLength();
            // Checked only when the server sent a length; this path returns without onError and
            // before any .tmp file is created.
            if (length > 0 && mDir.getUsableSpace() < length) {
                if (listener != null) {
                    listener.onSdcardSpaceError();
                }
                return;
            }
            // An unknown length (-1) is stored as 0 until the real size is known at the end.
            mItem.setFileLength(Math.max(length, 0));
            mItem.setCurrentDownloadingSize(0);
            mItem.mCompleted = false;
            if (listener != null) {
                listener.onDownloadStarted(mItem);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            int size = 0;
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                // The flag is tested before each read, so a cancel takes effect within one more
                // buffer.
                while (!mCancelled && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    size += n;
                    mItem.setCurrentDownloadingSize(size);
                    if (listener != null) {
                        listener.onProgress(mItem);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (mCancelled) {
                throw new IOException("cancelled");
            }
            // With a known length, a short body fails: 1000 expected and 600 received throws, and
            // the partial .tmp is deleted. With no length, any size is accepted.
            if (length > 0 && size < length) {
                throw new IOException("connection closed at " + size + " of " + length);
            }
            mItem.setFileLength(size);
            // The old target is removed first because File.renameTo need not replace an existing
            // file.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
            mItem.mCompleted = true;
            if (listener != null) {
                listener.onProgressMax();
                listener.onDownloadCompleted();
            }
        } catch (IOException e) {
            // Removes the partial .tmp, so an IO failure leaves no partial file behind.
            temp.delete();
            if (listener != null) {
                listener.onError(mCancelled);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
