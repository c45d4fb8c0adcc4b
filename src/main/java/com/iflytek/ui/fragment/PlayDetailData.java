package com.iflytek.ui.fragment;

import com.iflytek.playnotification.PlayNotificationItem;

/**
 * What a list screen was playing when it opened a ring's detail page (which may play on its own):
 * kept so that, on return, the list can tell whether the player still plays its row.
 */
public class PlayDetailData {

	public int mCurPlayCat;
	public int mCurPlayIndex;
	/** The adapter that showed the playing row. */
	public Object mCurPlayAdatper;
	public PlayNotificationItem mPlayNotiItem;

	public PlayDetailData(int playCategory, int playIndex, Object adapter, PlayNotificationItem notiItem) {
		mCurPlayCat = playCategory;
		mCurPlayIndex = playIndex;
		mCurPlayAdatper = adapter;
		mPlayNotiItem = notiItem;
	}
}
