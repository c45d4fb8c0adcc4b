/*
 * Forwards a successful album share to the fragment's background share-URL request; a failed share
 * does nothing.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.helper.ShareStateListener;

class OnAlbumShareListener implements ShareStateListener {
	final KuRingDetailFragment fragment;
	
	OnAlbumShareListener(KuRingDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onShareSuccess(int appId) {

		fragment.requestShareUrlAtBg();
	}

	public void onShareFailed(int appId) {

	}
}
