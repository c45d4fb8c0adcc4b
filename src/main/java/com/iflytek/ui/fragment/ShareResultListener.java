/*
 * A successful share asks the fragment to request the share URL in the background; failures and
 * cancels are ignored.
 */
package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.OnShareResultListener;

class ShareResultListener implements OnShareResultListener {
	final KuRingDetailFragment fragment;
	
	ShareResultListener(KuRingDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onShareSuccess(int appId) {
		fragment.requestShareUrlAtBg();
	}

	public void onShareFailed(int appId) {
	}

	public void onShareCancel() {
	}
}
