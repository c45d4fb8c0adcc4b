/*
 * Lets the web page ask the host activity to share an item: execute accepts only the cdv_share
 * action, parses the JSON payload into a ShareItem and answers "1" or "0" through the Cordova
 * callback. share builds a StatInfo for the item and then either opens a share dialog (empty or
 * "0" shareType) or sends the item through a fresh ShareHelper to the one target chosen by
 * shareType, logging an operation code via analyse. For target "4" with no bound Sina account,
 * AuthorizeWbRunnable starts authorization on the UI thread and AuthorizeWbListener calls
 * shareToSinaWb when it completes. The plugin holds at most one ShareHelper, releasing the old one
 * before each direct share and in onDestroy.
 */
package com.iflytek.ringdiyclient.cordova.share;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.control.dialog.WebShareDialog;
import com.iflytek.ringdiyclient.cordova.modules.BasePlugin;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.share.sina.DialogError;
import com.iflytek.share.sina.WeiboDialogListener;
import com.iflytek.share.sina.WeiboException;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.helper.ShareHelper;
import com.iflytek.ui.sharehelper.AuthorizeManager;
import com.iflytek.ui.sharehelper.ShareAccountHelper;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CallbackContext;

public class SharePlugin extends BasePlugin {

    private static final String ACTION_SHARE = "cdv_share";

    /**
     * Helper from the last direct (non-dialog) share; shareToSinaWb needs it non-null, so a Weibo
     * share finished after authorization uses the helper created when share ran.
     */
    private ShareHelper mShareHelper;

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public String getFunctions() {
        return ACTION_SHARE;
    }

    @Override
    public boolean execute(String action, String data, CallbackContext cb) {
        // Returns true only when share accepted the request; an unknown action goes to
        // callBackError and returns false.
        boolean ret = false;
        if (ACTION_SHARE.equals(action)) {
            if (share(data)) {
                ret = true;
                cb.success("1");
            } else {
                cb.error("0");
            }
        } else {
            callBackError(cb, action);
        }
        return ret;
    }

