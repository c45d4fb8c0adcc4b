/*
 * Opens the app from the notification body by starting its launcher intent, then finishes at once.
 */
package com.iflytek.playnotification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 从通知打开客户端：客户端已运行时把它的任务带到前台，否则从启动页启动，然后结束自己。
 */
public class NotificationStartClientActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the package has no launcher activity; in that case the activity only
        // finishes.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // RESET_TASK_IF_NEEDED lets an existing task of the app come forward instead of a
            // fresh start.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(launch);
        }
        finish();
    }
}
