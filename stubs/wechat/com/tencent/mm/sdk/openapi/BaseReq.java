/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi; not served by any package registry): a plain stand-in that records what the app asks and answers as the SDK would on a device.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    /** The caller's id of the request, echoed in WeChat's answer. */
    public String transaction;
}
