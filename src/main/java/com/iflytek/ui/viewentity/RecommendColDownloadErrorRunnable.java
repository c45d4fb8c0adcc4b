/*
 * Resets the ring list's download row after a failed download, then tells the user why.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.ringdiyclient.phonerings.R;

	class RecommendColDownloadErrorRunnable
	  implements Runnable
	{
	  final RecommendColEntity entity;
	  /**
	   * True picks the system-busy message and false picks the network-disabled message.
	   */
	  final boolean isConnection;

	  RecommendColDownloadErrorRunnable(RecommendColEntity entity, boolean isConnection)
	  {
	    this.entity = entity;
	    this.isConnection = isConnection;
	  }

	  @Override
	  public void run()
	  {
	    entity.mRingAdapter.setProgress(0, 0);
	    entity.mRingAdapter.setStatus(0);
	    entity.mRingAdapter.notifyDataSetChanged();
	    if (isConnection)
	    {
	      entity.toast(R.string.system_busy);
	      return;
	    }
	    entity.toast(R.string.network_disable_please_check_it);
	  }
	}
