package com.iflytek.ui.fragment;

class ColumnProgressRunnable implements Runnable
{
	final ColumnDetailFragment this$0;
	final int val$curSize;
	final int val$total;

	ColumnProgressRunnable(ColumnDetailFragment fragment, int curSize, int total)
	{
		this.this$0 = fragment;
		this.val$curSize = curSize;
		this.val$total = total;
	}

	@Override
	public void run()
	{
		if (this.this$0.mAdapter != null)
		{
			// While status is 2, progress is ignored and the tick does not advance.
			if (this.this$0.mAdapter.downloadState == 2)
				return;
			this.this$0.mAdapter.setProgress(this.val$curSize, this.val$total);
		}
		// The tick cycles 0 to 4, for example 4 becomes 0, and advances even with no adapter.
		this.this$0.mProgressTick = ((this.this$0.mProgressTick + 1) % 5);
	}
}
