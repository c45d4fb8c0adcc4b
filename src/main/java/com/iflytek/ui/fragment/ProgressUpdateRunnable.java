/*
 * Passes one download progress value to the fragment's ring adapter, skipped while the adapter is
 * in state 2.
 */
package com.iflytek.ui.fragment;

class ProgressUpdateRunnable implements Runnable{
	
	final int curSize;
	final int total;
	final KuRingDetailFragment fragment;
	
	ProgressUpdateRunnable(KuRingDetailFragment fragment, int curSize, int total)
	{
		this.fragment = fragment;
		this.curSize = curSize;
		this.total = total;
	}
	
	public void run() {
		if(fragment.mRingAdapter != null 
				&& (fragment.mRingAdapter.state != 2) )
		{
			// Only every fifth progress callback refreshes the adapter
			if (fragment.mProgressTick == 0) {
				fragment.mRingAdapter.updateProgress(curSize, total);
			}
			
			// The counter cycles through 0 to 4, so of six calls in a row the first and sixth
			// update the adapter.
			fragment.mProgressTick = (fragment.mProgressTick + 1) % 5;
		}
	}
}
