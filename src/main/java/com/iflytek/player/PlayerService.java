/*
 * Binds one AudioPlayer for the app and turns its Listener callbacks into local broadcasts.
 * playOnStream stops the old playback, makes the item current, bumps a save generation, opens the
 * item's source and hands the result to the player. For address items it sends request-url
 * broadcasts around the opening step. When a temp path is set, it also starts a background
 * download of the same address. That download thread shares mSaveGeneration and mSaveLock with
 * later plays, so a newer play makes an older download stop and send nothing. A stop command sent
 * through startService stops playback and cancels the play notification.
 */
package com.iflytek.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.playnotification.PlayNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放服务：应用绑定它来播放铃声。播放状态的变化通过本地广播通知各界面：
 * com.iflytek.ringdiy.requesturl.start / requesturl.end（打开网络地址前后）、playbackprepare、
 * playstatechanged、playbackcomplete、playbackerror（附带 playerrordesc）、buffering、
 * streamdata_end（网络音频已完整保存到播放项的临时路径）。
 */
public class PlayerService extends Service implements AudioPlayer.Listener {

    public static final String ACTION_REQUEST_URL_START = "com.iflytek.ringdiy.requesturl.start";
    public static final String ACTION_REQUEST_URL_END = "com.iflytek.ringdiy.requesturl.end";
    public static final String ACTION_PLAY_STATE_CHANGED = "com.iflytek.ringdiy.playstatechanged";
    public static final String ACTION_PLAYBACK_COMPLETE = "com.iflytek.ringdiy.playbackcomplete";
    public static final String ACTION_PLAYBACK_PREPARE = "com.iflytek.ringdiy.playbackprepare";
    public static final String ACTION_PLAYBACK_ERROR = "com.iflytek.ringdiy.playbackerror";
    public static final String ACTION_BUFFERING = "com.iflytek.ringdiy.buffering";
    public static final String ACTION_STREAM_DATA_END = "com.iflytek.ringdiy.streamdata_end";
    public static final String EXTRA_ERROR_DESC = "playerrordesc";
    /** The new state's name on playstatechanged. */
    public static final String EXTRA_PLAY_STATE = "playstate";

    /**
     * Carried by the start intent from handlePushClick; onStartCommand acts only when it holds
     * COMMAND_STOP.
     */
    private static final String EXTRA_COMMAND = "player_command";
    private static final String COMMAND_STOP = "stop";

    /**
     * Created in onCreate with this service as its Listener, so each callback below becomes a
     * broadcast.
     */
    public AudioPlayer player;

    /**
     * The last item given to playOnStream, kept even when opening it failed; togglePlayPause
     * replays it from READY.
     */
    public PlayableItem currentItem;

    private final IBinder mBinder = new LocalBinder();

    private Handler mHandler;

    /**
     * Held by each download thread while it writes or deletes its file, so two downloads started
     * back to back never write the temp path at once.
     */
    private final Object mSaveLock = new Object();

    /**
     * Incremented by every playOnStream; a download keeps the value it started with and gives up
     * once they differ. For example, a download captures 3, a new play makes it 4, the copy loop
     * ends and saved stays false. It is volatile so the download thread sees the change.
     */
    private volatile int mSaveGeneration;

    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * Starts the service so it runs apart from any binding; onStartCommand does nothing unless the
     * intent carries the stop command.
     */
    public static void startPlayer(Context context) {
        context.startService(new Intent(context, PlayerService.class));
    }

    /**
     * Stopping the service runs onDestroy, which stops and frees the player.
     */
    public static void release(Context context) {
        context.stopService(new Intent(context, PlayerService.class));
    }

