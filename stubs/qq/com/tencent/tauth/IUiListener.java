/*
 * Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect; not served by any package registry): a plain stand-in that records what the app asks; the QQ side answers nothing by itself (test code can answer a recorded request through its listener).
 */
package com.tencent.tauth;

public interface IUiListener {

    /** The request succeeded; the answer is a JSONObject for most requests. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
