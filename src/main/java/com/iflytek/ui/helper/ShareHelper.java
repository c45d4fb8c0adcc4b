package com.iflytek.ui.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.share.ShareConstants;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboException;
import com.iflytek.share.sina.WeiboParameters;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares straight to one target without the chooser: WeChat (a friend or the moments timeline, as
 * music when there is audio, else as a web page), QQ, QZone and Sina Weibo (a status, through the
 * signed-in account). Each share that goes out is recorded against the stat object when one is set
 * and told to the listener, if any, with the target (the share dialogs' numbering).
 */
public class ShareHelper {

    /** Targets as the share dialogs number them (ShareListener.onShareSuccess). */
    private static final int TARGET_WX = 0;
    private static final int TARGET_WX_CIRCLE = 1;
    private static final int TARGET_QQ = 6;
    private static final int TARGET_QZONE = 7;

    private static final int SCENE_SESSION = 0;
    private static final int SCENE_TIMELINE = 1;

    private Activity mActivity;
    private final String mPicUrl;
    private StatInfo mStatInfo;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ShareHelper(Activity activity, String picUrl) {
        mActivity = activity;
        mPicUrl = picUrl;
    }

    public void setStatInfo(StatInfo statInfo) {
        mStatInfo = statInfo;
    }

    /** Lets go of the screen; shares still on their way answer nobody. */
    public void release() {
        mActivity = null;
    }

    public void shareMusicToWxFriend(String title, String desc, String audioUrl, String webUrl, ShareListener listener) {
        sendToWx(music(audioUrl, webUrl), title, desc, SCENE_SESSION, listener);
    }

    public void shareWebToWxFriend(String title, String desc, String webUrl, ShareListener listener) {
        sendToWx(web(webUrl), title, desc, SCENE_SESSION, listener);
    }

    public void shareMusicToWxTimeline(String title, String desc, String audioUrl, String webUrl, ShareListener listener) {
        sendToWx(music(audioUrl, webUrl), title, desc, SCENE_TIMELINE, listener);
    }

    public void shareWebToWxTimeline(String title, String desc, String webUrl, ShareListener listener) {
        sendToWx(web(webUrl), title, desc, SCENE_TIMELINE, listener);
    }

    public void shareToQQ(String title, String picUrl, String webUrl, String desc, ShareListener listener) {
        if (mActivity == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", webUrl);
        params.putString("imageUrl", picUrl != null ? picUrl : mPicUrl);
        Tencent.createInstance(ShareConstants.QQ_APP_ID, mActivity).shareToQQ(mActivity, params,
                new QQListener(TARGET_QQ, RingStat.OPT_SHARE_QQ, listener));
    }

    public void shareToQZone(String title, String picUrl, String webUrl, String desc, ShareListener listener) {
        if (mActivity == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", webUrl);
        ArrayList<String> images = new ArrayList<String>();
        String pic = picUrl != null ? picUrl : mPicUrl;
        if (pic != null) {
            images.add(pic);
        }
        params.putStringArrayList("imageUrl", images);
        Tencent tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, mActivity);
        new QzoneShare(mActivity, tencent.getQQToken()).shareToQzone(mActivity, params,
                new QQListener(TARGET_QZONE, RingStat.OPT_SHARE_QZONE, listener));
    }

    /** Posts text as a status of the signed-in Sina Weibo account, on a worker thread; tells the result. */
    public void shareTextToSinaWb(final String text) {
        if (mActivity == null) {
            return;
        }
        final Activity activity = mActivity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Weibo weibo = Weibo.getInstance();
                boolean ok;
                if (!weibo.loadStorage(activity)) {
                    ok = false;
                } else {
                    WeiboParameters params = new WeiboParameters();
                    params.add("status", text);
                    params.add("access_token", weibo.getAccessTokenStr());
                    try {
                        weibo.request(activity, Weibo.SERVER + "statuses/update.json", params, "POST",
                                weibo.getAccessToken());
                        ok = true;
                    } catch (WeiboException e) {
                        ok = false;
                    }
                }
                final boolean shared = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shared) {
                            record(RingStat.OPT_SHARE_SINA);
                        }
                        if (mActivity != null) {
                            Toast.makeText(mActivity, shared ? R.string.share_success : R.string.share_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private static WXMediaMessage.IMediaObject music(String audioUrl, String webUrl) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = webUrl;
        music.musicDataUrl = audioUrl;
        return music;
    }

    private static WXMediaMessage.IMediaObject web(String webUrl) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = webUrl;
        return page;
    }

    private void sendToWx(WXMediaMessage.IMediaObject object, String title, String desc, int scene,
            ShareListener listener) {
        if (mActivity == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, ShareConstants.WEIXIN_APP_ID, false);
        api.registerApp(ShareConstants.WEIXIN_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mActivity, R.string.share_wx_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        if (api.sendReq(req)) {
            record(scene == SCENE_TIMELINE ? RingStat.OPT_SHARE_WX_CIRCLE : RingStat.OPT_SHARE_WX);
            if (listener != null) {
                listener.onShareSuccess(scene == SCENE_TIMELINE ? TARGET_WX_CIRCLE : TARGET_WX);
            }
        }
    }

    private void record(String opt) {
        if (mStatInfo != null) {
            StatHelper.getInstance().analyseUserOptStat(mStatInfo.loc, mStatInfo.locId, mStatInfo.locName,
                    mStatInfo.locType, mStatInfo.objId, mStatInfo.objType, opt, mStatInfo.pos, mStatInfo.ext);
        }
    }

    /** QQ's answer to a share: success is recorded and told to the listener. */
    private class QQListener implements IUiListener {
        private final int mTarget;
        private final String mOpt;
        private final ShareListener mListener;

        QQListener(int target, String opt, ShareListener listener) {
            mTarget = target;
            mOpt = opt;
            mListener = listener;
        }

        @Override
        public void onComplete(Object response) {
            record(mOpt);
            if (mListener != null) {
                mListener.onShareSuccess(mTarget);
            }
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    }
}
