package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Uploads files (a picture) to the server, which keeps them and answers their addresses
 * (UploadScriptResult). The files are added by MultiFileUploader.
 */
public class UploadScriptRequest extends BaseRequest {

    public UploadScriptRequest() {
        super(240, "upload_script");
    }
}
