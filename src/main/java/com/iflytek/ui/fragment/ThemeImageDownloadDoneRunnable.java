/*
 * Finishes a theme image download for the fragment by closing its wait dialog, logging the event
 * and opening the send-song screen for the given ring item.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.helper.RingItem;
import com.iflytek.utility.LogUtil;

class ThemeImageDownloadDoneRunnable implements Runnable {
		final KuRingDetailFragment fragment;
		final RingItem item;
		
		ThemeImageDownloadDoneRunnable(KuRingDetailFragment fragment, RingItem item)
		{
			this.fragment = fragment; 
			this.item = item;
		}
		
		public void run() {

			fragment.dismissWaitDialog();
			
			LogUtil.log("devuser", "主题图片下载完成...");
			fragment.gotoSendSongActivity(item);
		}

	}
