package com.iflytek.ringdiyclient.cordova.share;

import android.os.Bundle;

import com.iflytek.share.sina.DialogError;
import com.iflytek.share.sina.WeiboDialogListener;
import com.iflytek.share.sina.WeiboException;

/** Hears the Sina Weibo sign-in that a share to Weibo waited for, and then shares the item. */
class SharePlugin$AuthorizeWbListener implements WeiboDialogListener {

    final SharePlugin plugin;
    final ShareItem shareItem;

    SharePlugin$AuthorizeWbListener(SharePlugin plugin, ShareItem shareItem) {
        this.plugin = plugin;
        this.shareItem = shareItem;
    }

    @Override
    public void onComplete(Bundle values) {
        plugin.shareToSinaWb(shareItem);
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
}
