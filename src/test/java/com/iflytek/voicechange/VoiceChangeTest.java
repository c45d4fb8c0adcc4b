/*
 * Voice effects are run end to end. A tone or burst is written as little-endian 16-bit PCM into a
 * temporary file, a VoiceChangeRunnable is queued on the RunnableExecutor instance, and the Result
 * listener's latch waits for it. The output file is then read back into samples. Pitch is measured
 * with a Goertzel scan over 100–2000 Hz and loudness with a peak search, so each effect is judged
 * by frequency, length or amplitude rather than by exact samples. The executor's mCurrentTask
 * field is read directly to cancel a running change and to see it end.
 */
package com.iflytek.voicechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.create.runnable.RunListener;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.create.runnable.VoiceChangeRunnable;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** Voice effects on a recording (16 kHz mono 16-bit PCM), run as the record screen runs them. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChangeTest {

    /**
     * Sample rate in Hz for every signal here, also passed to VoiceChanger.create. Times are
     * counted in samples, so RATE / 10 is 100 ms.
     */
    private static final int RATE = 16000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The latch is released once, by onRunComplete or onRunError. The fields are volatile because
     * the callbacks may arrive on another thread. After an error, file stays null and voicerId
     * keeps Integer.MIN_VALUE.
     */
    private static class Result implements RunListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String file;
        volatile int voicerId = Integer.MIN_VALUE;
        volatile int error;

        @Override
        public void onRunProgress(int len, int output, int op) {
        }

        @Override
        public void onRunComplete(String msg, int voicerId) {
            file = msg;
            this.voicerId = voicerId;
            done.countDown();
        }

        @Override
        public void onRunError(int code, int voicerId) {
            error = code;
            done.countDown();
        }

        @Override
        public void onUpdateAudioParam(com.iflytek.player.streamplayer.AudioParam ap) {
        }

        @Override
        public void onUpdateDuration(int duration) {
        }
    }

    /**
     * Two bytes per sample, low byte first, so 2 s at RATE (32000 samples) makes a 64000-byte
     * file.
     */
    private File pcmFile(String name, short[] samples) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : samples) {
            b.putShort(s);
        }
        File f = tmp.newFile(name);
        Files.write(f.toPath(), b.array());
        return f;
    }

    /**
     * Reads the whole file. An odd trailing byte is dropped by the integer division.
     */
    private static short[] samples(File f) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        short[] s = new short[b.remaining() / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = b.getShort();
        }
        return s;
    }

    /**
     * A sine at hz with the given peak amplitude, sampled at RATE. The cast to short truncates
     * toward zero.
     */
    private static short[] tone(double hz, int count, int amplitude) {
        short[] s = new short[count];
        for (int i = 0; i < count; i++) {
            s[i] = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / RATE));
        }
        return s;
    }

    /** Power of the frequency hz in s[from, to) (Goertzel). */
    private static double power(short[] s, int from, int to, double hz) {
        // k = 2cos(2π·hz/RATE). Each step computes c = x + k·a − b, keeping only the last two
        // states a and b.
        double k = 2 * Math.cos(2 * Math.PI * hz / RATE);
        double a = 0, b = 0;
        for (int i = from; i < to; i++) {
            double c = s[i] + k * a - b;
            b = a;
            a = c;
        }
        // The squared magnitude at hz is a² + b² − k·a·b, taken from the last two states.
        return a * a + b * b - k * a * b;
    }

    /** The strongest frequency of s[from, to) between 100 and 2000 Hz, in steps of 2.5 Hz. */
    private static double pitch(short[] s, int from, int to) {
        // Tries 761 frequencies ((2000 − 100) / 2.5 + 1). The strict comparison keeps the lowest
        // one on a tie, and the 2.5 Hz step is finer than the 5 and 20 Hz tolerances used below.
        double best = 0, bestPower = -1;
        for (double hz = 100; hz <= 2000; hz += 2.5) {
            double p = power(s, from, to, hz);
            if (p > bestPower) {
                bestPower = p;
                best = hz;
            }
        }
        return best;
    }

    /**
     * Largest absolute sample in the range, or 0 for an empty range or silence. Math.abs works on
     * int here, so −32768 becomes 32768.
     */
    private static int peak(short[] s, int from, int to) {
        int p = 0;
        for (int i = from; i < to; i++) {
            p = Math.max(p, Math.abs(s[i]));
        }
        return p;
    }

    /**
     * Runs one effect and waits up to 20 s. The output file name ends with voicerId. The run must
     * report no error, the same voicerId and the output path as its completion message.
     */
    private short[] change(short[] input, int voicerId) throws Exception {
        File src = pcmFile("record", input);
        File dst = new File(tmp.getRoot(), "mywork.pcm" + voicerId);
        Result result = new Result();
        RunnableExecutor.getInstance().execute(new VoiceChangeRunnable(src.getPath(), dst.getPath(), result, voicerId));
        assertTrue(result.done.await(20, TimeUnit.SECONDS));
        assertEquals(0, result.error);
        assertEquals(voicerId, result.voicerId);
        assertEquals(dst.getPath(), result.file);
        return samples(dst);
    }

    @Test
    public void childVoiceRaisesThePitchAndKeepsTheLength() throws Exception {
        short[] out = change(tone(440, 2 * RATE, 10000), VoiceChanger.ID_CHILD);

        assertEquals(2 * RATE, out.length);
        // Only the middle is measured: samples 1600 to 30400 of 32000.
        int from = RATE / 10, to = out.length - RATE / 10;
        // 440 × 1.5 = 660 Hz, within 20 Hz.
        assertEquals(660, pitch(out, from, to), 20);
    }

    @Test
    public void uncleVoiceLowersThePitch() throws Exception {
        short[] out = change(tone(440, 2 * RATE, 10000), VoiceChanger.ID_UNCLE);

        assertEquals(2 * RATE, out.length);
        int from = RATE / 10, to = out.length - RATE / 10;
        // 440 × 0.75 = 330 Hz, within 20 Hz.
        assertEquals(330, pitch(out, from, to), 20);
    }

    @Test
    public void fastVoiceIsShorterAndHigher() throws Exception {
        short[] out = change(tone(400, 3 * RATE, 10000), VoiceChanger.ID_FAST);

        // 3 s played one and a half times as fast
        assertEquals(2 * RATE, out.length, 2);
        // 48000 samples in and about 32000 out; the pitch over the whole output should be 400 ×
        // 1.5 = 600 Hz, within 5 Hz.
        assertEquals(600, pitch(out, 0, out.length), 5);
    }

    @Test
    public void echoRepeatsTheSoundEvery250MsAtHalfStrength() throws Exception {
        // One second of silence with a 100 ms, 1000 Hz burst at amplitude 16000 at the start.
        short[] input = new short[RATE];
        short[] burst = tone(1000, RATE / 10, 16000);
        System.arraycopy(burst, 0, input, 0, burst.length);

        short[] out = change(input, VoiceChanger.ID_ECHO);

        assertEquals(RATE, out.length);
        // 16 samples per millisecond. Each repeat starts 250 ms after the one before at half its
        // peak: 16000, 8000, 4000. The gaps between them must be exactly 0.
        int ms = RATE / 1000;
        assertEquals(16000, peak(out, 0, 100 * ms), 50);
        assertEquals(0, peak(out, 100 * ms, 250 * ms));
        assertEquals(8000, peak(out, 250 * ms, 350 * ms), 50);
        assertEquals(0, peak(out, 350 * ms, 500 * ms));
        assertEquals(4000, peak(out, 500 * ms, 600 * ms), 50);
    }

    @Test
    public void aCancelledChangeReportsNothingAndLeavesNoFile() throws Exception {
        // 10 s of input, so the change is still running when it is cancelled.
        File src = pcmFile("record", tone(440, 10 * RATE, 10000));
        File dst = new File(tmp.getRoot(), "mywork.pcm");
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        // The first progress call marks the start and then blocks the worker until the test has
        // cancelled, so the cancel lands mid-run.
        Result result = new Result() {
            @Override
            public void onRunProgress(int len, int output, int op) {
                started.countDown();
                try {
                    cancelled.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        RunnableExecutor executor = RunnableExecutor.getInstance();
        executor.execute(new VoiceChangeRunnable(src.getPath(), dst.getPath(), result, VoiceChanger.ID_ECHO));
        assertTrue(started.await(10, TimeUnit.SECONDS));

        // the record screen's cancel of its wait dialog
        executor.mCurrentTask.cancel();
        // The worker is released only after cancel(), so it resumes already cancelled.
        cancelled.countDown();

        // Polls every 5 ms, for up to 10 s, until the executor clears mCurrentTask.
        long deadline = System.currentTimeMillis() + 10000;
        while (executor.mCurrentTask != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        assertNull(executor.mCurrentTask);
        // A cancelled run leaves no output file and calls neither completion nor error, so the
        // latch is still at 1.
        assertFalse(dst.exists());
        assertEquals(1, result.done.getCount());
    }

    @Test
    public void everyListedVoiceHasItsEffectAndPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Walks the voice_change XML. tag remembers the open element so TEXT events can be
        // assigned to it, and text outside an item is skipped.
        XmlPullParser parser = context.getResources().getXml(R.xml.voice_change);
        int items = 0;
        String tag = null;
        VoiceChangeItem item = null;
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if ("item".equals(tag)) {
                    item = new VoiceChangeItem();
                    items++;
                }
            } else if (e == XmlPullParser.TEXT && item != null) {
                if ("id".equals(tag)) {
                    item.id = Integer.parseInt(parser.getText().trim());
                    // Each listed id must yield an effect from VoiceChanger.create at RATE.
                    assertNotNull("effect " + item.id, VoiceChanger.create(item.id, RATE));
                } else if ("picname".equals(tag)) {
                    // Each picture name must resolve to a non-zero resource id.
                    assertTrue(parser.getText(), VoiceChangeItem.getPicResId(context, parser.getText().trim()) != 0);
                }
            } else if (e == XmlPullParser.END_TAG) {
                // Clearing tag at each end tag keeps whitespace between elements from being read
                // as a field.
                tag = null;
            }
        }
        // The file is expected to list exactly seven item elements.
        assertEquals(7, items);
    }
}
