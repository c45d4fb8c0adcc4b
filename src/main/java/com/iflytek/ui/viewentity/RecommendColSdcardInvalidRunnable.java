/*
 * Resets the ring list's progress and status after a download fails on the SD card, then asks the
 * user to check the card.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

	class RecommendColSdcardInvalidRunnable
	  implements Runnable
	{
	  final RecommendColEntity entity;

	  RecommendColSdcardInvalidRunnable(RecommendColEntity entity)
	  {
	    this.entity = entity;
	  }

	  @Override
	  public void run()
	  {
	    // Status 0 matches the idle value that the completion and error handlers use.
	    entity.mRingAdapter.setProgress(0, 0);
	    entity.mRingAdapter.setStatus(0);
	    entity.mRingAdapter.notifyDataSetChanged();
	    entity.toast(R.string.please_check_sd);
	  }
	}
