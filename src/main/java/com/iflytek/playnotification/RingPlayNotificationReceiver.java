/*
 * Handles the notification's button broadcasts. It holds no state and acts only on the intent
 * action. A play click becomes two broadcasts; a close click becomes PlayerService's stop command.
 * Any other action is ignored.
 */
package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.player.PlayerService;

/**
 * 接收播放通知栏上按钮的点击。播放按钮：先以本地广播 PLAY_NOTIFICATION_ACTION 通知正在自行播放的
 * 界面停止，再发出应用内广播 BROADCAST_PLAY_STATE，由首页交给通知中铃声所在的界面处理。
 * 关闭按钮：停止播放并去掉通知。
 */
public class RingPlayNotificationReceiver extends BroadcastReceiver {

    public static final String PLAY_NOTIFICATION_ACTION = "com.iflytek.ringdiyclient.playnotification.play";

    public static final String BROADCAST_PLAY_STATE = "com.iflytek.ringdiyclient.playnotification.playstate";

    static final String ACTION_CLICK_PLAY = "com.iflytek.ringdiyclient.playnotification.click_play";

    static final String ACTION_CLICK_CLOSE = "com.iflytek.ringdiyclient.playnotification.click_close";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CLICK_PLAY.equals(action)) {
            // The local broadcast goes out first and stays inside the app process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(PLAY_NOTIFICATION_ACTION));
            Intent state = new Intent(BROADCAST_PLAY_STATE);
            // setPackage limits this global broadcast to receivers in the same app.
            state.setPackage(context.getPackageName());
            context.sendBroadcast(state);
        } else if (ACTION_CLICK_CLOSE.equals(action)) {
            // This starts the service with the stop command, which stops playback and cancels the
            // notification through sInstance.
            PlayerService.handlePushClick(context);
        }
    }
}