    /**
     * Returns true when a dialog was shown or a target among "1" to "5" was dispatched; a payload
     * that parses to null, a missing activity, or any other non-empty shareType such as "6" leaves
     * it false, so execute answers "0".
     */
    private boolean share(String param) {
        boolean ret = false;
        ShareItem shareItem = JSONObject.parseObject(param, ShareItem.class);
        if (shareItem != null) {
            KuRingCordovaActivity activity = (KuRingCordovaActivity) cordova.getActivity();
            if (activity != null) {
                AuthorizeManager authorizeManager = activity.getAuthorizeManager();
                String loc = activity.getLoc();
                String lastLoc = activity.getActId();
                String lastLocName = activity.getActTitle();
                StatInfo statInfo = null;
                // A non-empty audioUrl marks the item as a ring: the statistics then name workId
                // as the object with ring type; otherwise the activity id (lastLoc) is the object
                // with act type.
                if (StringUtils.isNotEmpty(shareItem.audioUrl)) {
                    statInfo = new StatInfo(loc, lastLoc, lastLocName, NewStat.LOCTYPE_ACT, shareItem.workId, NewStat.OBJTYPE_RING, 0);
                } else {
                    statInfo = new StatInfo(loc, lastLoc, lastLocName, NewStat.LOCTYPE_ACT, lastLoc, NewStat.OBJTYPE_ACT, 0);
                }
                // An empty or "0" shareType lets the user pick the target in a dialog: the ring
                // dialog when audio is present, the web dialog otherwise. ret becomes true once
                // the dialog is shown, before any share has actually happened.
                if (StringUtils.isEmpty(shareItem.shareType) || "0".equals(shareItem.shareType)) {
                    if (StringUtils.isNotEmpty(shareItem.audioUrl)) {
                        RingShareDialog shareDlg = new RingShareDialog(activity, authorizeManager, shareItem.picUrl);
                        shareDlg.init();
                        shareDlg.workId = shareItem.workId;
                        shareDlg.extraId = null;
                        shareDlg.audioUrl = shareItem.audioUrl;
                        // Appends a fixed suffix to the page's title, e.g. a title "Rain" becomes
                        // "Rain - 铃声".
                        shareDlg.title = shareItem.title + " - 铃声";
                        shareDlg.description = shareItem.description;
                        // a missing work id is sent as "0"
                        if (StringUtils.isEmpty(shareDlg.workId)) {
                            shareDlg.workId = "0";
                        }
                        shareDlg.webUrl = shareItem.webUrl;
                        shareDlg.setStatInfo(statInfo);
                        shareDlg.show();
                    } else {
                        WebShareDialog dlg = new WebShareDialog(activity, null, authorizeManager,
                                shareItem.webUrl, shareItem.title, shareItem.description, shareItem.picUrl);
                        dlg.init();
                        dlg.setStatInfo(statInfo);
                        dlg.show();
                    }
                    ret = true;
                } else {
                    // Releasing the previous helper before replacing it keeps only one helper
                    // alive at a time.
                    if (mShareHelper != null) {
                        mShareHelper.release();
                        mShareHelper = null;
                    }
                    mShareHelper = new ShareHelper(activity, shareItem.picUrl);
                    mShareHelper.setStatInfo(statInfo);
                    // Each WeChat branch picks the music form when audioUrl is set and the
                    // web-page form otherwise; the "3" and "5" branches send title, picture, link
                    // and description with no audio. Every branch records its own operation code
                    // through analyse.
                    if ("1".equals(shareItem.shareType)) {
                        if (StringUtils.isNotEmpty(shareItem.audioUrl)) {
                            mShareHelper.shareMusicToWxFriend(shareItem.title, shareItem.description, shareItem.audioUrl,
                                    shareItem.webUrl, null);
                        } else {
                            mShareHelper.shareWebToWxFriend(shareItem.title, shareItem.description, shareItem.webUrl, null);
                        }
                        analyse(activity, shareItem, "305");
                        ret = true;

                    }
                    else if ("2".equals(shareItem.shareType)) {
                        if (StringUtils.isNotEmpty(shareItem.audioUrl)) {
                            mShareHelper.shareMusicToWxTimeline(shareItem.title, shareItem.description, shareItem.audioUrl,
                                    shareItem.webUrl, null);
                        } else {
                            mShareHelper.shareWebToWxTimeline(shareItem.title, shareItem.description, shareItem.webUrl, null);
                        }
                        analyse(activity, shareItem, "303");
                        ret = true;
                    }
                    else if ("3".equals(shareItem.shareType)) {
                        mShareHelper.shareToQQ(shareItem.title, shareItem.picUrl, shareItem.webUrl,
                                shareItem.description, null);
                        analyse(activity, shareItem, "307");
                        ret = true;
                    }
                    else if ("5".equals(shareItem.shareType)) {
                        mShareHelper.shareToQZone(shareItem.title, shareItem.picUrl, shareItem.webUrl,
                                shareItem.description, null);
                        analyse(activity, shareItem, "309");
                        ret = true;
                    }
                    // 新浪微博
                    else if ("4".equals(shareItem.shareType)) {
                        // Authorization has to run on the UI thread; the share then happens later
                        // from AuthorizeWbListener.onComplete. analyse and ret = true run at once
                        // in both cases, so the page is told of success before authorization ends.
                        if (!ShareAccountHelper.isSinaBound(activity)) {
                            // 如果没有验证，先验证
                            activity.runOnUiThread(new AuthorizeWbRunnable(this, authorizeManager, activity, shareItem));

                        } else {
                            // 已经验证过，直接分享
                            shareToSinaWb(shareItem);
                        }
                        analyse(activity, shareItem, "311");
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * With audio the ring variant also logs workId; otherwise only the operation code is logged.
     * Null arguments log nothing.
     */
    private void analyse(KuRingCordovaActivity activity, ShareItem shareItem, String oper) {
        if (shareItem != null && activity != null) {
            if (StringUtils.isNotEmpty(shareItem.audioUrl)) {
                activity.analyseRing(oper, shareItem.workId);
            } else {
                activity.analyse(oper);
            }
        }
    }

    /**
     * Package-private so AuthorizeWbListener can call it; does nothing unless the item, activity
     * and helper all exist. A ring is shared as a formatted string resource filled with the app
     * name and webUrl; anything else as description, a space and webUrl, e.g. "desc" and "url"
     * give "desc url".
     */
    final void shareToSinaWb(final ShareItem shareItem) {
        if (shareItem != null && cordova.getActivity() != null && mShareHelper != null) {
            if (StringUtils.isNotEmpty(shareItem.audioUrl)) {
                mShareHelper.shareTextToSinaWb(String.format(cordova.getActivity().getString(R.string.share_ring_to_sinawb),
                        cordova.getActivity().getString(R.string.app_name), shareItem.webUrl));
            } else {
                mShareHelper.shareTextToSinaWb(shareItem.description + " " + shareItem.webUrl);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the last helper and clears the field, as share does before creating a new one.
        if (mShareHelper != null) {
            mShareHelper.release();
            mShareHelper = null;
        }
    }

    /**
     * Holds everything needed to start Sina authorization once posted to the UI thread; a null
     * authorizeManager makes run do nothing.
     */
    static class AuthorizeWbRunnable implements Runnable {

        final SharePlugin plugin;
        final AuthorizeManager authorizeManager;
        final KuRingCordovaActivity activity;
        final ShareItem shareItem;

        AuthorizeWbRunnable(SharePlugin plugin, AuthorizeManager authorizemanager, KuRingCordovaActivity activity,
                ShareItem shareitem) {
            this.plugin = plugin;
            this.authorizeManager = authorizemanager;
            this.activity = activity;
            this.shareItem = shareitem;
        }

        @Override
        public void run() {
            if (authorizeManager != null) {
                authorizeManager.authorize(activity, new AuthorizeWbListener(plugin, shareItem), true);
            }
        }
    }

    /** Hears the Sina Weibo sign-in that a share to Weibo waited for, and then shares the item. */
    static class AuthorizeWbListener implements WeiboDialogListener {

        final SharePlugin plugin;
        final ShareItem shareItem;

        AuthorizeWbListener(SharePlugin plugin, ShareItem shareItem) {
            this.plugin = plugin;
            this.shareItem = shareItem;
        }

        /**
         * The returned Bundle is not read; sharing reuses the mShareHelper the plugin still holds.
         */
        @Override
        public void onComplete(Bundle values) {
            plugin.shareToSinaWb(shareItem);
        }

        /**
         * Exceptions, dialog errors and cancel are all ignored, so no share happens and nothing
         * further is sent to the page, which already got its answer.
         */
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
}
