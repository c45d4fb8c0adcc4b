package com.iflytek.callshow.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.callshow.base.Const;

public class ShareUtil {

    /**
     * Opens the system's share chooser with a text about the call show and its link: the preview
     * page when there is one, else the theme's file on the resource server.
     */
    public static void initDialog(Activity activity, String title, String content, String path, String preUrl) {
        String link = !TextUtils.isEmpty(preUrl) ? preUrl : Const.RES_SERVER_ADDRESS + path;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + link);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
