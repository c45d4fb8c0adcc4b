/*
 * Receives the outcome of setting a downloaded file as a local ring and logs a stat for the ring
 * type that succeeded.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.SetLocalRingListener;
import com.iflytek.stat.RingStat;

	class RecommendColSetLocalRingListener
	  implements SetLocalRingListener
	{
	  final RecommendColDownloadCompletedRunnable task;

	  RecommendColSetLocalRingListener(RecommendColDownloadCompletedRunnable task)
	  {
	    this.task = task;
	  }

	  /**
	   * Cancelling records nothing.
	   */
	  @Override
	  public void onCancelSet()
	  {
	  }

	  @Override
	  public void onSetFailed(int ringType)
	  {
	    // Showing the failure is left to the entity.
	    task.entity.hintSetLocalRingFaild(ringType);
	  }

	  @Override
	  public void onSetSuccess(int ringType)
	  {
	    switch (ringType)
	    {
	    default:
	      return;
	    case 4:
	      task.entity.analyseRingEvt(task.entity.mCurPlayRingResItem, RingStat.OPT_SET_CONTACT_RING);
	      return;
	    case 2:
	      task.entity.analyseRingEvt(task.entity.mCurPlayRingResItem, RingStat.OPT_SET_ALRAM_SUCCESS);
	      return;
	    case 1:
	      task.entity.analyseRingEvt(task.entity.mCurPlayRingResItem, RingStat.OPT_SET_RING_SUCCESS);
	      return;
	    // Type 3 falls out of the switch to the SMS stat below, and types other than 1 to 4 log
	    // nothing.
	    case 3:
	    }
	    task.entity.analyseRingEvt(task.entity.mCurPlayRingResItem, RingStat.OPT_SET_SMS_SUCCESS);
	  }
	}
