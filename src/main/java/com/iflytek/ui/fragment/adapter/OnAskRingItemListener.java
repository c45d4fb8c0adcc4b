package com.iflytek.ui.fragment.adapter;

/** What a row of the square of asks was tapped for; position is the ask's index in the list. */
public interface OnAskRingItemListener {

	/** The ask itself: open its detail with the answers. */
	void onClickAsk(int position);

	/** Play or stop the ring of the ask's shown answer. */
	void onClickPlay(int position);

	/** Set the shown answer's ring on the phone (it is downloaded first). */
	void onClickSetRing(int position);

	/** Order the shown answer's ring as colour ring. */
	void onClickColorRing(int position);

	void onClickShare(int position);
}
