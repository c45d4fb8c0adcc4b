package com.iflytek.ui.create.soundfile;

/**
 * The sound file that MyApplication keeps between screens (MyApplication.soundFile). In the
 * first commit nothing loads one; MyApplication.clearRingCache only clears and drops it.
 */
public class CheapMP3 {

	/** Frees what the file holds in memory. */
	public void clear() {
	}
}
