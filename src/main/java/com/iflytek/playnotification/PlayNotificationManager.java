/*
 * Keeps one notification in step with playback. update records the ring and posts it as playing.
 * The receiver registered in attach hears playstatechanged broadcasts and reposts only when the
 * playing or not-playing look changes, or when needUpdate is set. Its buttons send broadcasts to
 * RingPlayNotificationReceiver, and a tap on its body opens NotificationStartClientActivity. A
 * manager built without a context still tracks state but posts nothing until a context is
 * attached.
 */
package com.iflytek.playnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.phonerings.R;

/**
 * 播放控制通知栏：显示正在播放的铃声，带播放/暂停和关闭按钮，随播放状态更新。
 * 首页创建它（sInstance），退出应用时 release。
 */
public class PlayNotificationManager {

    /**
     * Each post uses this one id, so a new post replaces the old notification and cancel removes
     * it.
     */
    private static final int NOTIFICATION_ID = 0x7f0a1001;

    private static final String CHANNEL_ID = "ring_play";

    /**
     * Set by getInstance, cleared by release, and read by PlayerService to cancel the notification
     * on a stop command.
     */
    public static PlayNotificationManager sInstance;

    /** 通知栏中的铃声，没有通知时为null */
    public PlayNotificationItem currentItem;

    /** 下一次播放状态变化时重新显示通知 */
    public boolean needUpdate;

    private Context mContext;

    /**
     * Whether the button last posted showed pause; new states are compared with it to skip
     * needless reposts.
     */
    private boolean mShownPlaying;

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPlayStateChanged(intent.getStringExtra(PlayerService.EXTRA_PLAY_STATE));
        }
    };

    public PlayNotificationManager(Context context) {
        attach(context);
    }

    public static PlayNotificationManager getInstance() {
        if (sInstance == null) {
            // Built with a null context, so no receiver is registered until getInstance(Context)
            // attaches one.
            sInstance = new PlayNotificationManager(null);
        }
        return sInstance;
    }

    public static PlayNotificationManager getInstance(Context context) {
        PlayNotificationManager manager = getInstance();
        // Only the first context is attached; later calls keep it.
        if (manager.mContext == null) {
            manager.attach(context);
        }
        return manager;
    }

    /** 退出应用：去掉通知，不再跟随播放状态 */
    public static void release() {
        PlayNotificationManager manager = sInstance;
        // Cleared first, so a later getInstance builds a new manager.
        sInstance = null;
        if (manager != null) {
            manager.cancel();
            if (manager.mContext != null) {
                LocalBroadcastManager.getInstance(manager.mContext).unregisterReceiver(manager.mStateReceiver);
            }
        }
    }

    private void attach(Context context) {
        if (context == null) {
            return;
        }
        // The application context is stored, so the manager holds no activity after it closes.
        mContext = context.getApplicationContext();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mStateReceiver,
                new IntentFilter(PlayerService.ACTION_PLAY_STATE_CHANGED));
    }

    /** 显示（或更新）通知：item成为通知栏中的铃声，按钮显示为正在播放 */
    public void update(PlayNotificationItem item) {
        if (item == null) {
            return;
        }
        currentItem = item;
        // Cleared because this post already shows the item.
        needUpdate = false;
        post(true);
    }

    public boolean isCurrentItem(PlayNotificationItem item) {
        return currentItem != null && currentItem.isSame(item);
    }

    public void cancel() {
        currentItem = null;
        needUpdate = false;
        if (mContext != null) {
            notificationManager().cancel(NOTIFICATION_ID);
        }
    }

    final void onPlayStateChanged(String stateName) {
        if (currentItem == null || stateName == null) {
            return;
        }
        PlayState state = PlayState.valueOf(stateName);
        // Loading states are ignored, so the notification keeps its last look while a ring opens.
        if (state == PlayState.OPENING || state == PlayState.PREPARE) {
            return;
        }
        boolean playing = state == PlayState.PLAYING;
        // For example, READY to PLAYING reposts with Pause, and PLAYING to PAUSED reposts with
        // Play. PAUSED to READY is not playing both times, so it reposts only if needUpdate is
        // set.
        if (playing != mShownPlaying || needUpdate) {
            needUpdate = false;
            post(playing);
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void post(boolean playing) {
        // Recorded even without a context, so a later state change is compared against it.
        mShownPlaying = playing;
        if (mContext == null) {
            return;
        }
        NotificationManager nm = notificationManager();
        Notification.Builder builder;
        // From API 26 a notification needs a channel; it is created once, with low importance.
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        mContext.getString(R.string.play_notification_channel), NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        PlayNotificationItem item = currentItem;
        // setOngoing follows playing: the notification can't be swiped away while playing, but can
        // be when paused or ready.
        builder.setSmallIcon(R.drawable.play_notification_icon)
                .setContentTitle(item.title)
                .setContentText(item.singer)
                .setOngoing(playing)
                .setContentIntent(PendingIntent.getActivity(mContext, 0,
                        new Intent(mContext, NotificationStartClientActivity.class), pendingFlags()))
                .addAction(0, mContext.getString(playing ? R.string.play_notification_pause
                        : R.string.play_notification_play), receiverIntent(RingPlayNotificationReceiver.ACTION_CLICK_PLAY, 1))
                .addAction(0, mContext.getString(R.string.play_notification_close),
                        receiverIntent(RingPlayNotificationReceiver.ACTION_CLICK_CLOSE, 2));
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Request codes 1 and 2 keep the play and close button intents separate.
     */
    private PendingIntent receiverIntent(String action, int requestCode) {
        Intent intent = new Intent(mContext, RingPlayNotificationReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(mContext, requestCode, intent, pendingFlags());
    }

    private static int pendingFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE is added only where the platform has it, from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
