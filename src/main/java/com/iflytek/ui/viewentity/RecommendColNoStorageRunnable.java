/*
 * Resets the ring list's download progress and status, then tells the user there is no storage for
 * the download.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

	class RecommendColNoStorageRunnable
	  implements Runnable
	{
	  final RecommendColEntity entity;

	  RecommendColNoStorageRunnable(RecommendColEntity entity)
	  {
	    this.entity = entity;
	  }

	  @Override
	  public void run()
	  {
	    // Uses the same reset as the error and SD-card handlers, so the row stops showing
	    // progress.
	    entity.mRingAdapter.setProgress(0, 0);
	    entity.mRingAdapter.setStatus(0);
	    entity.mRingAdapter.notifyDataSetChanged();
	    entity.toast(R.string.sd_no_storage_tips);
	  }
	}
