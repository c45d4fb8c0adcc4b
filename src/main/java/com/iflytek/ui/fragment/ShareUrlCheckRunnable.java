/*
 * Acts on a share URL fetched for the fragment: a null or blank URL toasts set_failed, otherwise
 * the download starts once DownloadChecker allows it.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.DownloadChecker;

class ShareUrlCheckRunnable implements Runnable {
	
	final KuRingDetailFragment fragment;
	final String url;
	
	ShareUrlCheckRunnable (KuRingDetailFragment fragment, String url)
	{
		this.fragment = fragment;
		this.url = url;
	}

	public void run() {
		
		if (url == null || "".equals(url.trim())) {
			fragment.toast(R.string.set_failed);
		} else {
			if (DownloadChecker.check(fragment.mActivity)) {
				fragment.startDownload();
			}
		}
	}

}
