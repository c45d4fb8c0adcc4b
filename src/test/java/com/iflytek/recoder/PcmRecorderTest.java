/*
 * Runs PcmRecorder against Robolectric's AudioRecord, fed from a source set with
 * ShadowAudioRecord.setSource. The test fills the recorder's format and listener fields, calls
 * start(), and Collector receives the callbacks from the recording thread while the test thread
 * waits on latches. One test checks the recorded bytes sample by sample against tone(), that each
 * chunk is whole 640-byte frames and that nothing arrives after stop; the other makes every read
 * fail and expects that error code with no data. tearDown clears the source so it cannot reach a
 * later test.
 */
package com.iflytek.recoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** The microphone is Robolectric's AudioRecord fed with a 440 Hz tone (or a read error). */
@RunWith(RobolectricTestRunner.class)
public class PcmRecorderTest {

    /** A 16 kHz mono 16-bit 440 Hz tone, continuous across reads. */
    private static final class ToneSource implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Advances once per sample and is never reset, so sample n of the recording equals tone(n)
         * whatever the read sizes are.
         */
        long sample;

        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            // Writes each sample little-endian, low byte first; an odd last byte is left
            // untouched.
            for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                short v = tone(sample++);
                audioData[offsetInBytes + i] = (byte) v;
                audioData[offsetInBytes + i + 1] = (byte) (v >> 8);
            }
            // Reports the size rounded down to even, e.g. a request for 641 bytes returns 640.
            return sizeInBytes & ~1;
        }
    }

    static short tone(long n) {
        // Amplitude 10000, 440 cycles per second at 16000 samples per second; tone(0) is 0.
        return (short) (10000 * Math.sin(2 * Math.PI * 440 * n / 16000.0));
    }

    /** What the record screen does with the recorder's events. */
    private static final class Collector implements RecorderListener {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        /**
         * Released once at least 32000 bytes have arrived, i.e. 16000 samples of 2 bytes, one
         * second of audio.
         */
        final CountDownLatch oneSecond = new CountDownLatch(1);
        final CountDownLatch error = new CountDownLatch(1);
        volatile boolean started;
        volatile boolean wholeFrames = true;
        volatile int errorCode;

        @Override
        public void onRecordStart(PcmRecorder record) {
            started = true;
        }

        @Override
        public synchronized void onRecordData(PcmRecorder record, byte[] buffer, int len) {
            // 640 bytes is 320 samples, 20 ms at 16 kHz mono 16-bit; any chunk that is not a
            // multiple of that clears wholeFrames for good.
            if (len % 640 != 0) {
                wholeFrames = false;
            }
            data.write(buffer, 0, len);
            if (data.size() >= 32000) {
                oneSecond.countDown();
            }
        }

        @Override
        public void onRecordEnd(PcmRecorder record) {
        }

        @Override
        public void onRecordError(PcmRecorder record, int code) {
            errorCode = code;
            error.countDown();
        }
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    // The record screen's stopRecord.
    private static void stop(PcmRecorder recorder) throws InterruptedException {
        // The thread is captured first because mRecordThread is nulled below; the join then shows
        // the recording thread ends within 5 s of these steps.
        Thread thread = recorder.mRecordThread;
        recorder.mIsRecording = false;
        thread.interrupt();
        recorder.mRecordThread = null;
        recorder.mAudioRecord.stop();
        recorder.release();
        recorder.mAudioRecord = null;
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void recordsTheMicrophoneInWholeFramesUntilStopped() throws Exception {
        ShadowAudioRecord.setSource(new ToneSource());
        Collector listener = new Collector();
        PcmRecorder recorder = new PcmRecorder();
        recorder.mSampleRate = 16000;
        recorder.mChannelCount = 1;
        recorder.mBitsPerSample = 16;
        recorder.mListener = listener;

        assertTrue(recorder.start());
        assertTrue(recorder.mIsRecording);
        assertTrue(listener.started);
        assertTrue("a second of audio", listener.oneSecond.await(10, TimeUnit.SECONDS));
        stop(recorder);

        byte[] pcm;
        synchronized (listener) {
            pcm = listener.data.toByteArray();
        }
        assertTrue(listener.wholeFrames);
        for (int i = 0; i < 16000; i++) {
            // The low byte is masked so its sign bit does not spread into the high byte when the
            // little-endian pair is rebuilt.
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            assertEquals("sample " + i, tone(i), s);
        }
        int size = pcm.length;
        // The size is taken, then the test waits 100 ms, so any write after stop would show as
        // growth.
        Thread.sleep(100);
        assertEquals("nothing after stop", size, listener.data.size());
    }

    @Test
    public void aFailedReadIsReportedAsARecordError() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Every read fails with ERROR_DEAD_OBJECT, so no audio bytes are ever produced.
                return android.media.AudioRecord.ERROR_DEAD_OBJECT;
            }
        });
        Collector listener = new Collector();
        PcmRecorder recorder = new PcmRecorder();
        // No format fields are set, so the recorder starts with its own defaults.
        recorder.mListener = listener;

        assertTrue(recorder.start());
        assertTrue(listener.error.await(10, TimeUnit.SECONDS));
        assertEquals(android.media.AudioRecord.ERROR_DEAD_OBJECT, listener.errorCode);
        // The recorder was not stopped, so this shows the recording thread ends by itself after
        // the error.
        recorder.mRecordThread.join(5000);
        assertFalse(recorder.mRecordThread.isAlive());
        assertEquals(0, listener.data.size());
        // Released here because stop() is not called in this test.
        recorder.release();
    }
}
