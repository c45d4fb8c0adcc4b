/*
 * Callback for a tap on the play button in the playing notification.
 */
package com.iflytek.utility;

/**
 * 播放通知栏上点击了播放按钮：由正在播放通知中铃声的界面响应（继续或停止它的播放）
 */
public interface NotificationPlayListener {
    void onClickNotificationPlay();
}
