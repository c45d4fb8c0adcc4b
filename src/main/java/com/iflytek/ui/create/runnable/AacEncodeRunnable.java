package com.iflytek.ui.create.runnable;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes a recording (16 kHz, mono, 16-bit PCM) to an AAC-LC file in ADTS frames with Android's
 * encoder. Reports completion with voicerId {@link RunListener#ENCODE_ID}. A cancelled or failed
 * run deletes its output.
 */
public class AacEncodeRunnable extends BaseRunnable {

	private static final String MIME = "audio/mp4a-latm";
	private static final int SAMPLE_RATE = 16000;
	private static final int FREQ_INDEX_16000 = 8;
	private static final int CHANNELS = 1;
	private static final int BIT_RATE = 32000;
	private static final long TIMEOUT_US = 10000;

	private final String mPcmFile;
	private final String mAacFile;
	private final RunListener mListener;

	public AacEncodeRunnable(String pcmFile, String aacFile, RunListener listener) {
		mPcmFile = pcmFile;
		mAacFile = aacFile;
		mListener = listener;
	}

	@Override
	public void run() {
		FileInputStream in = null;
		FileOutputStream out = null;
		MediaCodec codec = null;
		int error = 0;
		try {
			in = new FileInputStream(mPcmFile);
		} catch (IOException e) {
			error = ERROR_READ;
		}
		if (error == 0) {
			try {
				out = new FileOutputStream(mAacFile);
			} catch (IOException e) {
				error = ERROR_WRITE;
			}
		}
		if (error == 0) {
			try {
				MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, CHANNELS);
				format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
				format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
				codec = MediaCodec.createEncoderByType(MIME);
				codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				codec.start();
				error = encode(codec, in, out);
			} catch (IOException e) {
				e.printStackTrace();
				error = ERROR_PROCESS;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				error = ERROR_PROCESS;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				error = ERROR_PROCESS;
			}
		}
		if (codec != null) {
			try {
				codec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			codec.release();
		}
		close(in);
		close(out);

		if (mCancel || error != 0) {
			new File(mAacFile).delete();
		}
		if (mListener != null && !mCancel) {
			if (error != 0) {
				mListener.onRunError(error, RunListener.ENCODE_ID);
			} else {
				mListener.onRunComplete(mAacFile, RunListener.ENCODE_ID);
			}
		}
	}

	private int encode(MediaCodec codec, FileInputStream in, FileOutputStream out) {
		int total = (int) new File(mPcmFile).length();
		int done = 0;
		long samples = 0;
		boolean inputDone = false;
		byte[] data = new byte[8192];
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		while (!mCancel) {
			if (!inputDone) {
				int index = codec.dequeueInputBuffer(TIMEOUT_US);
				if (index >= 0) {
					ByteBuffer buffer = codec.getInputBuffer(index);
					buffer.clear();
					int n;
					try {
						n = in.read(data, 0, Math.min(data.length, buffer.remaining()) & ~1);
					} catch (IOException e) {
						return ERROR_READ;
					}
					long timeUs = samples * 1000000L / SAMPLE_RATE;
					if (n <= 0) {
						codec.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						inputDone = true;
					} else {
						buffer.put(data, 0, n);
						codec.queueInputBuffer(index, 0, n, timeUs, 0);
						samples += n / 2;
						done += n;
						if (mListener != null) {
							mListener.onRunProgress(total, done, RunListener.OP_ENCODE);
						}
					}
				}
			}
			int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
			if (index >= 0) {
				if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
					ByteBuffer buffer = codec.getOutputBuffer(index);
					buffer.position(info.offset);
					buffer.limit(info.offset + info.size);
					byte[] frame = new byte[info.size + 7];
					writeAdtsHeader(frame, frame.length);
					buffer.get(frame, 7, info.size);
					try {
						out.write(frame);
					} catch (IOException e) {
						return ERROR_WRITE;
					}
				}
				codec.releaseOutputBuffer(index, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					break;
				}
			}
		}
		return 0;
	}

	// The 7-byte ADTS header of an AAC-LC frame of length bytes (header included).
	private static void writeAdtsHeader(byte[] frame, int length) {
		int profile = 2; // LC
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xF1;
		frame[2] = (byte) (((profile - 1) << 6) + (FREQ_INDEX_16000 << 2) + (CHANNELS >> 2));
		frame[3] = (byte) (((CHANNELS & 3) << 6) + (length >> 11));
		frame[4] = (byte) ((length & 0x7FF) >> 3);
		frame[5] = (byte) (((length & 7) << 5) + 0x1F);
		frame[6] = (byte) 0xFC;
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
