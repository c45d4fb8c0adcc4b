package com.iflytek.ui.fragment;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * 出错了
 */
class ColumnDownloadErrorRunnable implements Runnable
{
	final ColumnDetailFragment this$0;
	final boolean val$isConnection;

	ColumnDownloadErrorRunnable(ColumnDetailFragment fragment, boolean isConnection)
	{
		this.this$0 = fragment;
		this.val$isConnection = isConnection;
	}

	@Override
	public void run()
	{
		// The adapter may be null here, so the reset is guarded.
		if (this.this$0.mAdapter != null)
		{
			this.this$0.mAdapter.setProgress(0, 0);
			this.this$0.mAdapter.setDownloadState(0);
		}
		// isConnection selects the system-busy message; otherwise the network-disabled message is
		// shown.
		if (this.val$isConnection)
		{
			this.this$0.toast(R.string.system_busy, "ExclusiveMainPageFragment::7");
		}
		else
		{
			this.this$0.toast(R.string.network_disable_please_check_it,
					"ExclusiveMainPageFragment::9");
		}
	}
}
