package com.iflytek.ui.create.runnable;

import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.voicechange.VoiceChanger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Applies the voice effect voicerId to a recording (16 kHz, mono, 16-bit PCM) and writes the
 * result as PCM of the same format. A cancelled or failed run deletes its output.
 */
public class VoiceChangeRunnable extends BaseRunnable {

	public static final int SAMPLE_RATE = 16000;
	private static final int BLOCK_SAMPLES = 4096;

	private final String mSrcFile;
	private final String mDstFile;
	private final RunListener mListener;
	private final int mVoicerId;

	public VoiceChangeRunnable(String srcFile, String dstFile, RunListener listener, int voicerId) {
		mSrcFile = srcFile;
		mDstFile = dstFile;
		mListener = listener;
		mVoicerId = voicerId;
	}

	@Override
	public void run() {
		VoiceChanger changer = VoiceChanger.create(mVoicerId, SAMPLE_RATE);
		if (changer == null) {
			fail(ERROR_PROCESS);
			return;
		}
		FileInputStream in;
		try {
			in = new FileInputStream(mSrcFile);
		} catch (IOException e) {
			fail(ERROR_READ);
			return;
		}
		FileOutputStream out = null;
		int error = 0;
		long written = 0;
		try {
			out = new FileOutputStream(mDstFile);
			int total = (int) new File(mSrcFile).length();
			int done = 0;
			byte[] inBytes = new byte[BLOCK_SAMPLES * 2];
			short[] inSamples = new short[BLOCK_SAMPLES];
			short[] outSamples = new short[changer.maxOutput(BLOCK_SAMPLES)];
			byte[] outBytes = new byte[outSamples.length * 2];
			int carry = 0; // an odd byte left from the previous read
			int len;
			while (!mCancel && (len = readFully(in, inBytes, carry)) > 0) {
				int count = len / 2;
				for (int i = 0; i < count; i++) {
					inSamples[i] = (short) ((inBytes[2 * i] & 0xff) | (inBytes[2 * i + 1] << 8));
				}
				carry = len - count * 2;
				if (carry > 0) {
					inBytes[0] = inBytes[len - 1];
				}
				int n = changer.process(inSamples, count, outSamples);
				for (int i = 0; i < n; i++) {
					outBytes[2 * i] = (byte) outSamples[i];
					outBytes[2 * i + 1] = (byte) (outSamples[i] >> 8);
				}
				try {
					out.write(outBytes, 0, n * 2);
				} catch (IOException e) {
					error = ERROR_WRITE;
					break;
				}
				written += n * 2;
				done += count * 2;
				if (mListener != null) {
					mListener.onRunProgress(total, done, RunListener.OP_VOICE_CHANGE);
				}
			}
		} catch (IOException e) {
			error = out == null ? ERROR_WRITE : ERROR_READ;
		} finally {
			close(in);
			close(out);
		}

		if (mCancel) {
			new File(mDstFile).delete();
		} else if (error != 0) {
			fail(error);
		} else if (mListener != null) {
			mListener.onUpdateAudioParam(new AudioParam(SAMPLE_RATE, 1, 16));
			mListener.onUpdateDuration((int) (written / 2 * 1000 / SAMPLE_RATE));
			mListener.onRunComplete(mDstFile, mVoicerId);
		}
	}

	// Reads into buffer after the carry bytes already there; returns the bytes in buffer.
	private static int readFully(FileInputStream in, byte[] buffer, int carry) throws IOException {
		int len = carry;
		while (len < buffer.length) {
			int n = in.read(buffer, len, buffer.length - len);
			if (n < 0) {
				break;
			}
			len += n;
		}
		return len > carry ? len : 0;
	}

	private void fail(int code) {
		new File(mDstFile).delete();
		if (mListener != null && !mCancel) {
			mListener.onRunError(code, mVoicerId);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
