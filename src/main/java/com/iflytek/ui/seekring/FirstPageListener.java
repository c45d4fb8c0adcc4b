package com.iflytek.ui.seekring;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/**
 * Hears the square's first page (opening or pulling down). A list already held (from the cache or
 * an earlier page) takes the fresh page's asks in place, so the adapter and its playing row stay.
 */
class FirstPageListener extends SquareResultListener {

	FirstPageListener(SeekringSquareFragment fragment) {
		super(fragment);
	}

	@Override
	void onResult(QueryAskRingListResult result) {
		QueryAskRingListResult held = mFragment.askRingResult;
		if (result != null && result.requestSuccess() && held != null) {
			held.mAskRingItems.clear();
			held.merge(result);
			CacheForEverHelper.saveAskRingCache(held);
			if (mFragment.adapter != null) {
				mFragment.adapter.notifyDataSetChanged();
			}
		}
		super.onResult(result);
	}
}
