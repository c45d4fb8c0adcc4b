package com.iflytek.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.share.ShareConstants;
import com.iflytek.share.ShareTaskHelper;
import com.iflytek.share.sina.DialogError;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboDialogListener;
import com.iflytek.share.sina.WeiboException;
import com.iflytek.share.sina.WeiboParameters;
import com.iflytek.share.tencent.TencentWeibo;
import com.iflytek.stat.RingStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.sharehelper.AuthorizeManager;
import com.iflytek.ui.sharehelper.ShareAccountHelper;
import com.iflytek.utility.StringUtils;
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
 * Shares straight to one target: WeChat (a friend or the moments timeline, as music when there is
 * audio, else as a web page), QQ, QZone, Sina and Tencent Weibo (a status, through the signed-in
 * account) and SMS (the system's SMS screen). Each share that goes out is recorded against the stat
 * object when one is set and told to the listener, if any, with the target (the share dialogs'
 * numbering).
 */
public class ShareHelper {

    /** Targets as the share dialogs number them (ShareListener.onShareSuccess). */
    private static final int TARGET_WX = 0;
    private static final int TARGET_WX_CIRCLE = 1;
    private static final int TARGET_SINA = 2;
    private static final int TARGET_SMS = 4;
    private static final int TARGET_QQ = 6;
    private static final int TARGET_QZONE = 7;

    /** The statistic a share to each target records. */
    private static final String[] TARGET_OPTS = { RingStat.OPT_SHARE_WX, RingStat.OPT_SHARE_WX_CIRCLE,
            RingStat.OPT_SHARE_SINA, RingStat.OPT_SHARE_TX_WB, RingStat.OPT_SHARE_SMS, null,
            RingStat.OPT_SHARE_QQ, RingStat.OPT_SHARE_QZONE };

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

    /**
     * Sends a ring (audioUrl not empty) or a page to a target of the share dialogs: its title, words,
     * link and picture; SMS, Sina and Tencent Weibo get the title and the link as text, the two
     * Weibos signing in through authorizeManager first when not yet bound (nothing is sent without one).
     */
    public void share(int target, String title, String desc, String audioUrl, String link,
            AuthorizeManager authorizeManager, ShareListener listener) {
        if (mActivity == null) {
            return;
        }
        if (target == TARGET_WX || target == TARGET_WX_CIRCLE) {
            sendToWx(StringUtils.isNotEmpty(audioUrl) ? music(audioUrl, link) : web(link), title, desc,
                    target == TARGET_WX ? SCENE_SESSION : SCENE_TIMELINE, listener);
        } else if (target == TARGET_QQ) {
            shareToQQ(title, null, link, desc, listener);
        } else if (target == TARGET_QZONE) {
            shareToQZone(title, null, link, desc, listener);
        } else if (target == TARGET_SMS) {
            mActivity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                    .putExtra("sms_body", title + " " + link));
            succeeded(target, listener);
        } else {
            shareTextToWb(target, title + " " + link, authorizeManager, listener);
        }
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
                new QQListener(TARGET_QQ, listener));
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
                new QQListener(TARGET_QZONE, listener));
    }

    /** Posts text as a status of the signed-in Sina Weibo account, on a worker thread; tells the result. */
    public void shareTextToSinaWb(final String text) {
        postToWb(TARGET_SINA, text, null);
    }

    /** Posts text to Sina or Tencent Weibo (target), signing in through authorizeManager first when not bound. */
    private void shareTextToWb(final int target, final String text, AuthorizeManager authorizeManager,
            final ShareListener listener) {
        if (target == TARGET_SINA ? ShareAccountHelper.isSinaBound(mActivity)
                : ShareAccountHelper.isTencentBound(mActivity)) {
            postToWb(target, text, listener);
        } else if (authorizeManager != null) {
            WeiboDialogListener signedIn = new WeiboDialogListener() {
                @Override
                public void onComplete(Bundle values) {
                    postToWb(target, text, listener);
                }

                @Override
                public void onWeiboException(WeiboException e) {
                }

                @Override
                public void onError(DialogError e) {
                }

                @Override
                public void onCancel() {
                }
            };
            if (target == TARGET_SINA) {
                authorizeManager.authorize(mActivity, signedIn, true);
            } else {
                authorizeManager.authorizeTencentWeibo(mActivity, signedIn);
            }
        }
    }

    /** Posts text as a status of the account signed in to Sina or Tencent Weibo, on a worker thread; tells the result. */
    private void postToWb(final int target, final String text, final ShareListener listener) {
        if (mActivity == null) {
            return;
        }
        final Activity activity = mActivity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean shared = target == TARGET_SINA ? postToSina(activity, text) : postToTencent(activity, text);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shared) {
                            succeeded(target, listener);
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

    private static boolean postToSina(Activity activity, String text) {
        Weibo weibo = Weibo.getInstance();
        if (!weibo.loadStorage(activity)) {
            return false;
        }
        WeiboParameters params = new WeiboParameters();
        params.add("status", text);
        params.add("access_token", weibo.getAccessTokenStr());
        try {
            weibo.request(activity, Weibo.SERVER + "statuses/update.json", params, "POST", weibo.getAccessToken());
            return true;
        } catch (WeiboException e) {
            return false;
        }
    }

    /** A new weibo of the stored Tencent Weibo account; the service answers errcode 0 when it was posted. */
    private static boolean postToTencent(Activity activity, String text) {
        TencentWeibo weibo = new TencentWeibo();
        return weibo.loadStorage(activity) && "0".equals(ShareTaskHelper.getValueFromJson(
                weibo.requestAdd(weibo.getTencentWeiboUserInfo().getOAuth(), text), "errcode"));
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
            succeeded(scene == SCENE_TIMELINE ? TARGET_WX_CIRCLE : TARGET_WX, listener);
        }
    }

    /** A share went out to target: it is recorded and told to the listener. */
    private void succeeded(int target, ShareListener listener) {
        if (mStatInfo != null) {
            StatHelper.getInstance().analyseUserOptStat(mStatInfo.loc, mStatInfo.locId, mStatInfo.locName,
                    mStatInfo.locType, mStatInfo.objId, mStatInfo.objType, TARGET_OPTS[target], mStatInfo.pos,
                    mStatInfo.ext);
        }
        if (listener != null) {
            listener.onShareSuccess(target);
        }
    }

    /** QQ's answer to a share: success is recorded and told to the listener. */
    private class QQListener implements IUiListener {
        private final int mTarget;
        private final ShareListener mListener;

        QQListener(int target, ShareListener listener) {
            mTarget = target;
            mListener = listener;
        }

        @Override
        public void onComplete(Object response) {
            succeeded(mTarget, mListener);
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    }
}