    /**
     * A push message was opened: its page takes the screen, so the ring that is playing stops and
     * the play notification goes away.
     */
    public static void handlePushClick(Context context) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.putExtra(EXTRA_COMMAND, COMMAND_STOP);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Download results are posted through this main-thread handler, so the final generation
        // check and the broadcast run there.
        mHandler = new Handler(Looper.getMainLooper());
        player = new AudioPlayer(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, hence the null check.
        if (intent != null && COMMAND_STOP.equals(intent.getStringExtra(EXTRA_COMMAND))) {
            stop();
            // sInstance is null until a manager is created and again after
            // PlayNotificationManager.release.
            PlayNotificationManager manager = PlayNotificationManager.sInstance;
            if (manager != null) {
                manager.cancel();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public void play(PlayableItem item) {
        playOnStream(item, AudioManager.STREAM_MUSIC);
    }

    /** Plays a short sound (the start-up sound) given by a file path or an address. */
    public void playNotification(String notify) {
        if (notify == null || notify.length() == 0) {
            return;
        }
        // An existing file path becomes a file item; anything else is treated as an address.
        PlayableItem item = new File(notify).exists() ? new FilePlayableItem(notify)
                : new UrlPlayableItem(notify);
        playOnStream(item, AudioManager.STREAM_NOTIFICATION);
    }

    private void playOnStream(PlayableItem item, int streamType) {
        if (item == null) {
            return;
        }
        // The old playback is stopped before the new item becomes current and the state moves to
        // opening.
        player.stop();
        currentItem = item;
        // Bumped before opening, so a download from the previous item stops at its next check.
        mSaveGeneration++;
        player.setOpening();
        boolean isUrl = item instanceof UrlPlayableItem;
        if (isUrl) {
            send(new Intent(ACTION_REQUEST_URL_START));
        }
        String source;
        try {
            source = item.openSource(this);
        } catch (IOException e) {
            // The end broadcast is sent on failure too, so a listener that saw request-url start
            // always sees the end.
            if (isUrl) {
                send(new Intent(ACTION_REQUEST_URL_END));
            }
            player.fail(e.getMessage());
            return;
        }
        if (isUrl) {
            send(new Intent(ACTION_REQUEST_URL_END));
            String tempPath = ((UrlPlayableItem) item).getTempPath();
            if (tempPath != null) {
                // The download starts after openSource succeeds and before the player opens the
                // address, so it runs beside playback.
                saveStream(((UrlPlayableItem) item).url, tempPath);
            }
        }
        player.open(source, item.getStartTime(), streamType);
    }

    public void stop() {
        player.stop();
    }

    /** Stops playback and frees the MediaPlayer; the next play opens a new one. */
    public void release() {
        if (player != null) {
            player.stop();
            player.releasePlayer();
        }
    }

    /** Pauses while playing, resumes while paused, otherwise plays the current item again. */
    public void togglePlayPause() {
        // pause is tried first and resume only when pause returns false; either one returning true
        // ends the toggle.
        if (player.pause() || player.resume()) {
            return;
        }
        PlayState state = player.getPlayState();
        // In OPENING or PREPARE nothing happens; only READY with a known item starts the item
        // again.
        if (state == PlayState.READY && currentItem != null) {
            play(currentItem);
        }
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** Saves the address's audio to tempPath beside the playback, then sends streamdata_end. */
    private void saveStream(final String url, final String tempPath) {
        // Captured on the calling thread, before the new thread starts.
        final int generation = mSaveGeneration;
        new Thread("player-stream-save") {
            @Override
            public void run() {
                boolean saved = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // 15 seconds to connect, then 30 seconds allowed for each read.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Any 2xx code is accepted: 206 / 100 is 2, while 301 / 100 is 3, so a
                    // redirect is not saved.
                    if (conn.getResponseCode() / 100 == 2) {
                        File file = new File(tempPath);
                        File dir = file.getParentFile();
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        synchronized (mSaveLock) {
                            // Rechecked after taking the lock, since a newer play may have
                            // happened while this thread waited.
                            if (generation == mSaveGeneration) {
                                InputStream in = conn.getInputStream();
                                OutputStream out = new FileOutputStream(file);
                                try {
                                    byte[] buffer = new byte[8192];
                                    int n;
                                    // The generation is checked before each read, so a newer play
                                    // stops the copy within one 8192-byte chunk.
                                    while (generation == mSaveGeneration
                                            && (n = in.read(buffer)) > 0) {
                                        out.write(buffer, 0, n);
                                    }
                                    // The download counts as saved only if no newer play happened
                                    // by the end of the copy.
                                    saved = generation == mSaveGeneration;
                                } finally {
                                    out.close();
                                    in.close();
                                }
                                if (!saved) {
                                    // A stopped or partial copy is removed rather than left at the
                                    // temp path.
                                    file.delete();
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    synchronized (mSaveLock) {
                        // A stale download leaves the path alone, so it does not delete a file
                        // that a newer download may be writing at the same path.
                        if (generation == mSaveGeneration) {
                            new File(tempPath).delete();
                        }
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (saved) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because a play may have happened
                            // between the end of the copy and this post running.
                            if (generation == mSaveGeneration) {
                                send(new Intent(ACTION_STREAM_DATA_END));
                            }
                        }
                    });
                }
            }
        }.start();
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onPlayStateChanged(PlayState state) {
        Intent intent = new Intent(ACTION_PLAY_STATE_CHANGED);
        // The enum name is sent; PlayNotificationManager turns it back with PlayState.valueOf.
        intent.putExtra(EXTRA_PLAY_STATE, state.name());
        send(intent);
    }

    @Override
    public void onPlaybackPrepare() {
        send(new Intent(ACTION_PLAYBACK_PREPARE));
    }

    @Override
    public void onPlaybackComplete() {
        send(new Intent(ACTION_PLAYBACK_COMPLETE));
    }

    @Override
    public void onPlaybackError(String desc) {
        Intent intent = new Intent(ACTION_PLAYBACK_ERROR);
        intent.putExtra(EXTRA_ERROR_DESC, desc);
        send(intent);
    }

    @Override
    public void onBuffering() {
        send(new Intent(ACTION_BUFFERING));
    }
}
