package com.iflytek.ui.fragment.adapter;

/** What a row of an ask's answers was tapped for; position is the answer's index in the list. */
public interface SeekRingDetailListener {

	void onDetailClickShare(int position);

	void onDetailClickSetColorRing(int position);

	void onDetailClickUserHead(int position);

	void onDetailClickQustion(int position);

	void onDetailPlayRing(int position);

	void onDetailClickRingItem(int position);

	void onDetailLikeRing(int position);

	/** Open the ring's own detail page with its comments. */
	void onDetailClickComment(int position);

	/** Open or close the row's menu (set, colour ring, share, download). */
	void onDetailClickOpenRingMenu(int position);

	/** Stop or restart the running download. */
	void onDetailClickDownloadCtrl(int position);

	/** Download the ring to set it on the phone. */
	void onDetailClickDownload(int position);

	void onDetailClickAskerHead();
}
