package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/** Hears the square's first page (opening or pulling down): a fresh page replaces the list held. */
class FirstPageListener extends SquareResultListener {

	FirstPageListener(SeekringSquareFragment fragment) {
		super(fragment);
	}

	@Override
	void onResult(QueryAskRingListResult result) {
		if (result != null && result.requestSuccess()) {
			mFragment.askRingResult = null;
		}
		super.onResult(result);
	}
}
