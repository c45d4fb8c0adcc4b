/*
 * Holds the sample rate, channel count and bits per sample that PcmPlayableItem writes into its
 * WAV header.
 */
package com.iflytek.player.streamplayer;

/**
 * PCM音频参数：采样率、声道数、采样位数
 */
public class AudioParam {

    public final int mSampleRate;
    public final int mChannelCount;
    public final int mBitsPerSample;

    public AudioParam(int sampleRate, int channelCount, int bitsPerSample) {
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        mBitsPerSample = bitsPerSample;
    }
}
