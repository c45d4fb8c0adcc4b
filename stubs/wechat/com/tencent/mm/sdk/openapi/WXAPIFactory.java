/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi; not served by any package registry): a plain stand-in that records what the app asks and answers as the SDK would on a device.
 * The answers come from the device: WeChat counts as installed when its package (com.tencent.mm) is, and its SDK
 * level is the one its package declares in its meta-data, as the real SDK reads them. Sent requests are kept in
 * {@link #SENT_REQUESTS}.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String SDK_LEVEL_META_DATA = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";

    /** The requests handed to WeChat, oldest first. */
    public static final List<BaseReq> SENT_REQUESTS = new CopyOnWriteArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static final class Api implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return wechatInfo() != null;
        }

        @Override
        public int getWXAppSupportAPI() {
            ApplicationInfo info = wechatInfo();
            return info == null || info.metaData == null ? 0 : info.metaData.getInt(SDK_LEVEL_META_DATA, 0);
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || req == null) {
                return false;
            }
            SENT_REQUESTS.add(req);
            return true;
        }

        private ApplicationInfo wechatInfo() {
            try {
                return mContext.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
