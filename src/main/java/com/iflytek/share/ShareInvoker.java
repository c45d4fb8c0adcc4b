/*
 * Handles sign-in, account lookup, unbinding and content sharing for several social platforms, all
 * through one Context that several calls cast to Activity. Sign-in outcomes go to
 * AuthorizeResultListener with a platform tag such as "sina_weibo" or "renren". Each user-info
 * fetch arms a delayed GETUSERNAME_TIMEOUT_ID message on MyHandler and starts a worker thread or
 * SDK request; the worker's report through getUserNameSuccess or getUserNameFailed removes the
 * pending timeout, while a timeout that fires first reports failure through the same method.
 * Weixin shares first pass initIWXAPI, which stores the listener and rejects a missing or too-old
 * client with a negative code before any request is built.
 */
package com.iflytek.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iflytek.share.kaixin.Kaixin;
import com.iflytek.share.kaixin.KaixinAuthError;
import com.iflytek.share.kaixin.KaixinAuthListener;
import com.iflytek.share.kaixin.Util;
import com.iflytek.share.qq.QQConfigCache;
import com.iflytek.share.renren.AbstractRequestListener;
import com.iflytek.share.renren.AsyncRenren;
import com.iflytek.share.renren.Renren;
import com.iflytek.share.renren.RenrenAuthError;
import com.iflytek.share.renren.RenrenAuthListener;
import com.iflytek.share.renren.RenrenError;
import com.iflytek.share.renren.UsersGetInfoRequestParam;
import com.iflytek.share.renren.UsersGetInfoResponseBean;
import com.iflytek.share.sina.DialogError;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboDialogListener;
import com.iflytek.share.sina.WeiboException;
import com.iflytek.share.sina.WeiboParameters;
import com.iflytek.share.tencent.TencentWeibo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds per-instance state shared by the platform methods: the lazily built Renren and Tencent
 * clients, the listeners and the timeout handler, so one instance should serve one binding screen
 * at a time.
 */
public class ShareInvoker {

    /**
     * Renren
     */
    Renren mRenren;
    /**
     * Tencent
     */
    Tencent mTencent;

    /**
     * 获取用户名超时
     */
    private static final int GETUSERNAME_TIMEOUT_ID = 1;
    /**
     * Delay in milliseconds for the user-info timeout; it is read each time a fetch posts its
     * message, so a change made through setGetUserNameTimeOutTime applies only to fetches started
     * afterwards.
     */
    private long GETUSERNAME_TIMEOUT_TIME = 20000;

    /**
     * 认证结果回调监听器
     */
    AuthorizeResultListener mAuthorizeResultListener;
    /**
     * 获取用户名回调监听器
     */
    private GetUserInfoListener mGetUserInfoListener;

    /**
     * Must be an Activity for the Tencent Weibo, Renren and QQ sign-in calls, both QQ share calls
     * and cutTitle, which cast it; another Context type makes those calls throw
     * ClassCastException.
     */
    Context mContext;

    /**
     * 分享回调监听器
     */
    ShareToQQListener mShareToQQListener;

	/**
	 * 分享到微信
	 */
	private ShareToWeixinListener mShareToWeixinListener;
	/**
	 * Side length in pixels of the square Weixin thumbnail; images are stretched to 150x150
	 * without keeping their aspect ratio.
	 */
	private static final int THUMB_SIZE = 150; // wx

    /**
     * Minimum getWXAppSupportAPI value for timeline sharing (scene 2); it also decides whether
     * Weixin titles are shortened by cutTitle.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Minimum getWXAppSupportAPI value for sending to a single friend (any scene other than 2).
     */
    private static final int FRIENDS_SUPPORTED_VERSION = 0x21010001;

    public ShareInvoker(Context context) {
        this.mContext = context;
        // The no-argument Handler constructor binds to the current thread's Looper, so this
        // invoker must be built on a thread that has one, normally the main thread, where timeout
        // failures are then delivered.
        mMyHandler = new MyHandler(this);
    }

    public void setAuthorizeResultListener(
            AuthorizeResultListener authorizeResultListener) {
        this.mAuthorizeResultListener = authorizeResultListener;
    }

    public void setGetUserInfoListener(
            GetUserInfoListener getUserNameListener) {
        this.mGetUserInfoListener = getUserNameListener;
    }

