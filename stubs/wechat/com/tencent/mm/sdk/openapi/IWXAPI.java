/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi; not served by any package registry): a plain stand-in that records what the app asks and answers as the SDK would on a device.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Whether the WeChat app is installed. */
    boolean isWXAppInstalled();

    /** The SDK level of the installed WeChat app (0 when it is not installed). */
    int getWXAppSupportAPI();

    /** Hands a request to WeChat; false when WeChat is not installed. */
    boolean sendReq(BaseReq req);
}
