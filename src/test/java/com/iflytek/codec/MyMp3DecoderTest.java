/*
 * Tests MyMp3Decoder, which turns an MP3 file into a raw 16-bit PCM file on a background thread.
 * Each test writes an input into a TemporaryFolder and calls start(input path, output path). It
 * then polls isFinished through waitFinished, or calls cancel, before reading the output back. The
 * inputs are the bundled tone, 200 copies of it back to back, or silent frames built in memory.
 * The checks cover length, pitch by zero crossings, level, cancelling, an output path that cannot
 * be created, reusing one decoder, and output larger than one read; sample reads the PCM back as
 * 16-bit little-endian values.
 */
package com.iflytek.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * tone440.mp3: 2 s of a 440 Hz sine, 16 kHz mono, 32 kbit/s MPEG-2 layer III with an ID3v2 tag,
 * made on this machine with lame from a WAV that python wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMp3DecoderTest {

    /**
     * A fresh folder for each test, deleted afterwards, so one test's output files never meet
     * another's.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the whole classpath resource into memory in 4 KB chunks, copying only the n bytes each
     * read returned; the loop ends when read reports end of stream.
     */
    private byte[] mp3() throws Exception {
        InputStream in = getClass().getResourceAsStream("/codec/tone440.mp3");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Polls every 10 ms for at most 30 s; the assert after the loop turns a decoder that never
     * finishes into a failed test instead of a hung one.
     */
    private static void waitFinished(MyMp3Decoder decoder) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!decoder.isFinished() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue("decoder finished", decoder.isFinished());
    }

    @Test
    public void decodesMp3ToPcmOfTheSameToneInTheBackground() throws Exception {
        File input = tmp.newFile("tone.mp3");
        // The decoder takes file paths, so the resource bytes are written to a real file first.
        Files.write(input.toPath(), mp3());
        // Only a path: the decoder itself creates this file.
        File output = new File(tmp.getRoot(), "tone.pcm");

        MyMp3Decoder decoder = new MyMp3Decoder();
        decoder.start(input.getAbsolutePath(), output.getAbsolutePath());
        waitFinished(decoder);

        byte[] pcm = Files.readAllBytes(output.toPath());
        // 2 s at 16 kHz, 16-bit mono is 64000 bytes; the encoder adds about a frame of delay
        // and pads the last frame.
        assertTrue("pcm length " + pcm.length, pcm.length >= 64000 && pcm.length <= 64000 + 8 * 1152);

        // The middle second crosses zero 880 times for a 440 Hz tone.
        int crossings = 0;
        // Indexes count samples, and sample() doubles them into byte offsets; 8000 to 24000 spans
        // 0.5 s to 1.5 s, which keeps the encoder delay at the start and the padding at the end
        // out of the count.
        int prev = sample(pcm, 8000);
        for (int i = 8001; i < 24000; i++) {
            int s = sample(pcm, i);
            // A crossing is any change of sign between neighbouring samples, with 0 counted as
            // positive.
            if ((prev < 0) != (s < 0)) {
                crossings++;
            }
            prev = s;
        }
        // The int arguments widen to double, so this passes for any count from 870 to 890.
        assertEquals(880, crossings, 10);
        int peak = 0;
        for (int i = 8000; i < 24000; i++) {
            peak = Math.max(peak, Math.abs(sample(pcm, i)));
        }
        // The source peak was 12000.
        assertTrue("peak " + peak, peak > 9000 && peak < 15000);
    }

    @Test
    public void cancelStopsTheDecodingAndClosesTheOutput() throws Exception {
        byte[] one = mp3();
        File input = tmp.newFile("long.mp3");
        FileOutputStream fos = new FileOutputStream(input);
        // Repeating the whole file makes decoding long enough that it is still running when cancel
        // is called.
        for (int i = 0; i < 200; i++) {
            fos.write(one); // 400 s of audio, about 12.8 MB of PCM
        }
        fos.close();
        File output = new File(tmp.getRoot(), "long.pcm");

        MyMp3Decoder decoder = new MyMp3Decoder();
        decoder.start(input.getAbsolutePath(), output.getAbsolutePath());
        long deadline = System.currentTimeMillis() + 30000;
        // Waits for the first PCM bytes, so cancel stops a decode already writing rather than one
        // not yet begun.
        while (output.length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(1);
        }
        assertTrue("decoding started", output.length() > 0);

        decoder.cancel();

        // Checked at once with no waiting, so cancel must leave isFinished true by the time it
        // returns.
        assertTrue(decoder.isFinished());
        long length = output.length();
        // The bound is the full output of all 200 copies: 200 × 64000 = 12,800,000 bytes.
        assertTrue("stopped early at " + length, length < 200L * 64000);
        Thread.sleep(200);
        // An unchanged length 200 ms later shows nothing is still writing after cancel.
        assertEquals(length, output.length());
    }

    @Test
    public void anOutputThatCannotBeMadeStillFinishesTheDecoder() throws Exception {
        File input = tmp.newFile("tone.mp3");
        Files.write(input.toPath(), mp3());
        // The folder does not exist, so the output file cannot be opened.
        File output = new File(tmp.getRoot(), "no such folder/tone.pcm");

        MyMp3Decoder decoder = new MyMp3Decoder();
        decoder.start(input.getAbsolutePath(), output.getAbsolutePath());
        // the decoding ends at once instead of seeming to run forever (and blocking the next one)
        waitFinished(decoder);
        assertFalse(output.exists());
    }

    @Test
    public void theSameDecoderDecodesTheNextFileOnceTheFirstIsDone() throws Exception {
        File input = tmp.newFile("tone.mp3");
        Files.write(input.toPath(), mp3());
        MyMp3Decoder decoder = new MyMp3Decoder();
        decoder.start(input.getAbsolutePath(), new File(tmp.getRoot(), "first.pcm").getAbsolutePath());
        waitFinished(decoder);

        File second = new File(tmp.getRoot(), "second.pcm");
        // start is called again only after the first run has finished, and the second output must
        // again hold at least the full 2 s.
        decoder.start(input.getAbsolutePath(), second.getAbsolutePath());
        waitFinished(decoder);
        assertTrue("pcm length " + second.length(), second.length() >= 64000);
    }

    @Test
    public void aFileDecodingToMoreThanTheOutputBufferPerReadKeepsItsTail() throws Exception {
        // 100 silent frames of 32 kbit/s 44.1 kHz stereo: each 104-byte frame gives 4608 bytes
        byte[] mp3 = new byte[100 * 104];
        // Each 104-byte block starts with the same three header bytes; everything after them stays
        // zero.
        for (int i = 0; i < mp3.length; i += 104) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = 0x10;
        }
        File input = tmp.newFile("silence.mp3");
        Files.write(input.toPath(), mp3);
        File output = new File(tmp.getRoot(), "silence.pcm");

        MyMp3Decoder decoder = new MyMp3Decoder();
        decoder.start(input.getAbsolutePath(), output.getAbsolutePath());
        waitFinished(decoder);
        // The exact total, 100 × 4608 = 460800 bytes (1152 samples × 2 channels × 2 bytes per
        // frame), fails if any tail of a large decoded chunk is dropped.
        assertEquals(100 * 4608, output.length());
    }

    /**
     * Little-endian: the low byte is masked to stop sign extension, the high byte keeps its sign,
     * and the short cast gives -32768 to 32767; bytes 0x18, 0xFC give -1024 | 24 = -1000.
     */
    private static int sample(byte[] pcm, int i) {
        return (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
    }
}
