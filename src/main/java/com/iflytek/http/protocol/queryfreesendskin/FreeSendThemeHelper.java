package com.iflytek.http.protocol.queryfreesendskin;

import android.app.Activity;

import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.stat.StatInfo2;

/** Asks the server for the gift themes and tells the listener how it went. */
public class FreeSendThemeHelper implements ResponseListener {

	private final Activity mActivity;
	private final FreeSendThemeListener mListener;

	public FreeSendThemeHelper(Activity activity, FreeSendThemeListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/** Requests the first page of themes; cancelable tells whether the user may cancel the wait. */
	public void start(boolean cancelable) {
		QueryFreeSendSkinRequest request = new QueryFreeSendSkinRequest();
		mListener.onThemeRequestStart(request.requestId, cancelable);
		RequestManager.addRequest(RequestFactory.createRequest(request, this));
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId, boolean isCacheResult, StatInfo2 statInfo) {
		if (mActivity.isFinishing()) {
			return;
		}
		if (!(result instanceof FreeSendThemeResult) || !result.requestSuccess()) {
			mListener.onThemeRequestError(result != null ? result.getReturnCode() : "-1",
					result != null ? result.getReturnDesc() : "网络异常，请稍后再试");
		} else if (((FreeSendThemeResult) result).mFreeSendThemeList.isEmpty()) {
			mListener.onThemeNoMore();
		} else {
			mListener.onThemeRequestComplte((FreeSendThemeResult) result);
		}
	}
}
