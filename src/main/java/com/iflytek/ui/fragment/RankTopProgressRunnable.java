/*
 * Pushes a download progress update to the adapter and advances the fragment's tick counter, which
 * wraps back to zero at PROGRESS_STEP.
 */
package com.iflytek.ui.fragment;

class RankTopProgressRunnable implements Runnable
{
	final RankTopDetailFragment fragment;
	final int curSize;
	final int total;

	RankTopProgressRunnable(RankTopDetailFragment fragment, int curSize, int total)
	{
		this.fragment = fragment;
		this.curSize = curSize;
		this.total = total;
	}

	@Override
	public void run()
	{
		if ( fragment.mAdapter != null )
		{
			// When downloadState is 2, the method returns early, so neither the progress nor the
			// tick changes.
			if ( fragment.mAdapter.downloadState == 2 )
			{
				return;
			}
			fragment.mAdapter.setProgress(curSize, total);
		}
		fragment.mProgressTick = ( fragment.mProgressTick + 1 ) % RankTopDetailFragment.PROGRESS_STEP;
	}
}
