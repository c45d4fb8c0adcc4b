/*
 * Joins one or more raw PCM files, in path order, behind a 44-byte WAV header into a single cache
 * file, and returns that file's path for MediaPlayer. openSource first checks every path and sums
 * the file lengths for the header, then writes the header and the data. Each open truncates and
 * rewrites the same pcm_play.wav.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.streamplayer.AudioParam;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * PCM文件播放项：按顺序播放一个或多个裸PCM文件。打开时把它们连同WAV头写入缓存目录下的一个
 * WAV文件，由MediaPlayer播放。
 */
public class PcmPlayableItem extends PlayableItem {

    /**
     * One fixed name, so each open replaces the WAV written by the previous one.
     */
    private static final String WAV_FILE_NAME = "pcm_play.wav";

    private final String[] mPaths;

    private final AudioParam mParam;

    public PcmPlayableItem(String[] paths, int sampleRate, int channelCount, int bitsPerSample) {
        mPaths = paths;
        mParam = new AudioParam(sampleRate, channelCount, bitsPerSample);
    }

    @Override
    protected String openSource(Context context) throws IOException {
        long dataLength = 0;
        // Every file is checked before anything is written, so a missing file leaves the cached
        // WAV untouched.
        for (String path : mPaths) {
            File f = path == null ? null : new File(path);
            if (f == null || !f.exists()) {
                throw new FileNotFoundException("文件不存在: " + path);
            }
            dataLength += f.length();
        }
        File wav = new File(context.getCacheDir(), WAV_FILE_NAME);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(wav));
        try {
            out.write(wavHeader(dataLength));
            byte[] buffer = new byte[8192];
            for (String path : mPaths) {
                InputStream in = new FileInputStream(path);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        return wav.getAbsolutePath();
    }

    private byte[] wavHeader(long dataLength) {
        int channels = mParam.mChannelCount;
        int bits = mParam.mBitsPerSample;
        int rate = mParam.mSampleRate;
        // Bytes per second. For example, 16000 Hz with 1 channel and 16 bits gives 16000 * 1 * 16
        // / 8 = 32000.
        int byteRate = rate * channels * bits / 8;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        // The RIFF size counts everything after this field: the 44 header bytes minus the 8 of
        // "RIFF" and the size itself, plus the data.
        putInt(h, 4, (int) (36 + dataLength));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        // A fmt chunk of 16 bytes with format 1, which is plain PCM in WAV.
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, rate);
        putInt(h, 28, byteRate);
        // Block align, the bytes in one frame: 2 channels of 16 bits give 2 * 16 / 8 = 4.
        putShort(h, 32, channels * bits / 8);
        putShort(h, 34, bits);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, as WAV uses: 32000 is 0x7D00 and is written as 00 7D 00 00.
     */
    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    @Override
    protected String getSourceKey() {
        // The key includes the sample format, so the same files at another sample rate count as a
        // different item.
        return Arrays.toString(mPaths) + "@" + mParam.mSampleRate + "/" + mParam.mChannelCount
                + "/" + mParam.mBitsPerSample;
    }
}
