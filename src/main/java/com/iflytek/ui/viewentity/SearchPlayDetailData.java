package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.PlayNotificationItem;

/**
 * What the search result page keeps of the ring whose detail it opened, so that it takes the
 * playing back when the detail page returns still playing that ring.
 */
class SearchPlayDetailData {

    final SearchResultViewEntity mOwner;
    final Object mPlayCategory;
    final int mCurPlayIndex;
    final Object mExtra;
    final PlayNotificationItem mPlayNotiItem;
    final RingResItem mRingItem;

    SearchPlayDetailData(SearchResultViewEntity owner, Object playCategory, int playIndex, Object extra,
            PlayNotificationItem playNotiItem, RingResItem ringItem) {
        mOwner = owner;
        mPlayCategory = playCategory;
        mCurPlayIndex = playIndex;
        mExtra = extra;
        mPlayNotiItem = playNotiItem;
        mRingItem = ringItem;
    }
}
