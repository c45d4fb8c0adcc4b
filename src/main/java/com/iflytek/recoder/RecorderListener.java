package com.iflytek.recoder;

/**
 * Events of a {@link PcmRecorder}. onRecordData and onRecordError come on the recording thread.
 */
public interface RecorderListener {

	void onRecordStart(PcmRecorder record);

	/** len bytes of PCM in buffer, a whole number of 20 ms frames. */
	void onRecordData(PcmRecorder record, byte[] buffer, int len);

	void onRecordEnd(PcmRecorder record);

	/** code is the negative result of AudioRecord.read. */
	void onRecordError(PcmRecorder record, int code);
}
