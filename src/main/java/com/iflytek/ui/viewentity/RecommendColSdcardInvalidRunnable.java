package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

	class RecommendColSdcardInvalidRunnable
	  implements Runnable
	{
	  final RecommendColEntity this$0;

	  RecommendColSdcardInvalidRunnable(RecommendColEntity entity)
	  {
	    this.this$0 = entity;
	  }

	  /**
	   * Same reset as the other failure runnables, but asks the user to check the SD card.
	   */
	  @Override
	  public void run()
	  {
	    this.this$0.mRingAdapter.setProgress(0, 0);
	    this.this$0.mRingAdapter.setStatus(0);
	    this.this$0.mRingAdapter.notifyDataSetChanged();
	    this.this$0.toast(R.string.please_check_sd);
	  }
	}
