/*
 * Answers the web page's login queries: cdv_isLogin replies "1" or "0" from the app's ConfigInfo,
 * and cdv_getToken replies with the cached token from UserInfoHelper. When the user is logged in
 * but no unexpired token is cached, the plugin keeps the callback, starts a LoginManager login
 * flagged to request a token, and answers later from OnLoginListener. onStart arms a 15-second
 * timeout on the handler; on success the token is re-read from the cache, while failure, error,
 * the timeout or a cancelled wait dialog send an empty error to the kept callback.
 */
package com.iflytek.ringdiyclient.cordova.userinfo;

import android.content.DialogInterface;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.cordova.modules.BasePlugin;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.login.LoginListener;
import com.iflytek.ui.login.LoginManager;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CallbackContext;

public class UserInfoPlugin extends BasePlugin {

    /**
     * Passed as arg1 of the timeout message and matched in both onTimeOut and onCancel.
     */
    private static final int GETTOKEN_DIALOG_ID = 1;

    private static final String ACTION_GETTOKEN = "cdv_getToken";

    private static final String ACTION_ISLOGIN = "cdv_isLogin";

    private LoginManager mLoginManager;

    /**
     * Created lazily in OnLoginListener.onStart; clearing all of its messages is how each outcome
     * disarms the timeout.
     */
    BasePlugin.PluginHandler mHandler;

    /**
     * Callback waiting for a token from a login started by getToken; the next such request
     * overwrites it.
     */
    CallbackContext mCallbackContext;

    @Override
    public String getFunctions() {
        // Both actions as one comma-separated string.
        return ACTION_GETTOKEN+","+ACTION_ISLOGIN;
    }

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public boolean execute(String action, String data, CallbackContext cb) {
        // true for either known action, including getToken when a login was started but not yet
        // answered; false when not logged in or the action is unknown.
        boolean ret = false;
        if (ACTION_GETTOKEN.equals(action)) {
            ret = getToken(cb);
        } else if (ACTION_ISLOGIN.equals(action)) {
            cb.success(isLogin());
            ret = true;
        } else {
            callBackError(cb, action);
        }
        return ret;
    }

    /**
     * A null ConfigInfo counts as logged out; the answer is a string because it goes straight into
     * cb.success.
     */
    public String isLogin() {
        boolean ret = false;
        if (AppContext.getInstance().getConfigInfo() != null && AppContext.getInstance().getConfigInfo().isLogin()) {
            ret = true;
        } else {
            ret=false;
        }
        return ret?"1":"0";
    }

    /**
     * Three outcomes: a cached token is answered at once; with no token a login is started and the
     * callback kept for OnLoginListener; when not logged in a "not login" error is sent at once.
     */
    private boolean getToken(CallbackContext cb) {
        boolean ret = false;
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config != null && config.isLogin()) {
            String token = UserInfoHelper.getToken(cordova.getActivity());
            if (StringUtils.isNotEmpty(token)) {
                cb.success(token);
                ret = true;
            } else {
                mCallbackContext = cb;
                requestToken();
                // true as soon as the request is handed to requestToken, before any answer is
                // sent.
                ret = true;
            }
        } else {
            cb.error("not login");
        }
        return ret;
    }

    private void requestToken() {
        // Logs in again with the stored account's type, account, nickname and avatar URL;
        // requestToken is set before login starts, and onSuccess then expects the token in the
        // UserInfoHelper cache.
        AccountInfo info = AppContext.getInstance().getConfigInfo().getAccountInfo();
        if (info != null) {
            mLoginManager = new LoginManager();
            mLoginManager.requestToken = true;
            mLoginManager.login(cordova.getActivity(),info.mAccType, info.mAccount, info.mNickName,
                    info.mHeadPicUrl, null, new OnLoginListener(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished login; the kept callback gets no reply here.
        if (mLoginManager != null) {
            mLoginManager.cancel();
            mLoginManager = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Removing every message first disarms the pending timeout, so onTimeOut cannot send a
        // second error after the cancel.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        WaitDialog waitDialog = (WaitDialog) dialog;
        switch (waitDialog.requestId) {
        case GETTOKEN_DIALOG_ID:
            if (mLoginManager != null) {
                mLoginManager.cancel();
            }
            if (mCallbackContext != null) {
                mCallbackContext.error("");
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onTimeOut(int what) {
        switch (what) {
        case GETTOKEN_DIALOG_ID:
            if (mLoginManager != null) {
                mLoginManager.cancel();
            }
            if (mCallbackContext != null) {
                mCallbackContext.error("");
            }
            break;
        default:
            break;
        }
    }

    /**
     * 登录操作监听回调
     */
    static class OnLoginListener implements LoginListener {

        OnLoginListener(UserInfoPlugin plugin) {
            this.plugin = plugin;
        }

        @Override
        public void onStart() {
            // The handler is created once and reused; the delay is 15 * 1000 ms, i.e. 15 seconds.
            if (plugin.mHandler == null) {
                plugin.mHandler = new BasePlugin.PluginHandler(plugin);
            }
            // timeout message (what 10) for the token dialog (id 1)
            plugin.mHandler.sendMessageDelayed(plugin.mHandler.obtainMessage(MSG_TIMEOUT, GETTOKEN_DIALOG_ID, 0),
                    15 * 1000);
        }

        @Override
        public void onSuccess(LoginResult result, String key) {
            // Each outcome first clears the handler so the timeout cannot fire afterwards.
            if (plugin.mHandler != null) {
                plugin.mHandler.removeCallbacksAndMessages(null);
            }
            // Replies only while the activity is alive and not finishing; an empty or expired
            // cache entry gives an empty error instead of a token.
            if (plugin.cordova != null && plugin.cordova.getActivity() != null
                    && !plugin.cordova.getActivity().isFinishing()) {
                String token = UserInfoHelper.getToken(plugin.cordova.getActivity());
                if (StringUtils.isNotEmpty(token) && plugin.mCallbackContext != null) {
                    plugin.mCallbackContext.success(token);
                } else {
                    plugin.mCallbackContext.error("");
                }
            }
        }

        @Override
        public void onFailed(LoginResult result) {
            // Failure and error both end the request with an empty error message.
            if (plugin.mHandler != null) {
                plugin.mHandler.removeCallbacksAndMessages(null);
            }
            if (plugin.mCallbackContext != null) {
                plugin.mCallbackContext.error("");
            }
        }

        @Override
        public void onError() {
            if (plugin.mHandler != null) {
                plugin.mHandler.removeCallbacksAndMessages(null);
            }
            if (plugin.mCallbackContext != null) {
                plugin.mCallbackContext.error("");
            }
        }

        /**
         * Reference to the plugin, read for its handler, callback and cordova.
         */
        final UserInfoPlugin plugin;
    }
}
