package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

	class RecommendColDownloadErrorRunnable
	  implements Runnable
	{
	  final RecommendColEntity this$0;
	  final boolean val$isConnection;

	  RecommendColDownloadErrorRunnable(RecommendColEntity entity, boolean isConnection)
	  {
	    this.this$0 = entity;
	    this.val$isConnection = isConnection;
	  }

	  /**
	   * Clears the adapter's progress and status first, then picks the message by whether a
	   * connection existed.
	   */
	  @Override
	  public void run()
	  {
	    this.this$0.mRingAdapter.setProgress(0, 0);
	    this.this$0.mRingAdapter.setStatus(0);
	    this.this$0.mRingAdapter.notifyDataSetChanged();
	    if (this.val$isConnection)
	    {
	      // A live connection means the server side failed, so a busy message is shown instead of
	      // the network one.
	      this.this$0.toast(R.string.system_busy);
	      return;
	    }
	    this.this$0.toast(R.string.network_disable_please_check_it);
	  }
	}
