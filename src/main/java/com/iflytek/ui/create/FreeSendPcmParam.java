package com.iflytek.ui.create;

import java.io.Serializable;

/** How a just-made work's PCM file is laid out, so the gift-card page can play it. */
public class FreeSendPcmParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public int mSampleRate;
	public int mChannelCount;
	public int mBitPerSample;

	public FreeSendPcmParam(int sampleRate, int channelCount, int bitPerSample) {
		mSampleRate = sampleRate;
		mChannelCount = channelCount;
		mBitPerSample = bitPerSample;
	}
}
