/*
 * Tests ComputeWaveHelper on a known PCM file. It writes one second of 16-bit little-endian mono
 * samples at 16 kHz to a temporary file and runs the helper with frame size 640. It then waits on
 * a latch for either callback and checks the list of gains per frame.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The waveform of a changed voice, drawn like the recording's: one gain per 20 ms frame. */
@RunWith(RobolectricTestRunner.class)
public class ComputeWaveHelperTest {

    /**
     * Gives each test a fresh folder that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void oneGainPerFrameFromTheSamplesHighBytes() throws Exception {
        // 0.5 s of silence, then 0.5 s at amplitude 12800 (high byte 50), 16 kHz mono
        ByteBuffer b = ByteBuffer.allocate(16000 * 2).order(ByteOrder.LITTLE_ENDIAN);
        // 16000 samples at 2 bytes each make 32000 bytes. Samples 0 to 7999 are silent, and the
        // rest alternate +12800 and −12800, whose high bytes are 50 and its negation.
        for (int i = 0; i < 16000; i++) {
            b.putShort((short) (i < 8000 ? 0 : (i % 2 == 0 ? 12800 : -12800)));
        }
        File pcm = tmp.newFile("variant.pcm");
        Files.write(pcm.toPath(), b.array());

        final CountDownLatch done = new CountDownLatch(1);
        final ArrayList<ArrayList<Integer>> result = new ArrayList<ArrayList<Integer>>();
        // 640 bytes are 320 samples, which is 20 ms at 16 kHz.
        new ComputeWaveHelper(640, 1, new ComputeWaveHelper.ProcessListener() {
            @Override
            public void onProcessComplete(ArrayList<Integer> frameGains) {
                result.add(frameGains);
                done.countDown();
            }

            @Override
            public void onProcessError() {
                done.countDown();
            }
        }).computePcmWave(pcm.getPath());

        // An error also counts the latch down but adds no result, so result.get(0) below would
        // fail on an empty list.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        ArrayList<Integer> gains = result.get(0);
        // 32000 bytes / 640 = 50 frames. The 8000 silent samples fill exactly 25 of them, so no
        // frame mixes silence and tone.
        assertEquals(50, gains.size());
        for (int i = 0; i < 50; i++) {
            assertEquals("frame " + i, i < 25 ? 0 : 50, (int) gains.get(i));
        }
    }
}
