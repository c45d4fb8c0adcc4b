package com.iflytek.ui.create;

/** States of the record screen. */
public enum RecordStatus {
	/** Nothing recorded yet. */
	INIT,
	/** The start tone plays; recording follows. */
	STARTRING,
	RECORDING,
	/** Recorded and not playing. */
	IDLE,
	PLAYING
}