    /* ========== 新浪 ========== */
    @Deprecated
    public void authorizeSinaWeibo() {
        // Removes all WebView cookies first, so the web sign-in page opens without any session
        // left from an earlier login.
        clearCookies(mContext);
        Weibo mWeibo = Weibo.getInstance();
        mWeibo.setupConsumerConfig(ShareConstants.SINA_APP_KEY,
                ShareConstants.SINA_APP_SECRET);
        mWeibo.setRedirectUrl(ShareConstants.SINA_REDIRECT_URL);
        // The outcome arrives in mSinaWeiboAuthDialogListener, which needs
        // mAuthorizeResultListener to be set beforehand.
        mWeibo.authorize(mContext, mSinaWeiboAuthDialogListener);
    }

    /**
     * 通过sso的方式进行新浪微博授权
     * 
     * @param ssoHandler 用于sso的授权工具类
     */
    public void authorizeSinaWeiboWithSso(SsoHandler ssoHandler) {
        clearCookies(mContext);
        Weibo mWeibo = Weibo.getInstance();
        mWeibo.setupConsumerConfig(ShareConstants.SINA_APP_KEY,
                ShareConstants.SINA_APP_SECRET);
        mWeibo.setRedirectUrl(ShareConstants.SINA_REDIRECT_URL);
        // The SSO handler must receive the configured Weibo instance before authorize is called,
        // as it uses that instance's key, secret and redirect URL.
        ssoHandler.setSinaWeibo(mWeibo);
        ssoHandler.authorize(mSinaWeiboAuthDialogListener);
    }

    /**
     * Exceptions and dialog errors both become onAuthorizeError("sina_weibo"); a cancel is
     * swallowed without any callback, so the caller learns of it from neither method.
     */
    private WeiboDialogListener mSinaWeiboAuthDialogListener = new WeiboDialogListener() {

        @Override
        public void onWeiboException(WeiboException e) {
            mAuthorizeResultListener.onAuthorizeError("sina_weibo");
        }

        @Override
        public void onError(DialogError err) {
            mAuthorizeResultListener.onAuthorizeError("sina_weibo");
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Bundle values) {
            mAuthorizeResultListener
                    .onAuthorizeComplete("sina_weibo");
        }
    };

