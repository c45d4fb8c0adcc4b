/*
 * Call addFile for each file and setRequest, set listener, then call upload. The worker reads
 * every file into the request's parameters, posts the request's content, and parses the answer
 * into the listener's result. Each failure stage reports its own code instead. The volatile cancel
 * flag, shared with the caller's thread, silences later callbacks.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.util.Base64;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolParser;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads files with a request (UploadScriptRequest) on a worker thread: each file goes in the
 * request's form as file{n} (Base64) with its name as name{n}; the answer is read as the
 * request's result and handed to listener.
 */
public class MultiFileUploader {

    /**
     * The codes passed to onUploadError: a file could not be read, the exchange failed, or the
     * answer could not be parsed.
     */
    public static final int ERROR_FILE = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_ANSWER = 3;

    public UploadListener listener;

    private final List mFiles = new ArrayList();
    private BaseRequest mRequest;
    private volatile boolean mCancelled;

    public void addFile(String path) {
        mFiles.add(path);
    }

    public void setRequest(BaseRequest request) {
        mRequest = request;
    }

    public void upload(Context context) {
        mCancelled = false;
        new Thread("multi-file-upload") {
            @Override
            public void run() {
                send();
            }
        }.start();
    }

    /** No callback comes after this. */
    public void cancel() {
        mCancelled = true;
    }

    private void send() {
        // total counts raw file bytes, not the larger Base64 text.
        long total = 0;
        try {
            for (int i = 0; i < mFiles.size(); i++) {
                File file = new File((String) mFiles.get(i));
                byte[] data = readAll(new FileInputStream(file));
                total += data.length;
                // For example, the second file goes in as file1 and name1, its whole content held
                // in memory.
                mRequest.mParams.addStringParam("file" + i, Base64.encodeToString(data, Base64.NO_WRAP));
                mRequest.mParams.addStringParam("name" + i, file.getName());
            }
        } catch (IOException e) {
            error(ERROR_FILE);
            return;
        }
        byte[] answer;
        try {
            // The body is the request's post content, which now carries the file parameters;
            // connecting may take up to 15 s and each read up to 30 s.
            HttpURLConnection conn = (HttpURLConnection) new URL(mRequest.getRequestUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The inner finally disconnects even when writing or reading throws; an HTTP error
            // status makes getInputStream throw too, which ends up as ERROR_NETWORK.
            try {
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(mRequest.getPostContent().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                answer = readAll(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            error(ERROR_NETWORK);
            return;
        }
        // A cancelled upload, or one with no listener, stops here silently.
        if (mCancelled || listener == null) {
            return;
        }
        // Progress is sent once, after the whole exchange, as total of total.
        listener.onUploadProgress(total, total);
        BaseResult result;
        try {
            // Any exception from parsing counts as ERROR_ANSWER; a result of another type is
            // passed on as null.
            result = ProtocolParser.parse(mRequest, answer);
        } catch (Exception e) {
            error(ERROR_ANSWER);
            return;
        }
        if (!mCancelled) {
            listener.onUploadComplete(result instanceof UploadScriptResult ? (UploadScriptResult) result : null);
        }
    }

    private void error(int code) {
        if (!mCancelled && listener != null) {
            listener.onUploadError(code);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reading stops at end of stream, and the finally closes the stream in every case.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
