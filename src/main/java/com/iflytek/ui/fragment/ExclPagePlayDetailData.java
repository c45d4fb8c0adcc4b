package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.PlayNotificationItem;

/**
 * What a list page keeps when it opens a ring's detail: the list and row of the ring, the play
 * notification's item and the ring, so that the page catches up when the detail played it.
 */
public class ExclPagePlayDetailData extends PlayDetailData {
	final BaseFragment mPage;
	final RingResItem mRingItem;

	public ExclPagePlayDetailData(BaseFragment page, int playCategory, int playIndex, Object extra,
			PlayNotificationItem playNotiItem, RingResItem ringItem) {
		super(playCategory, playIndex, extra, playNotiItem);
		mPage = page;
		mRingItem = ringItem;
	}
}
