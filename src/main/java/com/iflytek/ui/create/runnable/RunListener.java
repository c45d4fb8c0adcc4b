package com.iflytek.ui.create.runnable;

import com.iflytek.player.streamplayer.AudioParam;

/**
 * Events of the create screen's background work (voice change, AAC encoding). They come on the
 * worker thread.
 */
public interface RunListener {

	/** op of a voice change. */
	int OP_VOICE_CHANGE = 1;
	/** op of an AAC encoding. */
	int OP_ENCODE = 2;
	/** The voicerId that an AAC encoding reports. */
	int ENCODE_ID = -1;

	/** output of len input bytes are done. */
	void onRunProgress(int len, int output, int op);

	/** Done; msg is the output file. */
	void onRunComplete(String msg, int voicerId);

	/** Failed with code (see the runnables). */
	void onRunError(int code, int voicerId);

	/** The PCM format of what was produced. */
	void onUpdateAudioParam(AudioParam ap);

	/** The length in milliseconds of what was produced. */
	void onUpdateDuration(int duration);
}
