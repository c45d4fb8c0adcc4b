package com.iflytek.ui.helper;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

/** A list page that acts on a ring for the player, e.g. shares the ring that plays. */
public interface RingItemActionListener {

	void onShareRing(RingResItem ringItem);
}
