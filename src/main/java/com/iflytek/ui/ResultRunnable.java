package com.iflytek.ui;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;

/**
 * The user's asks (request 179) arrived: they are cached, the first is compared with the one the
 * home knew to mark a change, and the "mine" tip is recomputed.
 */
class ResultRunnable implements Runnable {

	private final HomeTabFragmentActivity mActivity;
	private final BaseResult mResult;

	ResultRunnable(HomeTabFragmentActivity activity, BaseResult result) {
		mActivity = activity;
		mResult = result;
	}

	@Override
	public void run() {
		if (!(mResult instanceof SeekRingAboutMeResult) || !mResult.requestSuccess()) {
			return;
		}
		SeekRingAboutMeResult result = (SeekRingAboutMeResult) mResult;
		String userId = mActivity.getUserID();
		if (userId != null) {
			CacheForEverHelper.saveSeekRingAboutMeResult(userId, result);
		}
		MyAsk newAsk = result.myAsks != null && !result.myAsks.isEmpty() ? (MyAsk) result.myAsks.get(0) : null;
		HomeTabFragmentActivity.updateAskChanged(mActivity.myAsk, newAsk);
		mActivity.myAsk = newAsk;
		mActivity.updateNewTip();
	}
}
