/*
 * Handles a failed theme image download by closing the fragment's wait dialog, toasting the
 * download error and logging the failure.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.LogUtil;

class ThemeImageDownloadFailedRunnable implements Runnable {
		
	ThemeImageDownloadFailedRunnable(KuRingDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	final KuRingDetailFragment fragment;
	
		public void run() {
			fragment.dismissWaitDialog();
			fragment.toast(R.string.downlload_send_theme_error);
			LogUtil.log("devuser", "主题图片下载失败...");
		}

	}
