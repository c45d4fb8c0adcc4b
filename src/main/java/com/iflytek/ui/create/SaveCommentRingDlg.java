package com.iflytek.ui.create;

/** Saving a made ring for a comment. */
public class SaveCommentRingDlg {

	/** How the save ended: failed, done (the ring's name and address) or dropped. */
	public interface OnSaveEventListener {
		void onSaveError();

		void onSaveComplte(String name, String url);

		void onSaveCannel(String ringId);
	}
}
