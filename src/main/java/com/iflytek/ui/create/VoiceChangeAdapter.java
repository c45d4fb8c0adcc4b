package com.iflytek.ui.create;

import java.io.Serializable;

/**
 * The types that the voicer list of the record screen shows: local voice effects and the
 * server's voice model roles, and the saved count of works per voicer that names new works.
 */
public final class VoiceChangeAdapter {

	private VoiceChangeAdapter() {
	}

	/** One voicer of the list. */
	public interface VoiceChangeDataInterface {
		String getTitle();

		int getId();

		/** 0: getPicName() names a local drawable; 1: it is an image URL. */
		int getPicType();

		String getPicName();
	}

	/** How many works were saved with the voicer id; the next one is named title + index. */
	public static class VoicerNameIndex implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id;
		public int index;

		public VoicerNameIndex(int id, int index) {
			this.id = id;
			this.index = index;
		}
	}
}
