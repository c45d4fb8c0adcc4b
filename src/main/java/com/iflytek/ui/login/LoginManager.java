package com.iflytek.ui.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.cordova.userinfo.UserInfoHelper;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

/**
 * Signs an account in with the app's server (LoginRequest). On success the account becomes the
 * config's signed-in account; with requestToken set, the server also hands out a token for the
 * app's web pages, kept with its expiry by UserInfoHelper. The listener hears the outcome on the UI
 * thread, unless cancel() came first.
 */
public class LoginManager {

    /** Also ask the server for a web-page token. */
    public boolean requestToken;

    /** The start's automatic sign-in of the last account: its answer is kept on MyApplication.loginResult. */
    public boolean autoLogin;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HttpRequestHandler mRequest;
    private volatile boolean mCancelled;

    /**
     * Signs in accType/account (nickName and headPicUrl describe it); password is sent when given.
     */
    public void login(final Context context, final String accType, final String account, String nickName,
            String headPicUrl, String password, final LoginListener listener) {
        mCancelled = false;
        final Context appContext = context.getApplicationContext();
        LoginRequest request = new LoginRequest(accType, account, nickName, headPicUrl);
        if (StringUtils.isNotEmpty(password)) {
            request.mParams.addStringParam("pwd", password);
        }
        if (requestToken) {
            request.mParams.addStringParam("gettoken", "1");
        }
        if (listener != null) {
            listener.onStart();
        }
        mRequest = ProtocolSender.send(request, new HttpRequestListener() {
            @Override
            public void onHttpRequestCompleted(final BaseResult result, int requestTypeId, StatInfo2 statInfo) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelled) {
                            return;
                        }
                        LoginResult login = (LoginResult) result;
                        if (login == null || !login.requestSuccess() || login.mAccountInfo == null) {
                            if (listener != null) {
                                listener.onFailed(login);
                            }
                            return;
                        }
                        signedIn(appContext, login, accType, account);
                        if (listener != null) {
                            listener.onSuccess(login, account);
                        }
                    }
                });
            }

            @Override
            public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCancelled && listener != null) {
                            listener.onError();
                        }
                    }
                });
            }
        }, request.getRequestTag(), appContext);
    }

    /** Drops the sign-in under way: its listener hears nothing more. */
    public void cancel() {
        mCancelled = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    private void signedIn(Context context, LoginResult login, String accType, String account) {
        login.mAccountInfo.mAccType = accType;
        login.mAccountInfo.mAccount = account;
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config != null) {
            config.setAccountInfo(login.mAccountInfo);
            if (login.mUserBussnessInfo != null) {
                config.setUserBussnessInfo(login.mUserBussnessInfo);
            }
            ConfigInfo.save(context, config);
        }
        AppContext.getSession().mIsLoggedIn = true;
        if (autoLogin) {
            MyApplication.getInstance().loginResult = login;
        }
        if (requestToken && StringUtils.isNotEmpty(login.mToken)) {
            UserInfoHelper.saveToken(context, login.mToken);
            // the server gives the token's life in seconds
            UserInfoHelper.saveExpireTime(context,
                    System.currentTimeMillis() + NumberUtils.parseInt(login.mExpiresIn, 0) * 1000L);
        }
    }
}
