package com.iflytek.ui.fragment.adapter;

import com.iflytek.http.protocol.queryhomeres.SuitItem.SuitRing;

/** What the suits list (Album) reports: the suit (group) and ring (child) positions and the ring. */
public interface ColorRingAdapterListener {

	/** Set the whole suit groupPos in one step. */
	void onClickSetOneStep(int groupPos, int childPos, SuitRing ring);

	void onClickRingItem(int groupPos, int childPos, SuitRing ring);

	/** The ring's play button; playable: the row opens too. */
	void onClickPlayBtn(int groupPos, int childPos, SuitRing ring, boolean playable);

	void onClickSetCR(int groupPos, int childPos, SuitRing ring);

	void onClickSetLocalRing(int groupPos, int childPos, SuitRing ring);

	void onClickShareRing(int groupPos, int childPos, SuitRing ring);

	/** Opens the ring's detail. */
	void onClickShowMore(int groupPos, int childPos, SuitRing ring);

	void onClickDownloadCtrl(int groupPos, int childPos, SuitRing ring);

	void onClickOpenMenu(int groupPos, int childPos, SuitRing ring);
}
