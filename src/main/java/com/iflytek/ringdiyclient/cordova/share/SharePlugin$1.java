package com.iflytek.ringdiyclient.cordova.share;

import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.sharehelper.AuthorizeManager;

/**
 * Runs on the UI thread to start Weibo authorization, handing the plugin and item to the listener.
 * Does nothing without an AuthorizeManager.
 */
class SharePlugin$1 implements Runnable {

    final SharePlugin plugin;
    final AuthorizeManager authorizeManager;
    final KuRingCordovaActivity activity;
    final ShareItem shareItem;

    SharePlugin$1(SharePlugin plugin, AuthorizeManager authorizemanager, KuRingCordovaActivity activity,
            ShareItem shareitem) {
        this.plugin = plugin;
        this.authorizeManager = authorizemanager;
        this.activity = activity;
        this.shareItem = shareitem;
    }

    @Override
    public void run() {
        if (authorizeManager != null) {
            authorizeManager.authorize(activity, new SharePlugin$AuthorizeWbListener(plugin, shareItem), true);
        }
    }
}
