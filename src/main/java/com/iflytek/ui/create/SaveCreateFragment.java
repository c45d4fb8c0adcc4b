package com.iflytek.ui.create;

import java.io.Serializable;

/** The saving of a made work; what the gift-card page needs of a saved work is SaveWorkRingData. */
public class SaveCreateFragment {

	/** A work saved on the server: its id, its audio address and its name. */
	public static class SaveWorkRingData implements Serializable {

		private static final long serialVersionUID = 1L;

		public String mSavedRingId;
		public String mSavedRingUrl;
		public String mSaveRingWorkName;
	}
}
