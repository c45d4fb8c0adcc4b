/*
 * Records share statistics for one ring item after a share dialog reports success, mapping each
 * share type code to its RingStat event. When afterSet is true, it also logs a separate event for
 * a share made right after a local ring was set.
 */
package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.stat.RingStat;
import com.iflytek.sunflower.FlowerCollector;

	class RecommendColShareListener
	  implements ShareListener
	{
	  final RecommendColEntity entity;
	  final RingResItem item;
	  /**
	   * Only adds the extra after-set event; the ring stat is chosen by the share type alone.
	   */
	  final boolean afterSet;

	  RecommendColShareListener(RecommendColEntity entity, RingResItem item, boolean afterSet)
	  {
	    this.entity = entity;
	    this.item = item;
	    this.afterSet = afterSet;
	  }

	  /**
	   * The share-type stat and the afterSet event are independent, so one success can record
	   * both, either or neither.
	   */
	  @Override
	  public void onShareSuccess(int shareType)
	  {
	    // Types 5 and any unlisted type record no share stat.
	    switch (shareType)
	    {
	    case 0:
	      entity.analyseRingEvt(item, RingStat.OPT_SHARE_WX);
	      break;
	    case 1:
	      entity.analyseRingEvt(item, RingStat.OPT_SHARE_WX_CIRCLE);
	      break;
	    case 2:
	      entity.analyseRingEvt(item, RingStat.OPT_SHARE_SINA);
	      break;
	    case 3:
	      entity.analyseRingEvt(item, RingStat.OPT_SHARE_TX_WB);
	      break;
	    case 4:
	      entity.analyseRingEvt(item, RingStat.OPT_SHARE_SMS);
	      break;
	    case 6:
	      entity.analyseRingEvt(item, RingStat.OPT_SHARE_QQ);
	      break;
	    case 7:
	      entity.analyseRingEvt(item, RingStat.OPT_SHARE_QZONE);
	      break;
	    default:
	      break;
	    }
	    // This event is recorded for every share type, including ones with no stat above.
	    if (afterSet)
	      FlowerCollector.onEvent(entity.mActivity, "sharesuccess_after_setlocalring");
	  }
	}
