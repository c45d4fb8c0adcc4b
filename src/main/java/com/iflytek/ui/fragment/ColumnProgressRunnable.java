/*
 * Applies one download progress update to the adapter and advances the fragment's progress tick.
 */
package com.iflytek.ui.fragment;

class ColumnProgressRunnable implements Runnable
{
	final ColumnDetailFragment fragment;
	final int curSize;
	final int total;

	ColumnProgressRunnable(ColumnDetailFragment fragment, int curSize, int total)
	{
		this.fragment = fragment;
		this.curSize = curSize;
		this.total = total;
	}

	@Override
	public void run()
	{
		if (fragment.mAdapter != null)
		{
			// In download state 2 the update is dropped, and the early return also leaves the tick
			// unchanged.
			if (fragment.mAdapter.downloadState == 2)
				return;
			fragment.mAdapter.setProgress(curSize, total);
		}
		// The tick wraps at PROGRESS_STEP, cycling from 0 up to PROGRESS_STEP minus 1.
		fragment.mProgressTick = (fragment.mProgressTick + 1) % ColumnDetailFragment.PROGRESS_STEP;
	}
}
