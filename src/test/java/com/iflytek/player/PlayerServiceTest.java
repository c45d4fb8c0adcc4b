/*
 * Drives PlayerService under Robolectric: each test creates the service, hands it a
 * FilePlayableItem or PcmPlayableItem, runs the main looper and checks the player's state,
 * position and the local broadcasts the service sends. setUp registers a recording receiver for
 * four actions before the service is created, so the broadcasts list holds every state broadcast
 * from play onward, in delivery order. tearDown unregisters it and releases
 * PlayNotificationManager, so that singleton's notification state does not reach the next test.
 * The shadow media player takes its durations from the MediaInfo registered for each path, so a
 * test registers a path before it plays that path.
 */
package com.iflytek.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.player.item.PcmPlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * The only actions recorded; a broadcast with any other action never enters broadcasts, so the
     * last-entry assertions only ever see one of these four.
     */
    private static final String[] ACTIONS = { "com.iflytek.ringdiy.playbackprepare",
            "com.iflytek.ringdiy.playstatechanged", "com.iflytek.ringdiy.playbackcomplete",
            "com.iflytek.ringdiy.playbackerror" };

    private Context context;
    private PlayerService service;
    /**
     * LocalBroadcastManager delivers on the main looper, so entries appear only after idle() and
     * are read on the same thread that fills them.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String a : ACTIONS) {
            filter.addAction(a);
        }
        // Registered before the service is built, so a broadcast sent while the service starts up
        // is recorded too.
        LocalBroadcastManager.getInstance(context).registerReceiver(recorder, filter);
        service = Robolectric.buildService(PlayerService.class).create().get();
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(recorder);
        // PlayNotificationManager is a process-wide instance; releasing it stops a notification or
        // current item from one test from showing up in the next.
        PlayNotificationManager.release();
    }

    /**
     * The bytes are all zero because only the length matters here: for the PCM test, 32000 bytes
     * is 16000 16-bit mono samples, one second at 16 kHz.
     */
    private File audioFile(String name, int bytes) throws IOException {
        File f = new File(context.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        return f;
    }

    /**
     * The second MediaInfo argument is the preparation delay, so with 0 the shadow player finishes
     * preparing as soon as the looper runs, and the duration given here is what getDuration
     * reports.
     */
    private static void registerMedia(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Runs only the tasks due now; the clock does not move, so playback does not advance past its
     * start.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> actions() {
        List<String> list = new ArrayList<>();
        for (Intent i : broadcasts) {
            list.add(i.getAction());
        }
        return list;
    }

    @Test
    public void fileItemPlaysToTheEndAndBroadcastsEachState() throws IOException {
        File f = audioFile("ring.mp3", 100);
        registerMedia(f.getAbsolutePath(), 3000);
        FilePlayableItem item = new FilePlayableItem(f.getAbsolutePath());

        service.play(item);
        idle();

        assertEquals(PlayState.PLAYING, service.player.getPlayState());
        assertTrue(service.currentItem == item);
        assertEquals(3000, service.getDuration());
        assertTrue(actions().contains("com.iflytek.ringdiy.playbackprepare"));
        // Each state change carries the state's name in the "playstate" extra, and PLAYING is the
        // last one sent once play has settled.
        assertEquals("PLAYING", broadcasts.get(broadcasts.size() - 1).getStringExtra("playstate"));

        // Moves the looper clock 3500 ms, 500 ms past the 3000 ms registered duration, so the
        // shadow player reaches the end and the completion broadcast is the last one recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        assertEquals(PlayState.READY, service.player.getPlayState());
        assertEquals("com.iflytek.ringdiy.playbackcomplete", actions().get(actions().size() - 1));
    }

    @Test
    public void stopEndsPlaybackAndPauseToggles() throws IOException {
        File f = audioFile("ring2.mp3", 100);
        registerMedia(f.getAbsolutePath(), 10000);
        service.play(new FilePlayableItem(f.getAbsolutePath()));
        idle();

        // togglePlayPause changes the state at once, so no idle() is needed between the two
        // toggles and their checks.
        service.togglePlayPause();
        assertEquals(PlayState.PAUSED, service.player.getPlayState());
        service.togglePlayPause();
        assertEquals(PlayState.PLAYING, service.player.getPlayState());

        // After stop the position goes back to 0, and the READY broadcast arrives once the looper
        // runs.
        service.stop();
        idle();
        assertEquals(PlayState.READY, service.player.getPlayState());
        assertEquals(0, service.getCurrentPosition());
        assertEquals("READY", broadcasts.get(broadcasts.size() - 1).getStringExtra("playstate"));
    }

    @Test
    public void missingFileReportsAnErrorWithItsDescription() {
        // The file is never written, so preparing fails; the player stays READY and the last
        // broadcast is the error, with a description in "playerrordesc".
        service.play(new FilePlayableItem(new File(context.getFilesDir(), "gone.mp3").getAbsolutePath()));
        idle();

        assertEquals(PlayState.READY, service.player.getPlayState());
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.iflytek.ringdiy.playbackerror", last.getAction());
        assertNotNull(last.getStringExtra("playerrordesc"));
    }

    @Test
    public void recordedPcmIsPlayedAsWaveFromTheStartTime() throws IOException {
        File pcm = audioFile("rec.pcm", 32000);
        // The path the service writes the WAV to and then plays, so the media info is registered
        // for it rather than for the PCM file.
        String wav = new File(context.getCacheDir(), "pcm_play.wav").getAbsolutePath();
        registerMedia(wav, 1000);
        PcmPlayableItem item = new PcmPlayableItem(new String[] { pcm.getAbsolutePath() }, 16000, 1, 16);
        // A 400 ms start time; the position check below shows playback begins there rather than at
        // 0.
        item.setStartTime(400);

        service.play(item);
        idle();

        assertEquals(PlayState.PLAYING, service.player.getPlayState());
        assertTrue(service.getCurrentPosition() >= 400);
        // The WAV holds a 44-byte header followed by all 32000 PCM bytes unchanged.
        assertEquals(44 + 32000, new File(wav).length());
        // A fresh item with the same file and format but no start time still counts as the same
        // item, so the start time does not take part in the comparison.
        assertTrue(item.isSameItem(new PcmPlayableItem(new String[] { pcm.getAbsolutePath() }, 16000, 1, 16)));
    }

    @Test
    public void playNotificationFollowsThePlayerAndIsCancelled() throws IOException {
        File f = audioFile("ring3.mp3", 100);
        registerMedia(f.getAbsolutePath(), 10000);
        PlayNotificationManager manager = PlayNotificationManager.getInstance(context);
        // Only the first argument differs from the "search" item checked below, and that alone
        // makes isCurrentItem false.
        PlayNotificationItem ring = new PlayNotificationItem("home", "r1", "雨滴", "歌手", null);

        service.play(new FilePlayableItem(f.getAbsolutePath()));
        manager.update(ring);
        idle();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("雨滴", shadowOf(shown).getContentTitle().toString());
        // While the player is playing, the first action carries one label; after the toggle below
        // it carries the other.
        assertEquals("暂停", shown.actions[0].title.toString());
        assertTrue(manager.isCurrentItem(new PlayNotificationItem("home", "r1", "雨滴", "歌手", null)));
        assertFalse(manager.isCurrentItem(new PlayNotificationItem("search", "r1", "雨滴", "歌手", null)));

        service.togglePlayPause();
        idle();
        shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("播放", shown.actions[0].title.toString());

        // cancel clears currentItem and removes the notification without a looper pass.
        manager.cancel();
        assertNull(manager.currentItem);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
