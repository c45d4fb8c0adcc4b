package com.iflytek.ui.fragment;

import com.iflytek.ui.helper.RingItem;
import com.iflytek.utility.LogUtil;

class ColumnThemeLoadedRunnable implements Runnable
{
	final ColumnDetailFragment this$0;
	final RingItem val$item;

	ColumnThemeLoadedRunnable(ColumnDetailFragment fragment, RingItem item)
	{
		this.this$0 = fragment;
		this.val$item = item;
	}

	@Override
	public void run()
	{
		// Dismisses the wait dialog first, then opens the send screen with the item captured at
		// creation.
		this.this$0.dismissWaitDialog();
		LogUtil.log("rroe", "主题图片下载完成...");

		this.this$0.gotoSendSongActivity(this.val$item);
	}
}
