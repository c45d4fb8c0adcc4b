package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.PlayNotificationItem;

/** The featured list's play state kept when a ring's detail page opens, to take it back on return. */
class HomePlayDetailData {
    final BaseBLIViewEntity mEntity;
    final Object mPlayCategory;
    final int mCurPlayIndex;
    final Object mExtra;
    final PlayNotificationItem mPlayNotiItem;
    final RingResItem mRingItem;

    HomePlayDetailData(BaseBLIViewEntity entity, Object playCategory, int playIndex, Object extra,
            PlayNotificationItem playNotiItem, RingResItem ringItem) {
        mEntity = entity;
        mPlayCategory = playCategory;
        mCurPlayIndex = playIndex;
        mExtra = extra;
        mPlayNotiItem = playNotiItem;
        mRingItem = ringItem;
    }
}
