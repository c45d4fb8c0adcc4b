package com.iflytek.ringdiyclient.cordova.userinfo;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.cordova.modules.BasePlugin;
import com.iflytek.ui.login.LoginListener;
import com.iflytek.utility.StringUtils;

/**
 * 登录操作监听回调
 */
class UserInfoPlugin$OnLoginListener implements LoginListener {

    /**
     * Routes login results for a token request to the plugin's saved callback.
     */
    UserInfoPlugin$OnLoginListener(UserInfoPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onStart() {
        // The handler is created lazily and shared with the plugin. The timeout fires after 15 *
        // 1000 = 15000 ms.
        if (plugin.mHandler == null) {
            plugin.mHandler = new BasePlugin.PluginHandler(plugin);
        }
        // timeout message (what 10) for the token dialog (id 1)
        plugin.mHandler.sendMessageDelayed(plugin.mHandler.obtainMessage(10, 1, 0),
                15 * 1000);
    }

    @Override
    public void onSuccess(LoginResult result, String key) {
        // Every outcome first clears pending messages, so the timeout cannot fire after a result.
        if (plugin.mHandler != null) {
            plugin.mHandler.removeCallbacksAndMessages(null);
        }
        // Success is answered only while the activity is alive. The token is re-read from the
        // cache, and an empty or expired one is reported as an error.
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
        if (plugin.mHandler != null) {
            plugin.mHandler.removeCallbacksAndMessages(null);
        }
        // Failure and error both reject with an empty message.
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

    final UserInfoPlugin plugin;
}
