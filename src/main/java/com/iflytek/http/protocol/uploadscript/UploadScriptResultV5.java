package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/** The answer of the newer upload protocol (no field of it is read). */
public class UploadScriptResultV5 extends BaseResult {

    private static final long serialVersionUID = 1L;
}
