/*
 * After a theme finishes loading, closes the wait dialog, logs the completion and opens the
 * send-song screen for the given ring item.
 */
package com.iflytek.ui.fragment;

import com.iflytek.ui.helper.RingItem;
import com.iflytek.utility.LogUtil;

class RankTopThemeLoadedRunnable implements Runnable
{
	final RankTopDetailFragment fragment;
	final RingItem item;

	RankTopThemeLoadedRunnable(RankTopDetailFragment fragment, RingItem item)
	{
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void run()
	{
		fragment.dismissWaitDialog();
		LogUtil.log( "themelog", "主题图片下载完成..." );
		fragment.gotoSendSongActivity( item );
	}
}
