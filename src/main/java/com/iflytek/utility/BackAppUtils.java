package com.iflytek.utility;

import android.app.Activity;
import android.content.Intent;

/**
 * A screen opened from a link shared in QQ or WeChat offers to go back there: the app is brought
 * to the front (if installed) and this app's screen closes.
 */
public class BackAppUtils {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static void backToQQ(Activity activity) {
        backTo(activity, QQ_PACKAGE);
    }

    public static void backToWeixin(Activity activity) {
        backTo(activity, WEIXIN_PACKAGE);
    }

    private static void backTo(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
