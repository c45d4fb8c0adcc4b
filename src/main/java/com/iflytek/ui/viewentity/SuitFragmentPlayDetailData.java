package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem.SuitRing;
import com.iflytek.playnotification.PlayNotificationItem;

/**
 * What the suits list keeps when it opens a ring's detail: the suit (group) and row of the ring,
 * the play notification's item, the ring and its suit, to catch up when the detail played it.
 */
public class SuitFragmentPlayDetailData {
	final BaseBLIViewEntity mEntity;
	final int mCurPlayCat;
	final int mCurPlayIndex;
	final Object mExtra;
	final PlayNotificationItem mPlayNotiItem;
	final SuitRing mSuitRing;
	final SuitItem mSuitItem;

	public SuitFragmentPlayDetailData(BaseBLIViewEntity entity, int playCat, int playIndex, Object extra,
			PlayNotificationItem playNotiItem, SuitRing suitRing, SuitItem suitItem) {
		mEntity = entity;
		mCurPlayCat = playCat;
		mCurPlayIndex = playIndex;
		mExtra = extra;
		mPlayNotiItem = playNotiItem;
		mSuitRing = suitRing;
		mSuitItem = suitItem;
	}
}
