/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi; not served by any package registry): a plain stand-in that records what the app asks and answers as the SDK would on a device.
 * A text message.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
