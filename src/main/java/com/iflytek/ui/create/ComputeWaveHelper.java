package com.iflytek.ui.create;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Computes the waveform of a PCM file (16-bit little-endian) in the background, one gain per
 * frame of frameBytes, by the same rule the record screen applies while recording: the largest
 * high byte of every second sample of the first channel, 0 to 128.
 */
public class ComputeWaveHelper {

	/** Results of computePcmWave, on the helper's thread. */
	public interface ProcessListener {
		void onProcessComplete(ArrayList<Integer> frameGains);

		void onProcessError();
	}

	private final int mFrameBytes;
	private final int mChannelCount;
	private final ProcessListener mListener;
	private volatile boolean mCancel;

	public ComputeWaveHelper(int frameBytes, int channelCount, ProcessListener listener) {
		mFrameBytes = frameBytes;
		mChannelCount = channelCount;
		mListener = listener;
	}

	public void computePcmWave(final String pcmFile) {
		new Thread("ComputeWave") {
			@Override
			public void run() {
				ArrayList<Integer> gains = new ArrayList<Integer>();
				FileInputStream in = null;
				boolean ok = true;
				try {
					in = new FileInputStream(pcmFile);
					byte[] frame = new byte[mFrameBytes];
					int hop = mChannelCount * 4;
					int len;
					while (!mCancel && (len = read(in, frame)) > 0) {
						int gain = 0;
						for (int k = 1; k < len; k += hop) {
							int v = Math.abs(frame[k]);
							if (v > gain) {
								gain = v;
							}
						}
						gains.add(gain);
					}
				} catch (IOException e) {
					e.printStackTrace();
					ok = false;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (!mCancel && mListener != null) {
					if (ok) {
						mListener.onProcessComplete(gains);
					} else {
						mListener.onProcessError();
					}
				}
			}
		}.start();
	}

	/** Stops the computation; the listener hears nothing more. */
	public void cancel() {
		mCancel = true;
	}

	private static int read(FileInputStream in, byte[] frame) throws IOException {
		int len = 0;
		while (len < frame.length) {
			int n = in.read(frame, len, frame.length - len);
			if (n < 0) {
				break;
			}
			len += n;
		}
		return len;
	}
}
