/*
 * Reports the outcome of a setting request back to KuRingDetailFragment. Both callbacks close the
 * wait dialog on the UI thread and toast set_failed unless the result reports success.
 */
package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;

class KuRingDetailRequestHttpListener implements HttpRequestListener {

	final KuRingDetailFragment fragment;

	KuRingDetailRequestHttpListener(KuRingDetailFragment fragment) {
		this.fragment = fragment;
	}

	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId, StatInfo2 statInfo) {
		// A null result is routed through the error path with type -1, so the dialog still closes
		// and the failure is shown.
		if (result == null) {
			onHttpRequestError(-1,
					requestTypeId, null, null);

			return;
		}

		fragment.runOnUiThread(new Runnable() {
			public void run() {
				
				fragment.dismissWaitDialog();

				if (!result.requestSuccess()) {
					fragment.toast(R.string.set_failed);
				}
			}
		});
	}

	public void onHttpRequestError(int errorType, int requestTypeId,
			String errorDesp, StatInfo2 statInfo) {

		fragment.runOnUiThread(new Runnable() {
			public void run() {
				fragment.dismissWaitDialog();
				
				fragment.toast(R.string.set_failed);
			}
		});
	}

}
