package com.iflytek.recoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records PCM from the microphone on Android's AudioRecord. Set the format fields and the
 * listener, then start(); the data comes to the listener on a recording thread in blocks of
 * 100 ms. The owner stops it by clearing mIsRecording, interrupting mRecordThread, stopping
 * mAudioRecord and calling release().
 */
public class PcmRecorder {

	public int mSampleRate = 16000;
	public int mChannelCount = 1;
	public int mBitsPerSample = 16;
	public RecorderListener mListener;

	public volatile boolean mIsRecording;
	public Thread mRecordThread;
	public AudioRecord mAudioRecord;

	/** Opens the microphone and starts the recording thread. False if the device refuses. */
	public boolean start() {
		int channelConfig = mChannelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		int encoding = mBitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		int minSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, encoding);
		if (minSize <= 0) {
			return false;
		}
		// 20 ms frames, five of them per read
		int frameBytes = mSampleRate / 50 * mChannelCount * (mBitsPerSample / 8);
		final int readSize = frameBytes * 5;
		try {
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, channelConfig,
					encoding, Math.max(minSize, readSize * 4));
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				release();
				return false;
			}
			mAudioRecord.startRecording();
			if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				release();
				return false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			release();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			release();
			return false;
		} catch (SecurityException e) {
			e.printStackTrace();
			release();
			return false;
		}

		mIsRecording = true;
		if (mListener != null) {
			mListener.onRecordStart(this);
		}
		final AudioRecord audioRecord = mAudioRecord;
		mRecordThread = new Thread("PcmRecorder") {
			@Override
			public void run() {
				byte[] buffer = new byte[readSize];
				while (mIsRecording && !isInterrupted()) {
					int len = audioRecord.read(buffer, 0, buffer.length);
					if (!mIsRecording) {
						break;
					}
					if (len < 0) {
						if (mListener != null) {
							mListener.onRecordError(PcmRecorder.this, len);
						}
						break;
					}
					if (len > 0 && mListener != null) {
						mListener.onRecordData(PcmRecorder.this, buffer, len);
					}
				}
			}
		};
		mRecordThread.start();
		return true;
	}

	/** Frees the microphone. */
	public void release() {
		if (mAudioRecord != null) {
			mAudioRecord.release();
		}
	}
}
