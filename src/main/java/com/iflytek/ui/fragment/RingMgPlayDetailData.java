package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.PlayNotificationItem;

/** What the ring manager was playing when it opened a ring's detail: also the ring and its feed entry. */
class RingMgPlayDetailData extends PlayDetailData {

	final FriendsDymInfo mFdsDymInfo;
	final RingResItem mPlayingResItem;

	RingMgPlayDetailData(int playCategory, int playIndex, Object adapter, PlayNotificationItem notiItem,
			FriendsDymInfo dymInfo, RingResItem playingItem) {
		super(playCategory, playIndex, adapter, notiItem);
		mFdsDymInfo = dymInfo;
		mPlayingResItem = playingItem;
	}
}
