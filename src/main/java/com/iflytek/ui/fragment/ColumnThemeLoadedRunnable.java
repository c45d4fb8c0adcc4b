/*
 * Closes the fragment's wait dialog once the theme image has downloaded, logs that, and opens the
 * send-song screen for the given ring item.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.helper.RingItem;
import com.iflytek.utility.LogUtil;

class ColumnThemeLoadedRunnable implements Runnable
{
	final ColumnDetailFragment fragment;
	final RingItem item;

	ColumnThemeLoadedRunnable(ColumnDetailFragment fragment, RingItem item)
	{
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void run()
	{
		fragment.dismissWaitDialog();
		LogUtil.log("rroe", "主题图片下载完成...");

		fragment.gotoSendSongActivity(item);
	}
}
