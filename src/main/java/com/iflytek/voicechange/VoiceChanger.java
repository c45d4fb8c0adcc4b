package com.iflytek.voicechange;

/**
 * Real-time voice effects on 16-bit mono PCM, block by block. The ids are those of
 * res/xml/voice_change.xml: 0 leaves the voice as it is.
 */
public abstract class VoiceChanger {

	public static final int ID_ORIGINAL = 0;
	/** Lower pitch, same length. */
	public static final int ID_UNCLE = 1;
	/** Higher pitch, same length. */
	public static final int ID_CHILD = 2;
	/** Played faster: shorter and higher. */
	public static final int ID_FAST = 3;
	/** Played slower: longer and lower. */
	public static final int ID_SLOW = 4;
	/** Each sound comes back after 250 ms, at half strength each time. */
	public static final int ID_ECHO = 5;
	/** Ring modulation with a 50 Hz carrier. */
	public static final int ID_ROBOT = 6;

	/** The effect for a voicer id, or null for an unknown id. */
	public static VoiceChanger create(int voicerId, int sampleRate) {
		switch (voicerId) {
		case ID_ORIGINAL:
			return new Resampler(1.0);
		case ID_UNCLE:
			return new PitchShifter(0.75, sampleRate);
		case ID_CHILD:
			return new PitchShifter(1.5, sampleRate);
		case ID_FAST:
			return new Resampler(1.5);
		case ID_SLOW:
			return new Resampler(0.75);
		case ID_ECHO:
			return new Echo(sampleRate / 4, 0.5);
		case ID_ROBOT:
			return new RingModulator(50, sampleRate);
		default:
			return null;
		}
	}

	/** The most samples process may write for len input samples. */
	public int maxOutput(int len) {
		return len;
	}

	/** Processes len samples of in, writes the result to out and returns its length. */
	public abstract int process(short[] in, int len, short[] out);

	static short clip(double v) {
		return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
	}

	/** Reads the input at rate samples per output sample, with linear interpolation. */
	static final class Resampler extends VoiceChanger {
		private final double mRate;
		private double mPos; // next read position; -1 is the last sample of the previous block
		private short mPrev;

		Resampler(double rate) {
			mRate = rate;
		}

		@Override
		public int maxOutput(int len) {
			return (int) Math.ceil((len + 1) / mRate) + 1;
		}

		@Override
		public int process(short[] in, int len, short[] out) {
			int n = 0;
			while (mPos + 1 < len) {
				int i = (int) Math.floor(mPos);
				double frac = mPos - i;
				double s0 = i < 0 ? mPrev : in[i];
				double s1 = in[i + 1];
				out[n++] = clip(s0 + (s1 - s0) * frac);
				mPos += mRate;
			}
			if (len > 0) {
				mPrev = in[len - 1];
				mPos -= len;
			}
			return n;
		}
	}

	/**
	 * Two read taps slide through a 40 ms delay line at the pitch ratio; each is faded out as it
	 * wraps round while the other, half a window away, takes over.
	 */
	static final class PitchShifter extends VoiceChanger {
		private final double mRatio;
		private final int mWindow;
		private final short[] mLine;
		private int mWrite;
		private double mPhase;

		PitchShifter(double ratio, int sampleRate) {
			mRatio = ratio;
			mWindow = sampleRate / 25;
			mLine = new short[mWindow + 2];
		}

		@Override
		public int process(short[] in, int len, short[] out) {
			int size = mLine.length;
			for (int i = 0; i < len; i++) {
				mLine[mWrite] = in[i];
				double p2 = mPhase + 0.5 >= 1 ? mPhase - 0.5 : mPhase + 0.5;
				double g1 = Math.sin(Math.PI * mPhase);
				double g2 = Math.sin(Math.PI * p2);
				out[i] = clip(tap(mPhase * mWindow, size) * g1 * g1 + tap(p2 * mWindow, size) * g2 * g2);
				mWrite = (mWrite + 1) % size;
				mPhase += (1 - mRatio) / mWindow;
				if (mPhase >= 1) {
					mPhase -= 1;
				} else if (mPhase < 0) {
					mPhase += 1;
				}
			}
			return len;
		}

		// The sample delay samples before the one just written.
		private double tap(double delay, int size) {
			int d = (int) delay;
			double frac = delay - d;
			double a = mLine[((mWrite - d) % size + size) % size];
			double b = mLine[((mWrite - d - 1) % size + size) % size];
			return a + (b - a) * frac;
		}
	}

	/** y[n] = x[n] + decay * y[n - delay]. */
	static final class Echo extends VoiceChanger {
		private final short[] mHistory;
		private final double mDecay;
		private int mPos;

		Echo(int delay, double decay) {
			mHistory = new short[delay];
			mDecay = decay;
		}

		@Override
		public int process(short[] in, int len, short[] out) {
			for (int i = 0; i < len; i++) {
				short y = clip(in[i] + mDecay * mHistory[mPos]);
				mHistory[mPos] = y;
				mPos = (mPos + 1) % mHistory.length;
				out[i] = y;
			}
			return len;
		}
	}

	/** y[n] = x[n] * sin(2 pi f n / rate). */
	static final class RingModulator extends VoiceChanger {
		private final double mStep;
		private long mN;

		RingModulator(int frequency, int sampleRate) {
			mStep = 2 * Math.PI * frequency / sampleRate;
		}

		@Override
		public int process(short[] in, int len, short[] out) {
			for (int i = 0; i < len; i++) {
				out[i] = clip(in[i] * Math.sin(mStep * mN++));
			}
			return len;
		}
	}
}
