package com.iflytek.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtil {

    /**
     * Opens the address in the phone's browser. An address without a scheme is taken as http. False
     * when the address is empty or no app can show it.
     */
    public static boolean openUrl(Context context, String url) {
        if (context == null || url == null || url.trim().length() == 0) {
            return false;
        }
        String address = url.trim();
        if (!address.contains("://")) {
            address = "http://" + address;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
