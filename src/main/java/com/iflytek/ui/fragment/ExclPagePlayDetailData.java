package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.PlayNotificationItem;

/**
 * What a list page keeps when it opens a ring's detail: the list and row of the ring, the play
 * notification's item and the ring, so that the page catches up when the detail played it.
 */
public class ExclPagePlayDetailData {
	final BaseFragment mPage;
	final Object mPlayCategory;
	final int mCurPlayIndex;
	final Object mExtra;
	final PlayNotificationItem mPlayNotiItem;
	final RingResItem mRingItem;

	public ExclPagePlayDetailData(BaseFragment page, Object playCategory, int playIndex, Object extra,
			PlayNotificationItem playNotiItem, RingResItem ringItem) {
		mPage = page;
		mPlayCategory = playCategory;
		mCurPlayIndex = playIndex;
		mExtra = extra;
		mPlayNotiItem = playNotiItem;
		mRingItem = ringItem;
	}
}
