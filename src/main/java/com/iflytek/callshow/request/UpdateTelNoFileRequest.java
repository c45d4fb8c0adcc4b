/*
 * Compares the stored number-location file version with the server's and, when the server has a
 * newer one, downloads and imports the file on a new thread. The local version lives in the
 * module's preferences and is written only after an import succeeds, so a failed download or
 * import leaves it unchanged and the next quest tries again.
 */
package com.iflytek.callshow.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.db.CallShowDbHelper;
import com.iflytek.callshow.utils.log.Logger;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestJsonHandler;
import in.srain.cube.request.SimpleRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the number-location file current: asks the server for its version
 * (getTelNoFileVersion/?ver=local) and, when the server's is newer, downloads the file from the
 * resource server and loads it into the module's database.
 */
public class UpdateTelNoFileRequest {

    private static final String LOCAL_VERSION = "TelNoFileVersion";

    private static SharedPreferences preferences() {
        return CallShowApplication.getInstance().getApplication().getSharedPreferences(Const.CALL_SHOW,
                Context.MODE_PRIVATE);
    }

    /** -1 means no file is loaded, so the next check loads the server's. */
    public static void saveLocalVersionNo(int version) {
        preferences().edit().putInt(LOCAL_VERSION, version).commit();
    }

    static int getLocalVersionNo() {
        // The default -1 makes any server version of 0 or more count as newer.
        return preferences().getInt(LOCAL_VERSION, -1);
    }

    public static void quest() {
        // Captured before sending, so the comparison uses the same version the request reported.
        final int localVersion = getLocalVersionNo();
        SimpleRequest<JsonData> request = new SimpleRequest<JsonData>(new RequestJsonHandler() {
            @Override
            public void onRequestFinish(JsonData data) {
                if (data == null || !AppTools.checkJsonSuccess(data)) {
                    Logger.log().e("tel no file version: no answer");
                    return;
                }
                JsonData info = data.optJson("data");
                // A missing version reads as -1 and so cannot beat an unset local -1.
                final int version = info.optInt("version", -1);
                final String fileUrl = info.optString("fileUrl");
                // With local 3 and server 5 the file loads; with both at 5, or with an empty
                // fileUrl, nothing happens.
                if (version > localVersion && !TextUtils.isEmpty(fileUrl)) {
                    // The download and the database import block, so they run apart from the
                    // request callback.
                    new Thread() {
                        @Override
                        public void run() {
                            loadFile(fileUrl, version);
                        }
                    }.start();
                }
            }

            @Override
            public void onRequestFail(FailData failData) {
                Logger.log().e("tel no file version request failed");
            }
        });
        request.getRequestData().setRequestUrl(Const.QUERY_TEL_NO_FILE).addQueryData("ver", localVersion);
        request.send();
    }

    static void loadFile(String fileUrl, int version) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Const.RES_SERVER_ADDRESS + fileUrl).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            InputStream in = conn.getInputStream();
            try {
                // importTelNoFile replaces the table inside one transaction, so a read error
                // midway rolls back and keeps the old prefixes.
                int count = CallShowDbHelper.importTelNoFile(in);
                // Reached only after a full import, so the stored version never runs ahead of the
                // table.
                saveLocalVersionNo(version);
                Logger.log().i("tel no file " + version + ": " + count + " prefixes");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Only IOException is caught here; the version stays as before, so the next quest
            // retries.
            Logger.log().e("tel no file download failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
