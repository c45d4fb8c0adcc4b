/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi; not served by any package registry): a plain stand-in that records what the app asks and answers as the SDK would on a device.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** A message to send to a chat (scene 0) or to the moments timeline (scene 1). */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
