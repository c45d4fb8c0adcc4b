package com.iflytek.ui.fragment.adapter;

/** A button inside a row of "my asks" was tapped; position is the row's index in the asks. */
public interface AdapterItemListener {

	/** Play or stop the ring of the row's answer. */
	void onClickPlay(int position);

	/** Set the answer's ring on the phone (it is downloaded first). */
	void onClickSetRing(int position);

	void onClickShare(int position);

	/** The asker accepts the row's answer. */
	void onClickAccept(int position);

	/** The asker removes the ask. */
	void onClickRemove(int position);
}
