package com.iflytek.ui.helper;

import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;

/** Hears how a MultiFileUploader's upload goes (on its worker thread). */
public interface UploadListener {

    void onUploadProgress(long uploaded, long total);

    /** error: MultiFileUploader.ERROR_FILE, ERROR_NETWORK or ERROR_ANSWER. */
    void onUploadError(int error);

    void onUploadComplete(UploadScriptResult result);

    void onUploadV5Complete(UploadScriptResultV5 result);
}
