package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

/** An uploaded picture as the server keeps it: its id, its address and its thumbnail's. */
public class UploadScriptResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /** 0 when the upload was stored. */
    public int nRetCode = -1;

    public String mImgId;

    public String mOriImgUrl;

    public String mThumbImgUrl;
}
