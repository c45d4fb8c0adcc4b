package com.iflytek.ui.seekring;

import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.ui.fragment.PlayDetailData;

/** What the square was playing when it opened a ring's detail page, with the row it had saved. */
class SquarePlayDetailData extends PlayDetailData {

	int mSavedPlayIndex;

	SquarePlayDetailData(int playCategory, int playIndex, Object adapter, PlayNotificationItem notiItem,
			int savedPlayIndex) {
		super(playCategory, playIndex, adapter, notiItem);
		mSavedPlayIndex = savedPlayIndex;
	}
}
