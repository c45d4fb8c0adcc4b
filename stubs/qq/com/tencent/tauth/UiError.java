/*
 * Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect; not served by any package registry): a plain stand-in that records what the app asks; the QQ side answers nothing by itself (test code can answer a recorded request through its listener).
 */
package com.tencent.tauth;

public class UiError {

    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