    private void clearCookies(Context context) {
        // CookieSyncManager has to be created before CookieManager is used on older Android
        // versions; otherwise cookie removal can throw.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Returns null when no stored credentials can be loaded; otherwise the uid of the stored
     * session.
     */
    public String getSinaUserId() {
        Weibo mWeibo = Weibo.getInstance();
        if (!mWeibo.loadStorage(mContext)) {
            return null;
        }
        return mWeibo.getUid();
    }

    public String getSinaAccessToken() {
        Weibo mWeibo = Weibo.getInstance();
        if (!mWeibo.loadStorage(mContext)) {
            return null;
        }
        return mWeibo.getAccessTokenStr();
    }

    /**
     * mGetUserInfoListener must be set before calling. The result comes back either from the
     * worker thread or from the timeout, whichever happens first.
     */
    public void getSinaUserName() {
        // Reports the start first, then arms the timeout; both must happen before the worker
        // starts so that its result can cancel the timeout.
        mGetUserInfoListener.onGetUserInfoStart("sina_weibo");
        Message msg = Message.obtain(mMyHandler, GETUSERNAME_TIMEOUT_ID,
                "sina_weibo");
        mMyHandler.sendMessageDelayed(msg, GETUSERNAME_TIMEOUT_TIME);
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                // 获取用户等信息
                Weibo mWeibo = Weibo.getInstance();
                mWeibo.setupConsumerConfig(ShareConstants.SINA_APP_KEY,
                        ShareConstants.SINA_APP_SECRET);
                mWeibo.setRedirectUrl(ShareConstants.SINA_REDIRECT_URL);
                // Credentials saved by the earlier authorization are loaded from storage; without
                // them the lookup fails at once and the timeout is removed.
                if (!mWeibo.loadStorage(mContext)) {
                    getUserNameFailed("sina_weibo");
                    return;
                }

                // Requests the profile of the stored uid using the stored access token; a
                // WeiboException aborts with a failure report.
                String URL = Weibo.SERVER + "users/show.json";
                WeiboParameters params = new WeiboParameters();
                params.add("uid", mWeibo.getUid());
                params.add("access_token", mWeibo.getAccessToken().getToken());
                String userNameRet = null;
                try {
                    userNameRet = mWeibo.request(mContext, URL, params, "GET",
                            mWeibo.getAccessToken());
                } catch (WeiboException e) {
                    getUserNameFailed("sina_weibo");
                    return;
                }
                ShareAccountInfo shareAccountInfo = new ShareAccountInfo();
                // Maps the response fields idstr, name, screen_name, profile_image_url and
                // avatar_large onto the account info; the token comes from the stored session, not
                // from the response.
                shareAccountInfo.setUid(ShareTaskHelper.getValueFromJson(
                        userNameRet, "idstr"));
                shareAccountInfo.setName(ShareTaskHelper.getValueFromJson(
                        userNameRet, "name"));
                shareAccountInfo.setNickName(ShareTaskHelper.getValueFromJson(
                        userNameRet, "screen_name"));
                shareAccountInfo
                        .setHeadImageUrl(ShareTaskHelper.getValueFromJson(
                                userNameRet, "profile_image_url"));
                shareAccountInfo
                        .setHeadLargeImageUrl(ShareTaskHelper.getValueFromJson(
                                userNameRet, "avatar_large"));
                shareAccountInfo.setAccessToken(mWeibo.getAccessTokenStr());
                // Runs on the worker thread, so the listener's success callback is called on that
                // thread, not on the main thread.
                getUserNameSuccess("sina_weibo", shareAccountInfo);
            }
        });
        th.start();
    }

    public void clearSinaWeiboBindInfo() {
        Weibo mWeibo = Weibo.getInstance();
        mWeibo.clearStorage(mContext);
    }

    /* ========== 腾讯 ========== */
    public void authorizeTencentWeibo() {
        OAuthV2 mTencentOAuth = new OAuthV2(ShareConstants.TENCENT_REDIRECT_URL);
        mTencentOAuth.setClientId(ShareConstants.TENCENT_APP_KEY);
        mTencentOAuth.setClientSecret(ShareConstants.TENCENT_APP_SECRET);

        // 调用接口
        Intent intent = new Intent(mContext, OAuthV2AuthorizeWebView.class);
        // Request code 1 means the result comes back to the hosting Activity's onActivityResult;
        // this class's AuthorizeResultListener is not called for Tencent Weibo.
        intent.putExtra("oauth", mTencentOAuth);// 将OAuthV2对象放入Intent，下一个Activity用来进行接口调用
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    /**
     * Returns null when no Tencent Weibo session is stored; otherwise the OAuth object saved with
     * the user info.
     */
    public OAuthV2 getTencentOAuth() {
        TencentWeibo mTencentWeibo = new TencentWeibo();
        if (!mTencentWeibo.loadStorage(mContext)) {
            return null;
        }
        return mTencentWeibo.getTencentWeiboUserInfo().getOAuth();
    }

    public void getTencentUserName() {
        // Here the timeout is armed before the start callback, unlike the Sina fetch; the worker
        // task is handed this invoker.
        Message msg = Message.obtain(mMyHandler, GETUSERNAME_TIMEOUT_ID,
                "tencent_weibo");
        mMyHandler.sendMessageDelayed(msg, GETUSERNAME_TIMEOUT_TIME);
        mGetUserInfoListener.onGetUserInfoStart("tencent_weibo");
        Thread th = new Thread(new TencentUserNameTask(this));
        th.start();
    }

    public void clearTencentWeiboBindInfo() {
        TencentWeibo mTencentWeibo = new TencentWeibo();
        mTencentWeibo.clearTencentWeiboUserInfo(mContext);
    }

    /* ========== 人人 ========== */
    public void authorizeRenren() {
        // Always replaces any existing Renren client with a new one, so earlier state held in
        // mRenren is dropped.
        mRenren = new Renren(ShareConstants.RENREN_API_KEY,
                ShareConstants.RENREN_APP_SECRET, ShareConstants.RENREN_APP_ID,
                mContext);
        mRenren.authorize((Activity) mContext, mRenrenAuthlistener);
    }

    /**
     * Builds the client lazily so the id can be read even when no sign-in has run in this
     * instance.
     */
    public long getRenrenUserId() {
        if (mRenren == null) {
            mRenren = new Renren(ShareConstants.RENREN_API_KEY,
                    ShareConstants.RENREN_APP_SECRET,
                    ShareConstants.RENREN_APP_ID, mContext);
        }
        return mRenren.getUserId();
    }

    public void getRenrenUserName() {
        Message msg = Message.obtain(mMyHandler, GETUSERNAME_TIMEOUT_ID,
                "renren");
        mMyHandler.sendMessageDelayed(msg, GETUSERNAME_TIMEOUT_TIME);
        mGetUserInfoListener.onGetUserInfoStart("renren");
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // 身份验证
                if (mRenren == null) {
                    mRenren = new Renren(ShareConstants.RENREN_API_KEY,
                            ShareConstants.RENREN_APP_SECRET,
                            ShareConstants.RENREN_APP_ID, mContext);
                }
                AsyncRenren asyncRenren = new AsyncRenren(mRenren);
                // The numeric user id is converted to text; an id of 0 is treated as "not signed
                // in" and fails right away.
                String userID = mRenren.getUserId() + "";
                String[] userNames = new String[] { userID };
                if (Integer.parseInt(userID.trim()) == 0) {
                    getUserNameFailed("renren");
                    return;
                }
                // The request runs asynchronously; the timeout stays armed until
                // mRenrenGetUserInfolistener reports success or failure.
                asyncRenren.getUsersInfo(
                        new UsersGetInfoRequestParam(userNames),
                        mRenrenGetUserInfolistener);
            }
        });
        th.start();
    }

    /**
     * On any request error or fault the stored Renren binding is cleared through logout before
     * failure is reported. On success only the first user in the response is read, with the tiny
     * URL as head image and the head URL as large image; no nickname is set.
     */
    AbstractRequestListener<UsersGetInfoResponseBean> mRenrenGetUserInfolistener = new AbstractRequestListener<UsersGetInfoResponseBean>() {

        @Override
        public void onRenrenError(RenrenError renrenError) {
            clearRenrenBindInfo();
            getUserNameFailed("renren");
        }

        @Override
        public void onFault(Throwable fault) {
            clearRenrenBindInfo();
            getUserNameFailed("renren");
        }

        @Override
        public void onComplete(UsersGetInfoResponseBean bean) {
            com.iflytek.share.renren.UserInfo userInfo = bean.getUsersInfo()
                    .get(0);
            ShareAccountInfo mShareAccountInfo = new ShareAccountInfo();
            mShareAccountInfo.setUid(userInfo.getUid() + "");
            mShareAccountInfo.setName(userInfo.getName());
            mShareAccountInfo.setName(userInfo.getName());
            mShareAccountInfo.setHeadImageUrl(userInfo.getTinyurl());
            mShareAccountInfo.setHeadLargeImageUrl(userInfo.getHeadurl());
            // mRenren may have been set to null by clearRenrenBindInfo since the request started,
            // so it is rebuilt before the access token is read.
            if (mRenren == null) {
                mRenren = new Renren(ShareConstants.RENREN_API_KEY,
                        ShareConstants.RENREN_APP_SECRET,
                        ShareConstants.RENREN_APP_ID, mContext);
            }
            mShareAccountInfo.setAccessToken(mRenren.getAccessToken());
            getUserNameSuccess("renren", mShareAccountInfo);
        }
    };

    /**
     * Every outcome except completion, including both cancel cases, is reported as
     * onAuthorizeError("renren"), unlike Sina and Kaixin where a cancel is silent.
     */
    private RenrenAuthListener mRenrenAuthlistener = new RenrenAuthListener() {
        @Override
        public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
            mAuthorizeResultListener
                    .onAuthorizeError("renren");
        }

        @Override
        public void onCancelLogin() {
            mAuthorizeResultListener
                    .onAuthorizeError("renren");
        }

        @Override
        public void onCancelAuth(Bundle values) {
            mAuthorizeResultListener
                    .onAuthorizeError("renren");
        }

        @Override
        public void onComplete(Bundle values) {
            mAuthorizeResultListener
                    .onAuthorizeComplete("renren");
        }
    };

    /**
     * A client is built if missing only so logout can clear the stored session; the field is then
     * nulled so the next use starts with a fresh client.
     */
    public void clearRenrenBindInfo() {
        if (mRenren == null) {
            mRenren = new Renren(ShareConstants.RENREN_API_KEY,
                    ShareConstants.RENREN_APP_SECRET,
                    ShareConstants.RENREN_APP_ID, mContext);
        }
        mRenren.logout(mContext);
        mRenren = null;
    }

    /* ========== 开心 ========== */
    public void authorizeKaixin() {
        Kaixin mKaixin = Kaixin.getInstance();
        mKaixin.initAppConfig(ShareConstants.KAIXIN_API_KEY,
                ShareConstants.KAIXIN_SECRET_KEY,
                ShareConstants.KAIXIN_AUTHORIZE_CALLBACK_URL);
        // Requests the basic and create_records permissions during Kaixin sign-in.
        String[] permissions = new String[] { "basic", "create_records" };
        mKaixin.authorize(mContext, permissions, mKaixinAuthListener);
    }

    public void getKaixinUserName() {
        Message msg = Message.obtain(mMyHandler, GETUSERNAME_TIMEOUT_ID,
                "kaixin");
        mMyHandler.sendMessageDelayed(msg, GETUSERNAME_TIMEOUT_TIME);
        mGetUserInfoListener.onGetUserInfoStart("kaixin");
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Kaixin mKaixin = Kaixin.getInstance();
                mKaixin.initAppConfig(ShareConstants.KAIXIN_API_KEY,
                        ShareConstants.KAIXIN_SECRET_KEY,
                        ShareConstants.KAIXIN_AUTHORIZE_CALLBACK_URL);
                // Stored Kaixin credentials are required; when they cannot be loaded the lookup
                // fails immediately.
                if (!mKaixin.loadStorage(mContext)) {
                    getUserNameFailed("kaixin");
                    return;
                }

                Bundle bundle = new Bundle();
                // Asks /users/me.json for the name field only, so uid, avatar and access token
                // stay unset in the account info.
                bundle.putString("fields", "name");
                try {
                    String userNameRet = mKaixin.request(mContext,
                            "/users/me.json", bundle, "GET");
                    // A null response and a response carrying an error code both count as failure.
                    if (userNameRet == null) {
                        getUserNameFailed("kaixin");
                        return;
                    }
                    String errorCode = Util.parseRequestError(userNameRet);
                    if (errorCode != null) {
                        getUserNameFailed("kaixin");
                        return;
                    }
                    String returnData = ShareTaskHelper.getValueFromJson(
                            userNameRet, "name");
                    ShareAccountInfo shareAccountInfo = new ShareAccountInfo();
                    // The one returned name is used as both nickname and name.
                    shareAccountInfo.setNickName(returnData);
                    shareAccountInfo.setName(returnData);
                    getUserNameSuccess("kaixin", shareAccountInfo);
                    return;
                } catch (Exception e) {
                    getUserNameFailed("kaixin");
                }
            }
        });
        th.start();
        return;
    }

    /**
     * Both cancel callbacks are empty, so a cancelled Kaixin sign-in produces no call to
     * mAuthorizeResultListener.
     */
    private KaixinAuthListener mKaixinAuthListener = new KaixinAuthListener() {
        @Override
        public void onAuthError(KaixinAuthError error) {
            mAuthorizeResultListener
                    .onAuthorizeError("kaixin");
        }

        @Override
        public void onAuthComplete(Bundle values) {
            mAuthorizeResultListener.onAuthorizeComplete("kaixin");
        }

        @Override
        public void onAuthCancel(Bundle values) {
        }

        @Override
        public void onAuthCancelLogin() {
        }
    };

    public void clearKaixinBindInfo() {
        Kaixin mKaixin = Kaixin.getInstance();
        mKaixin.clearStorage(mContext);
    }

    /* ========== qq ========== */
    public void authorizeQQ() {
        // A Tencent instance is created from the application context, but login still needs the
        // Activity; the listener receives this invoker and the tag "login".
        mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
                mContext.getApplicationContext());
        /* 授权，参数二代表授权的权限，all为获取所有权限 */
        mTencent.login((Activity) mContext, "all", new BaseUiListener(this,
                "login"));
    }

    public void logoutQQ() {
        mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
                mContext.getApplicationContext());
        // Logout runs only for a valid session, but the cached QQ config is cleared in every case.
        if (mTencent != null && mTencent.isSessionValid()) {
            mTencent.logout(mContext);
        }
        QQConfigCache.clearStorage(mContext);
    }

    /**
     * Null until authorizeQQ, logoutQQ, getQQUserInfo or a QQ share call has assigned it.
     */
    public Tencent getTencent() {
        return mTencent;
    }

    public void getQQUserInfo() {
        // Only a new instance is filled from QQConfigCache; an existing one, for example from
        // authorizeQQ, keeps its current session without reloading the cache.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
                    mContext.getApplicationContext());
            if (!QQConfigCache.loadStorage(mContext, mTencent)) {
                getUserNameFailed("qq");
                return;
            }
        }
        if (mTencent.isSessionValid() && mTencent.getQQToken() != null) {
            // The SDK request is sent before the start callback and the timeout; unlike the other
            // fetches, a null mGetUserInfoListener is tolerated here.
            UserInfo mInfo = new UserInfo(mContext, mTencent.getQQToken());
            mInfo.getUserInfo(new BaseUiListener(this, "get_simple_userinfo"));
            if (mGetUserInfoListener != null) {
                mGetUserInfoListener.onGetUserInfoStart("qq");
            }
            Message msg = Message.obtain(mMyHandler, GETUSERNAME_TIMEOUT_ID,
                    "qq");
            mMyHandler.sendMessageDelayed(msg, GETUSERNAME_TIMEOUT_TIME);
        } else {
            // Reached when the session is invalid or no token exists; failure is reported without
            // any start callback.
            getUserNameFailed("qq");
        }
    }

    public void shareToQQ(String title, String imageUrl, String targetUrl,
            String summary, String site, String appName,
            ShareToQQListener shareToQQListener) {
        // A null title logs an error and returns without calling the share listener; a null
        // summary becomes an empty string.
        if (title == null) {
            Log.e("", "shareToQQ ERROR : no title");
            return;
        }
        if (summary == null) {
            summary = "";
        }
        Bundle params = new Bundle();
        params.putString("title", title);// 标题
        params.putString("imageUrl", imageUrl);// 网页图片
        params.putString("targetUrl", targetUrl);// 分享链接
        params.putString("summary", summary);// 摘要
        params.putString("site", site);// 分享来源站点名称
        params.putString("appName", appName);// 应用名称
        // A new Tencent instance is created for each share, replacing the one kept in mTencent.
        mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
                mContext.getApplicationContext());
        if (mTencent != null) {
            mTencent.shareToQQ((Activity) mContext, params,
                    new BaseUiListener(this, "share_to_qq"));
        }
        // The listener is kept in a package-visible field and replaced by each QQ or QZone share
        // call.
        mShareToQQListener = shareToQQListener;
    }

    public void shareToQZone(String title, String imageUrl, String targetUrl,
            String summary, ShareToQQListener shareToQQListener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);// 标题
        params.putString("summary", summary);// 摘要
        params.putString("targetUrl", targetUrl);// 内容地址
        // The single image URL is wrapped in a list; a null imageUrl becomes a one-element list
        // holding null.
        ArrayList<String> images = new ArrayList<String>();
        images.add(imageUrl);
        params.putStringArrayList("imageUrl", images);// 图片地址列表
        mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
                mContext.getApplicationContext());
        if (mTencent != null) {
            QzoneShare qzoneShare = new QzoneShare(mContext,
                    mTencent.getQQToken());
            qzoneShare.shareToQzone((Activity) mContext, params,
                    new BaseUiListener(this, "share_to_qzone"));
        }
        mShareToQQListener = shareToQQListener;
    }

	/* ========== 微信 ========== */

	/**
	 * 发送文本到微信
	 * 
	 * @param text 文本内容
	 * @param scene
	 *            发送目的场景 2：朋友圈 非2:好友列表
	 */
	public void shareToWeixinText(String text, int scene, ShareToWeixinListener shareToWeixinListener) {

		// Install and version checks run before the content check, so a missing client reports -4
		// or -5 even when the text is empty.
		IWXAPI iwxapi = initIWXAPI(scene, shareToWeixinListener);

		if (iwxapi == null) {
			return;
		}

		// 必须有内容
		if (text == null || text.trim().length()==0) {
			// The listener is used without a null check, so callers must always pass one.
			shareToWeixinListener.onShareToWeixinResult(-6);
			return;
		}

		WXTextObject textObj = new WXTextObject();

		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The text is also set as the description of the message.
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// Maps the public scene value to the request field: 2 gives 1 (timeline), any other value
		// such as 0 or 5 gives 0.
		req.scene = scene == 2 ? 1 : 0;

		iwxapi.sendReq(req);
	}

	/**
	 * 分享网页到微信
	 * 
	 * @param title 网页的标题
	 * @param description 网页的描述
	 * @param webpageUrl 网页的地址
	 * @param bitmap 网页的缩略图
	 * @param scene
	 *            发送目的场景 2：朋友圈 非2:好友列表
	 */
	public void shareToWeixinWebPage(String title, String description, String webpageUrl, Bitmap bitmap, int scene, ShareToWeixinListener shareToWeixinListener) {
		IWXAPI iwxapi = initIWXAPI(scene, shareToWeixinListener);
		if (iwxapi == null) {
			return;
		}

		// 必须有内容
		if (webpageUrl == null || webpageUrl.trim().length()==0) {
			shareToWeixinListener.onShareToWeixinResult(-6);
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// 低版本微信需截断标题
		if (iwxapi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			title = cutTitle(title);
		} else {
			if (title == null)
				title = "";
		}
		msg.title = title;
		if (description == null) {
			description = "";
		}
		msg.description = description;
		Bitmap thumb = null;
		if (bitmap != null) {
			// If the bitmap is already 150x150, createScaledBitmap can return the same object, and
			// bmpToByteArray then recycles the caller's bitmap.
			thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
			msg.thumbData = bmpToByteArray(thumb, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction becomes "webpage" followed by the current time in milliseconds.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene == 2 ? 1 : 0;
		iwxapi.sendReq(req);
	}

	/**
	 * 分享音乐到微信
	 * 
	 * @param title 音乐的标题
	 * @param description 音乐的描述
	 * @param musicDataUrl 音乐的数据文件的地址
	 * @param musicUrl 音乐的链接
	 * @param bitmap 音乐的缩略图
	 * @param scene
	 *            发送目的场景 2：朋友圈 非2:好友列表
	 */
	public void shareToWeixinMusic(String title, String description, String musicDataUrl, String musicUrl, Bitmap bitmap, int scene,
			ShareToWeixinListener shareToWeixinListener) {

		IWXAPI iwxapi = initIWXAPI(scene, shareToWeixinListener);

		if (iwxapi == null) {
			return;
		}

		// musicUrl is required, while musicDataUrl may be null and is passed on unchanged.
		if (musicUrl == null || musicUrl.trim().length() == 0) {
			shareToWeixinListener.onShareToWeixinResult(-6);
			return;
		}

		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;
		music.musicDataUrl = musicDataUrl;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;

		// 低版本微信需截断标题
		if (iwxapi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			title = cutTitle(title);
		} else {
			if (title == null)
				title = "";
		}
		msg.title = title;
		if (description == null) {
			description = "";
		}
		msg.description = description;
		Bitmap thumb = null;
		if (bitmap != null) {
			thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
			msg.thumbData = bmpToByteArray(thumb, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		req.scene = scene == 2 ? 1 : 0;
		iwxapi.sendReq(req);
	}



	private IWXAPI initIWXAPI(int scene, ShareToWeixinListener shareToWeixinListener) {
		// The listener is stored before any check so that the -4 and -5 results reach it; a null
		// return tells the caller to stop.
		this.mShareToWeixinListener = shareToWeixinListener;
		// A new API object is created and registered on every call, so no Weixin client state is
		// kept between shares.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, ShareConstants.WEIXIN_APP_ID, true);
		iwxapi.registerApp(ShareConstants.WEIXIN_APP_ID);
		if (!iwxapi.isWXAppInstalled()) {
			mShareToWeixinListener.onShareToWeixinResult(-4);
			return null;
		}
		// 微信版本不支持
		if (scene == 2) {
			if (iwxapi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
				mShareToWeixinListener.onShareToWeixinResult(-5);
				return null;
			}
		} else {
			if (iwxapi.getWXAppSupportAPI() < FRIENDS_SUPPORTED_VERSION) {
				mShareToWeixinListener.onShareToWeixinResult(-5);
				return null;
			}
		}
		return iwxapi;
	}

	/**
	 * 获取当前微信的版本
	 * 
	 * @return int 当前微信的版本号
	 */
	public int getWxAppSupportAPI() {
		// Builds and registers a fresh API object just to read the support value of the installed
		// client.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, ShareConstants.WEIXIN_APP_ID, true);
		iwxapi.registerApp(ShareConstants.WEIXIN_APP_ID);
		return iwxapi.getWXAppSupportAPI();
	}

	/**
	 * 判断当前微信是否支持朋友圈版本
	 * 
	 * @return boolean 当前微信版本不低于TIMELINE_SUPPORTED_VERSION时返回true,否则返回false
	 */
	public boolean isWxAppApiabove4() {
		// True when the client reaches the timeline threshold, the same test initIWXAPI applies to
		// scene 2.
		return getWxAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

	private String cutTitle(String title) {
		int height = 0;
		// Null and whitespace-only titles both become an empty string, with no display lookup.
		if (title == null || "".equals(title.trim())) {
			return title = "";
		}
		// The screen height in pixels picks the limit: up to 320 gives 50, 321 to 480 gives 70,
		// 481 to 1183 gives 80, 1184 and above gives 140; the starting value of 70 is always
		// overwritten.
		height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		int length = 70;
		if (height <= 320) {
			length = 50;
		} else if (height > 320 && height <= 480) {
			length = 70;
		} else if (height > 480 && height < 1184) {
			length = 80;
		} else if (height >= 1184) {
			length = 140;
		}

		if (title.length() > length) {
			// Example: at height 720 the limit is 80, so a 100-character title becomes its first
			// 80 characters plus "...", 83 in all.
			title = title.substring(0, length) + "...";
		}
		return title;
	}

	/**
	 * 生成唯一标示的方法
	 * 
	 * @param type
	 *            text、music、webpage
	 * @return String
	 */
	private String buildTransaction(final String type) {
		// Two calls with the same type in the same millisecond yield equal strings; a null type
		// yields only the timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling happens after compress has copied the pixels into the stream, so the
			// returned bytes stay valid.
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect; the bytes were already copied by
			// toByteArray.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/* ========== 微信(end) ========== */

    /**
     * 获取用户名成功时调用
     * 
     * @param to 平台标识
     * @param mShareAccountInfo 获取到的账号信息
     */
    final void getUserNameSuccess(String to, ShareAccountInfo mShareAccountInfo) {
        // Removes every pending timeout message, whatever platform posted it, then notifies the
        // listener if one is still set, on the calling thread.
        if (mMyHandler != null) {
            mMyHandler.removeMessages(GETUSERNAME_TIMEOUT_ID);
        }
        if (mGetUserInfoListener != null) {
            mGetUserInfoListener.onGetUserInfoSuccess(mShareAccountInfo, to);
        }
    }

    /**
     * 获取用户名失败时调用
     * 
     * @param to 平台标识
     */
    final void getUserNameFailed(String to) {
        // Shared by worker threads and by MyHandler; the null check lets results arriving after
        // cancelBind be dropped.
        if (mMyHandler != null) {
            mMyHandler.removeMessages(GETUSERNAME_TIMEOUT_ID);
        }
        if (mGetUserInfoListener != null) {
            mGetUserInfoListener.onGetUserInfoFailed(to);
        }
    }

    /**
     * 取消绑定流程，在主线程中调用
     */
    public void cancelBind() {
        // After this the listener must be set again before calling the Sina, Tencent Weibo, Renren
        // or Kaixin fetch, since those call onGetUserInfoStart without a null check.
        if (mMyHandler != null) {
            mMyHandler.removeMessages(GETUSERNAME_TIMEOUT_ID);
        }
        mGetUserInfoListener = null;
    }

    public void setGetUserNameTimeOutTime(long GETUSERNAME_TIMEOUT_TIME) {
        this.GETUSERNAME_TIMEOUT_TIME = GETUSERNAME_TIMEOUT_TIME;
    }

    /**
     * Assigned in the constructor and never reset, so it is non-null for the whole life of the
     * invoker.
     */
    private MyHandler mMyHandler;

    /**
     * Static with a weak reference, so a pending delayed timeout does not keep the invoker, and
     * through it the Activity context, alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ShareInvoker> mInvoker;

        public MyHandler(ShareInvoker invoker) {
            this.mInvoker = new WeakReference<ShareInvoker>(invoker);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the invoker has been collected, the timeout is dropped without any callback.
            ShareInvoker shareInvoker = mInvoker.get();
            if (shareInvoker != null) {
                switch (msg.what) {
                case GETUSERNAME_TIMEOUT_ID:
                    // msg.obj carries the platform tag given to Message.obtain, so the failure
                    // names the platform whose fetch timed out.
                    String type = (String) msg.obj;
                    shareInvoker.getUserNameFailed(type);
                    break;
                default:
                    break;
                }
            }
        }
    }
}
