/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi; not served by any package registry): a plain stand-in that records what the app asks and answers as the SDK would on a device.
 */
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {

    /** The content of a message: text, web page, music... */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
