package com.iflytek.http.protocol.ttstemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * A text-to-speech template: an anchor (a voice, ttsid) with its name, pictures (animated gifimg,
 * background backimg, share simg) and sample texts. One sample is the chosen one.
 */
public class TTSTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String ttsid;
	public String name;
	public String gifimg;
	public String backimg;
	public String simg;
	public ArrayList<TTSSample> mTtsSamples = new ArrayList<TTSSample>();

	private TTSSample mSample;

	/** The chosen sample; the first call picks one at random. Null without samples. */
	public TTSSample getRandomSample() {
		if (mSample == null && mTtsSamples != null && !mTtsSamples.isEmpty()) {
			mSample = mTtsSamples.get(new Random().nextInt(mTtsSamples.size()));
		}
		return mSample;
	}

	public void setRandomSample(TTSSample sample) {
		mSample = sample;
	}
}
