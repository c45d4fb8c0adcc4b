package com.iflytek.ui.seekring;

import com.iflytek.playnotification.PlayNotificationItem;

/** What "my asks" was playing when it opened a ring's detail page. */
class PlayDetailData extends com.iflytek.ui.fragment.PlayDetailData {

	PlayDetailData(int playCategory, int playIndex, Object adapter, PlayNotificationItem notiItem) {
		super(playCategory, playIndex, adapter, notiItem);
	}
}
