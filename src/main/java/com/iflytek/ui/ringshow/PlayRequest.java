package com.iflytek.ui.ringshow;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.AudioInfo;

/** A ring the ring-show picker plays: a phone file or a server ring, and its tab (type). */
class PlayRequest {

	final AudioInfo audioInfo;
	final RingResItem ringItem;
	FriendsDymInfo dymItem;
	final int type;

	PlayRequest(AudioInfo audioInfo, RingResItem ringItem, int type) {
		this.audioInfo = audioInfo;
		this.ringItem = ringItem;
		this.type = type;
	}
}
